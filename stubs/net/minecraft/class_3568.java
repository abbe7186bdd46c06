// Stand-in for Minecraft's lighting provider (intermediary class_3568); this stand-in computes no light.
package net.minecraft;

public class class_3568 {
}
