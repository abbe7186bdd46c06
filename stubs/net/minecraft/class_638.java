// Stand-in for Minecraft's client world (intermediary class_638): the world as the client sees it; it computes
// no light, keeps one biome and shades faces by direction.
package net.minecraft;

public class class_638 extends class_1937 implements class_1920 {
    private final class_5321<class_1937> key;
    private final class_3568 lightingProvider = new class_3568();
    private long time;

    public class_638(class_5321<class_1937> key) {
        this.key = key;
    }

    @Override
    public class_5321<class_1937> method_27983() {
        return key;
    }

    @Override
    public long method_75260() {
        return time;
    }

    public class_3610 method_8316(class_2338 pos) {
        return method_8320(pos).method_26227();
    }

    public class_2586 method_8321(class_2338 pos) {
        return method_8500(pos).method_8321(pos);
    }

    public int method_31605() {
        return method_31600() + 1 - method_31607();
    }

    public float method_24852(class_2350 direction, boolean shaded) {
        if (!shaded) {
            return 1.0f;
        }
        return switch (direction) {
            case field_11033 -> 0.5f;
            case field_11036 -> 1.0f;
            case field_11043, field_11035 -> 0.8f;
            case field_11039, field_11034 -> 0.6f;
        };
    }

    public class_3568 method_22336() {
        return lightingProvider;
    }

    public int method_23752(class_2338 pos, class_6539 resolver) {
        return resolver.getColor(class_1959.PLAINS.comp_349(), pos.method_10263(), pos.method_10260());
    }

    public int method_8314(class_1944 type, class_2338 pos) {
        return 0;
    }

    public int method_22335(class_2338 pos, int darken) {
        return 0;
    }
}
