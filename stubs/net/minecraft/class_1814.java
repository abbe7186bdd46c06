// Stand-in for Minecraft's item rarity (intermediary class_1814): the one this mod uses.
package net.minecraft;

public enum class_1814 {
    field_8904
}
