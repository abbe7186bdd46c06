// Stand-in for Minecraft's game event (intermediary class_5712): the one this mod emits.
package net.minecraft;

public final class class_5712 {
    public static final class_6880<class_5712> field_28736 = class_6880.method_40223(new class_5712("entity_damage"));

    private final String name;

    private class_5712(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
