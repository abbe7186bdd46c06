// Stand-in for Minecraft's player avatar (intermediary class_11890).
package net.minecraft;

public class class_11890 {
}
