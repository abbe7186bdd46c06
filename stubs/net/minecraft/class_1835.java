// Stand-in for Minecraft's trident item (intermediary class_1835).
package net.minecraft;

public class class_1835 extends class_1792 {
    public class_1835(class_1792.class_1793 settings) {
        super(settings);
    }

    /** Releasing needs the thrown trident this stand-in does not make, so it does nothing. */
    @Override
    public void method_7840(class_1799 stack, class_1937 world, class_1309 user, int remainingUseTicks) {
    }
}
