// Stand-in for Minecraft's NBT size tracker (intermediary class_2505): the most bytes a read may take.
package net.minecraft;

public final class class_2505 {
    final long maxBytes;

    private class_2505(long maxBytes) {
        this.maxBytes = maxBytes;
    }

    public static class_2505 method_53898() {
        return new class_2505(Long.MAX_VALUE);
    }
}
