// Stand-in for Minecraft's sound event (intermediary class_3414).
package net.minecraft;

public record class_3414(class_2960 id) {
    public static class_3414 method_47908(class_2960 id) {
        return new class_3414(id);
    }

    /** How far the sound carries at the given volume. */
    public double method_43044(float volume) {
        return volume > 1.0f ? 16.0 * volume : 16.0;
    }
}
