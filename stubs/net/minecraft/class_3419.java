// Stand-in for Minecraft's sound category (intermediary class_3419): the ones this mod plays sounds in.
package net.minecraft;

public enum class_3419 {
    field_15245, field_15251
}
