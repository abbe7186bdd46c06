// Stand-in for Minecraft's map color (intermediary class_3620): the colors this mod gives its blocks.
package net.minecraft;

public final class class_3620 {
    public static final class_3620 field_15994 = new class_3620();
    public static final class_3620 field_16005 = new class_3620();
    public static final class_3620 field_16009 = new class_3620();
    public static final class_3620 field_16022 = new class_3620();
    public static final class_3620 field_25702 = new class_3620();
    public static final class_3620 field_33532 = new class_3620();

    private class_3620() {
    }
}
