// Stand-in for Minecraft's entity pose (intermediary class_4050): standing and dying.
package net.minecraft;

public enum class_4050 {
    field_18076, field_18082
}
