// Stand-in for Minecraft's item placement context (intermediary class_1750).
package net.minecraft;

public class class_1750 {
}
