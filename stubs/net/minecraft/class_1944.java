// Stand-in for Minecraft's light type (intermediary class_1944): sky or block light.
package net.minecraft;

public enum class_1944 {
    field_9284, field_9282
}
