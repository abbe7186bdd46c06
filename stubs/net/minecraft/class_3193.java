// Stand-in for Minecraft's chunk holder (intermediary class_3193).
package net.minecraft;

public class class_3193 {
}
