// Stand-in for Minecraft's boss bar HUD (intermediary class_337).
package net.minecraft;

public class class_337 {
}
