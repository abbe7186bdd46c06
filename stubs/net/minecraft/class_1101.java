// Stand-in for Minecraft's moving sound instance (intermediary class_1101): a sound that is ticked while it
// plays (method_16896) until it says it is done.
package net.minecraft;

public abstract class class_1101 extends class_1102 {
    private boolean done;

    protected class_1101(class_3414 sound, class_3419 category, class_5819 random) {
        super(sound, category, random);
    }

    /** One tick of the playing sound. */
    public abstract void method_16896();

    public boolean method_4793() {
        return done;
    }

    protected final void method_24876() {
        done = true;
    }
}
