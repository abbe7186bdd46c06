// Stand-in for Minecraft's draw context (intermediary class_332).
package net.minecraft;

public class class_332 {
}
