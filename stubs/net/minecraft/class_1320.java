// Stand-in for Minecraft's entity attribute (intermediary class_1320): its name and default value.
package net.minecraft;

public record class_1320(String translationKey, double fallback) {
}
