// Stand-in for Minecraft's damage type keys (intermediary class_8111): the ones this mod names.
package net.minecraft;

public final class class_8111 {
    public static final class_5321<class_8110> field_42343 = key("cramming");
    public static final class_5321<class_8110> field_42347 = key("fall");
    public static final class_5321<class_8110> field_42349 = key("out_of_world");
    public static final class_5321<class_8110> field_44869 = key("generic_kill");
    public static final class_5321<class_8110> field_42350 = key("generic");
    public static final class_5321<class_8110> field_42335 = key("player_attack");
    public static final class_5321<class_8110> field_42320 = key("arrow");
    public static final class_5321<class_8110> field_42321 = key("trident");

    private class_8111() {
    }

    private static class_5321<class_8110> key(String name) {
        return class_5321.method_29179(class_8109.REGISTRY, class_2960.method_60655("minecraft", name));
    }
}
