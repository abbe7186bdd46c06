// Stand-in for Minecraft's sound category (intermediary class_3419): the ones this mod plays sounds in, and the
// master category of interface sounds (field_15250).
package net.minecraft;

public enum class_3419 {
    field_15245, field_15251, field_15248, field_15250
}
