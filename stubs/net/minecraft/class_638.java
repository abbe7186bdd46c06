// Stand-in for Minecraft's client world (intermediary class_638): the world as the client sees it; it computes
// no light, keeps one biome and shades faces by direction. It holds its properties (the clock, class_5271), its
// tick manager, its chunk manager, the entities the client knows and the values of environment attributes.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

public class class_638 extends class_1937 implements class_1920 {
    private final class_5321<class_1937> key;
    private final class_3568 lightingProvider = new class_3568();
    private final class_638.class_5271 field_24430 = new class_638.class_5271();
    private final class_8921 tickManager = new class_8921();
    private final class_631 chunkManager = new class_631(this);
    private final List<class_1297> entities = new ArrayList<>();
    private final EnvironmentAttributes attributes = new EnvironmentAttributes();

    /** The client world's properties: the world clock. */
    public static class class_5271 {
        private long time;

        public long method_188() {
            return time;
        }

        public void method_177(long time) {
            this.time = time;
        }
    }

    /** The values of environment attributes (class_12206) this world has been given; null for one never set. */
    public static class EnvironmentAttributes {
        private final Map<class_12206.Attribute<?>, Object> values = new HashMap<>();

        public <T> void set(class_12206.Attribute<T> attribute, T value) {
            values.put(attribute, value);
        }

        /** The attribute's value at a position: the same everywhere in this stand-in. */
        @SuppressWarnings("unchecked")
        public <T> T method_75695(class_12206.Attribute<T> attribute, class_243 pos) {
            return (T) values.get(attribute);
        }
    }

    public class_638(class_5321<class_1937> key) {
        this.key = key;
    }

    @Override
    public class_5321<class_1937> method_27983() {
        return key;
    }

    @Override
    public long method_75260() {
        return field_24430.method_188();
    }

    /** One client tick: the clock moves on unless the tick manager holds the world still. */
    public void method_8441(BooleanSupplier shouldKeepTicking) {
        tickManager.method_54755();
        if (tickManager.field_46964) {
            field_24430.method_177(field_24430.method_188() + 1L);
        }
    }

    public class_8921 method_54719() {
        return tickManager;
    }

    public class_631 method_2935() {
        return chunkManager;
    }

    public EnvironmentAttributes method_75728() {
        return attributes;
    }

    public void addEntity(class_1297 entity) {
        entities.add(entity);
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

    @Override
    protected List<class_1297> heldEntities() {
        return entities;
    }
}
