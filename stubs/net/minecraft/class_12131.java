// Stand-in for Minecraft's sky render state (intermediary class_12131): what the sky draws this frame.
package net.minecraft;

public class class_12131 {
}
