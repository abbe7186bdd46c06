// Stand-in for Minecraft's texture backed by an image (intermediary class_1043).
package net.minecraft;

public class class_1043 extends class_1044 {
}
