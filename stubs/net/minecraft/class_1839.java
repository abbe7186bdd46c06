// Stand-in for Minecraft's use action (intermediary class_1839): how an item is held while in use.
package net.minecraft;

public enum class_1839 {
    field_8952, field_42717
}
