// Stand-in for Minecraft's loot table keys (intermediary class_39): the table this mod adds a pool to.
package net.minecraft;

public final class class_39 {
    public static final class_5321<class_52> field_38438 = class_5321.of(class_2960.method_60655("minecraft", "loot_table"), "minecraft",
            "chests/ancient_city");

    private class_39() {
    }
}
