// Stand-in for Minecraft's loaded chunk (intermediary class_2818): its sections from the world's bottom up.
package net.minecraft;

public class class_2818 {
    private final class_1937 world;
    private final class_2826[] sections;

    public class_2818(class_1937 world) {
        this.world = world;
        this.sections = new class_2826[(world.method_31600() + 1 - world.method_31607()) >> 4];
        for (int i = 0; i < sections.length; i++) {
            sections[i] = new class_2826();
        }
    }

    public int method_31602(int y) {
        return (y >> 4) - (world.method_31607() >> 4);
    }

    public class_2826[] method_12006() {
        return sections;
    }

    public class_2826 method_38259(int index) {
        return sections[index];
    }

    public class_2680 method_8320(class_2338 pos) {
        int index = method_31602(pos.method_10264());
        if (index < 0 || index >= sections.length) {
            return class_2246.field_10124.method_9564();
        }
        return sections[index].method_12254(pos.method_10263() & 15, pos.method_10264() & 15, pos.method_10260() & 15);
    }

    public class_2680 method_12010(class_2338 pos, class_2680 state, int flags) {
        int index = method_31602(pos.method_10264());
        if (index < 0 || index >= sections.length) {
            return null;
        }
        return sections[index].method_12256(pos.method_10263() & 15, pos.method_10264() & 15, pos.method_10260() & 15, state);
    }
}
