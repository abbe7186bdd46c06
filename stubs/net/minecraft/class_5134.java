// Stand-in for Minecraft's entity attributes (intermediary class_5134): the ones this mod reads.
package net.minecraft;

public final class class_5134 {
    public static final class_6880<class_1320> field_23716 = class_6880.method_40223(new class_1320("attribute.name.max_health", 20.0));
    public static final class_6880<class_1320> field_23721 = class_6880.method_40223(new class_1320("attribute.name.attack_damage", 2.0));

    private class_5134() {
    }
}
