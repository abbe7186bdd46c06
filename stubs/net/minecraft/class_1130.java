// Stand-in for Minecraft's integrated server player manager (intermediary class_1130).
package net.minecraft;

public class class_1130 extends class_3324 {
}
