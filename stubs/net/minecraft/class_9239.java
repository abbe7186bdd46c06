// Stand-in for Minecraft's wind charge item (intermediary class_9239).
package net.minecraft;

public class class_9239 extends class_1792 {
    public class_9239(class_1792.class_1793 settings) {
        super(settings);
    }
}
