// Stand-in for Minecraft's projectile entity (intermediary class_1676).
package net.minecraft;

public abstract class class_1676 extends class_1297 {
    protected class_1676(class_1937 world) {
        super(world);
    }
}
