// Stand-in for Minecraft's positioned sound instance (intermediary class_1109): a sound played once, at a place
// or relative to the listener.
package net.minecraft;

public class class_1109 extends class_1102 {
    public class_1109(class_3414 sound, class_3419 category, float volume, float pitch, class_5819 random, double x,
                      double y, double z) {
        this(sound.id(), category, volume, pitch, random, false, 0, class_1113.class_1114.field_5478, x, y, z, false);
    }

    public class_1109(class_2960 id, class_3419 category, float volume, float pitch, class_5819 random,
                      boolean repeat, int repeatDelay, class_1113.class_1114 attenuation, double x, double y, double z,
                      boolean relative) {
        super(id, category, random);
        this.field_5442 = volume;
        this.pitch = pitch;
        this.field_5446 = repeat;
        this.field_5451 = repeatDelay;
        this.field_5440 = attenuation;
        this.field_5439 = x;
        this.field_5450 = y;
        this.field_5449 = z;
        this.field_18936 = relative;
    }

    /** An interface sound: master category, heard at the listener. */
    public static class_1109 method_4757(class_3414 sound, float pitch, float volume) {
        return new class_1109(sound.id(), class_3419.field_15250, volume, pitch, class_1113.method_43221(), false, 0,
                class_1113.class_1114.field_5476, 0.0, 0.0, 0.0, true);
    }
}
