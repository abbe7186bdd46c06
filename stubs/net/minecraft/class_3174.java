// Stand-in for Minecraft's dedicated server player manager (intermediary class_3174).
package net.minecraft;

public class class_3174 extends class_3324 {
}
