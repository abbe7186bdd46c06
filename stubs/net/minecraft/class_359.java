// Stand-in for Minecraft's HUD overlay (intermediary class_359).
package net.minecraft;

public class class_359 {
}
