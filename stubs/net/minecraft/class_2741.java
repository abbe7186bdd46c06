// Stand-in for Minecraft's shared block state properties (intermediary class_2741): the one this mod names.
package net.minecraft;

public final class class_2741 {
    public static final class_2746 field_12548 = class_2746.method_11825("flag");

    private class_2741() {
    }
}
