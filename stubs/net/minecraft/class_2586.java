// Stand-in for Minecraft's block entity (intermediary class_2586): its position, state, world and saved data.
package net.minecraft;

public class class_2586 {
    private final class_2338 pos;
    private final class_2680 state;
    private class_1937 world;
    private class_2487 data;
    private boolean dirty;

    protected class_2586(class_2338 pos, class_2680 state) {
        this.pos = pos;
        this.state = state;
        this.data = new class_2487();
    }

    /** A block entity made from saved data, when the state's block keeps one. */
    public static class_2586 method_11005(class_2338 pos, class_2680 state, class_2487 nbt, class_5455 registries) {
        if (!state.method_31709()) {
            return null;
        }
        class_2586 blockEntity = new class_2586(pos, state);
        blockEntity.data = nbt.method_10553();
        return blockEntity;
    }

    public class_2487 method_38242(class_5455 registries) {
        class_2487 nbt = data.method_10553();
        nbt.method_10569("x", pos.method_10263());
        nbt.method_10569("y", pos.method_10264());
        nbt.method_10569("z", pos.method_10260());
        return nbt;
    }

    public class_1937 method_10997() {
        return world;
    }

    public void method_31662(class_1937 world) {
        this.world = world;
    }

    public class_2338 method_11016() {
        return pos;
    }

    public class_2680 method_11010() {
        return state;
    }

    public void method_5431() {
        dirty = true;
    }
}
