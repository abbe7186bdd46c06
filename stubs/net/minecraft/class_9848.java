// Stand-in for Minecraft's ARGB colour helpers (intermediary class_9848).
package net.minecraft;

public final class class_9848 {
    private class_9848() {
    }

    /** Each channel of the two colours mixed by {@code delta} (0 gives the first, 1 the second). */
    public static int method_61319(float delta, int from, int to) {
        int result = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            int a = (from >>> shift) & 0xFF;
            int b = (to >>> shift) & 0xFF;
            result |= (Math.round(a + (b - a) * delta) & 0xFF) << shift;
        }
        return result;
    }
}
