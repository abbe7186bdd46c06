// Stand-in for Minecraft's empty entity renderer (intermediary class_6344): the renderer of an entity that shows
// nothing.
package net.minecraft;

public class class_6344<T extends class_1297> extends class_897 {
    public class_6344(class_5617.class_5618 context) {
    }
}
