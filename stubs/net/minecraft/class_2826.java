// Stand-in for Minecraft's 16x16x16 chunk section (intermediary class_2826): its block states in a paletted
// container, its biomes and a count of non-air blocks.
package net.minecraft;

public class class_2826 {
    private final class_2841<class_2680> states;
    private final class_2841<class_6880<class_1959>> biomes;
    private int nonAir;

    public class_2826() {
        this(new class_2841<>(16, class_2246.field_10124.method_9564()), new class_2841<>(4, class_1959.PLAINS));
    }

    public class_2826(class_2841<class_2680> states, class_2841<class_6880<class_1959>> biomes) {
        this.states = states;
        this.biomes = biomes;
        method_12253();
    }

    public boolean method_38292() {
        return nonAir == 0;
    }

    public class_2680 method_12254(int x, int y, int z) {
        return states.method_12321(x, y, z);
    }

    public class_2680 method_12256(int x, int y, int z, class_2680 state) {
        class_2680 old = states.method_35321(x, y, z, state);
        nonAir += (state.method_26215() ? 0 : 1) - (old.method_26215() ? 0 : 1);
        return old;
    }

    /** Counts the non-air blocks again. */
    public void method_12253() {
        nonAir = 0;
        for (int i = 0; i < states.size(); i++) {
            if (!states.get(i).method_26215()) {
                nonAir++;
            }
        }
    }

    public class_2841<class_2680> method_12265() {
        return states;
    }

    public class_2841<class_6880<class_1959>> method_38294() {
        return biomes;
    }
}
