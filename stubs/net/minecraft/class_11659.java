// Stand-in for Minecraft's queue of render commands (intermediary class_11659): nothing is queued to draw.
package net.minecraft;

public interface class_11659 {
}
