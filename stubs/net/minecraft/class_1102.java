// Stand-in for Minecraft's base sound instance (intermediary class_1102): the sound's id, category, volume,
// pitch, position, repetition and attenuation, as fields its subclasses set.
package net.minecraft;

public abstract class class_1102 implements class_1113 {
    protected final class_2960 id;
    protected final class_3419 category;
    protected final class_5819 random;
    protected float field_5442 = 1.0f;
    protected float pitch = 1.0f;
    protected double field_5439;
    protected double field_5450;
    protected double field_5449;
    protected boolean field_5446;
    protected int field_5451;
    protected class_1113.class_1114 field_5440 = class_1113.class_1114.field_5478;
    protected boolean field_18936;

    protected class_1102(class_3414 sound, class_3419 category, class_5819 random) {
        this(sound.id(), category, random);
    }

    protected class_1102(class_2960 id, class_3419 category, class_5819 random) {
        this.id = id;
        this.category = category;
        this.random = random;
    }

    @Override
    public class_3419 method_4774() {
        return category;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + id + ", " + category + ", volume " + field_5442
                + ", pitch " + pitch + (field_18936 ? ", relative" : ", at " + field_5439 + " " + field_5450 + " "
                + field_5449) + "]";
    }
}
