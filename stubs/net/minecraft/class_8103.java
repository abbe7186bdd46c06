// Stand-in for Minecraft's damage type tags (intermediary class_8103): the ones this mod asks about.
package net.minecraft;

public final class class_8103 {
    public static final class_6862<class_8110> field_42241 = tag("bypasses_armor");
    public static final class_6862<class_8110> field_42246 = tag("bypasses_enchantments");
    public static final class_6862<class_8110> field_42255 = tag("no_impact");
    public static final class_6862<class_8110> field_42969 = tag("bypasses_cooldown");
    public static final class_6862<class_8110> field_45065 = tag("no_knockback");

    private class_8103() {
    }

    private static class_6862<class_8110> tag(String name) {
        return class_6862.method_40092(class_8109.REGISTRY, class_2960.method_60655("minecraft", name));
    }
}
