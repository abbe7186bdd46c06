// Stand-in for Minecraft's thrown trident (intermediary class_1685).
package net.minecraft;

public class class_1685 extends class_1665 {
    public boolean field_7648;

    public class_1685(class_1937 world) {
        super(world);
    }
}
