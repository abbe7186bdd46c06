// Stand-in for Minecraft's item groups (intermediary class_7706): the keys of the groups this mod adds to.
package net.minecraft;

public final class class_7706 {
    private static final class_2960 REGISTRY = class_2960.method_60655("minecraft", "item_group");

    public static final class_5321<class_1761> field_40205 = class_5321.of(REGISTRY, "minecraft", "ingredients");
    public static final class_5321<class_1761> field_41060 = class_5321.of(REGISTRY, "minecraft", "tools_and_utilities");
    public static final class_5321<class_1761> field_40202 = class_5321.of(REGISTRY, "minecraft", "spawn_eggs");

    private class_7706() {
    }
}
