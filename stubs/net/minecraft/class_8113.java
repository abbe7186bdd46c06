// Stand-in for Minecraft's display entity (intermediary class_8113): an entity that only shows something.
package net.minecraft;

public abstract class class_8113 extends class_1297 {
    protected class_8113(class_1299<? extends class_8113> type, class_1937 world) {
        super(type, world);
    }
}
