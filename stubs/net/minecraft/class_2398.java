// Stand-in for Minecraft's particle types (intermediary class_2398): the one this mod names.
package net.minecraft;

public final class class_2398 {
    public static final class_2400 field_11207 = new class_2400();

    private class_2398() {
    }
}
