// Stand-in for Minecraft's data component types (intermediary class_9334): the ones this mod reads or sets.
package net.minecraft;

public final class class_9334 {
    public static final class_9331<class_9291> field_49614 = new class_9331<>("lodestone_tracker");
    public static final class_9331<class_10590> field_55878 = new class_9331<>("weapon");

    private class_9334() {
    }
}
