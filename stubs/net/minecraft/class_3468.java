// Stand-in for Minecraft's stats (intermediary class_3468): the custom stat this mod adds to.
package net.minecraft;

public final class class_3468 {
    public static final class_2960 field_15388 = class_2960.method_60655("minecraft", "damage_taken");

    private class_3468() {
    }
}
