// Stand-in for Minecraft's egg item (intermediary class_1771).
package net.minecraft;

public class class_1771 extends class_1792 {
    public class_1771(class_1792.class_1793 settings) {
        super(settings);
    }

    /** Using it would spawn an entity this stand-in does not make, so it passes with the stack in hand. */
    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        return new class_1271<>(class_1269.field_5811, user.method_5998(hand));
    }
}
