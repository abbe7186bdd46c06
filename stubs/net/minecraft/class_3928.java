// Stand-in for Minecraft's level loading progress screen (intermediary class_3928).
package net.minecraft;

public class class_3928 extends class_437 {
}
