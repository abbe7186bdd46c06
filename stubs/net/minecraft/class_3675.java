// Stand-in for Minecraft's input utilities (intermediary class_3675): the kinds of input a key binding reads.
package net.minecraft;

public final class class_3675 {
    private class_3675() {
    }

    /** A keyboard key (field_1668) or a mouse button. */
    public enum class_307 {
        field_1668, MOUSE
    }
}
