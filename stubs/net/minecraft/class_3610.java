// Stand-in for Minecraft's fluid state (intermediary class_3610); this stand-in has no fluids, so every block
// holds the empty one.
package net.minecraft;

public final class class_3610 {
    static final class_3610 EMPTY = new class_3610();

    private class_3610() {
    }

    public boolean method_15769() {
        return this == EMPTY;
    }
}
