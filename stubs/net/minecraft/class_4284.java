// Stand-in for Minecraft's data fixer types (intermediary class_4284); this mod passes none.
package net.minecraft;

public enum class_4284 {
}
