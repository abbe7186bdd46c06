// Stand-in for Minecraft's block sound group (intermediary class_2498): the groups this mod gives its blocks; this
// stand-in plays no sounds, so a group carries only its volume and pitch.
package net.minecraft;

public final class class_2498 {
    public static final class_2498 field_11533 = new class_2498(1.0f, 1.0f);
    public static final class_2498 field_11537 = new class_2498(1.0f, 1.0f);
    public static final class_2498 field_11543 = new class_2498(1.0f, 1.0f);
    public static final class_2498 field_11544 = new class_2498(1.0f, 1.0f);
    public static final class_2498 field_17734 = new class_2498(1.0f, 1.0f);
    public static final class_2498 field_24119 = new class_2498(1.0f, 1.0f);
    public static final class_2498 field_29033 = new class_2498(1.0f, 1.0f);
    public static final class_2498 field_29034 = new class_2498(1.0f, 1.0f);
    public static final class_2498 field_29035 = new class_2498(1.0f, 1.0f);
    public static final class_2498 field_29036 = new class_2498(1.0f, 1.0f);

    private final float volume;
    private final float pitch;

    public class_2498(float volume, float pitch) {
        this.volume = volume;
        this.pitch = pitch;
    }
}
