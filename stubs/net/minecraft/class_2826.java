// Stand-in for Minecraft's 16x16x16 chunk section (intermediary class_2826): its block states.
package net.minecraft;

import java.util.Arrays;

public class class_2826 {
    private final class_2680[] states = new class_2680[4096];
    private int nonAir;

    public class_2826() {
        Arrays.fill(states, class_2246.field_10124.method_9564());
    }

    public boolean method_38292() {
        return nonAir == 0;
    }

    public class_2680 method_12254(int x, int y, int z) {
        return states[(y << 8) | (z << 4) | x];
    }

    public class_2680 method_12256(int x, int y, int z, class_2680 state) {
        int index = (y << 8) | (z << 4) | x;
        class_2680 old = states[index];
        states[index] = state;
        nonAir += (isAir(state) ? 0 : 1) - (isAir(old) ? 0 : 1);
        return old;
    }

    private static boolean isAir(class_2680 state) {
        return state == class_2246.field_10124.method_9564();
    }
}
