// Stand-in for Minecraft's sound instance (intermediary class_1113): a sound to play, with its category and how it
// fades with distance (class_1114).
package net.minecraft;

public interface class_1113 {
    /** The category the sound plays in. */
    class_3419 method_4774();

    /** A new random source for a sound's variation. */
    static class_5819 method_43221() {
        return new class_5819();
    }

    enum class_1114 {
        field_5476, field_5478
    }
}
