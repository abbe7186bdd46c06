// Stand-in for Minecraft's scroll helper (intermediary class_9928): a scroll steps a selection round a count.
package net.minecraft;

public final class class_9928 {
    private class_9928() {
    }

    public static int method_61972(double amount, int selected, int count) {
        return Math.floorMod(selected - (int) Math.signum(amount), count);
    }
}
