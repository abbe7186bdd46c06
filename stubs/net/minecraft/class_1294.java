// Stand-in for Minecraft's status effects (intermediary class_1294): the ones this mod names, registered.
package net.minecraft;

public final class class_1294 {
    public static final class_6880<class_1291> field_5909 = register("slowness", class_4081.field_18272, 0x5a6c81);
    public static final class_6880<class_1291> field_5901 = register("mining_fatigue", class_4081.field_18272, 0x4a4217);
    public static final class_6880<class_1291> field_5913 = register("jump_boost", class_4081.field_18271, 0xfdff84);
    public static final class_6880<class_1291> field_5907 = register("resistance", class_4081.field_18271, 0x9146f0);
    public static final class_6880<class_1291> field_5918 = register("fire_resistance", class_4081.field_18271, 0xff9900);
    public static final class_6880<class_1291> field_5911 = register("weakness", class_4081.field_18272, 0x484d48);
    public static final class_6880<class_1291> field_5899 = register("poison", class_4081.field_18272, 0x87a363);
    public static final class_6880<class_1291> field_5906 = register("slow_falling", class_4081.field_18271, 0xf3cfb9);

    private class_1294() {
    }

    private static class_6880<class_1291> register(String name, class_4081 category, int color) {
        return class_2378.method_47985(class_7923.field_41174, class_2960.method_60655("minecraft", name), new class_1291(category, color));
    }
}
