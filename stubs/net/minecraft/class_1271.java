// Stand-in for Minecraft's typed action result (intermediary class_1271): an action result with a value.
package net.minecraft;

public record class_1271<T>(class_1269 result, T value) {
}
