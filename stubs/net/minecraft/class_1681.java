// Stand-in for one of Minecraft's thrown projectiles (intermediary class_1681).
package net.minecraft;

public class class_1681 extends class_1676 {
    public class_1681(class_1299<? extends class_1681> type, class_1937 world) {
        super(type, world);
    }
}
