// Stand-in for Minecraft's generator options (intermediary class_5285): the world seed.
package net.minecraft;

public record class_5285(long seed) {
}
