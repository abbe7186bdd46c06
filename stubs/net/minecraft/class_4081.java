// Stand-in for Minecraft's status effect category (intermediary class_4081).
package net.minecraft;

public enum class_4081 {
    field_18271, field_18272, field_18273
}
