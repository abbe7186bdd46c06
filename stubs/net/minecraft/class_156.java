// Stand-in for Minecraft's utilities (intermediary class_156): a monotonic clock in milliseconds.
package net.minecraft;

public final class class_156 {
    private class_156() {
    }

    public static long method_658() {
        return System.nanoTime() / 1_000_000L;
    }
}
