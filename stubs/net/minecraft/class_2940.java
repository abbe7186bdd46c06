// Stand-in for Minecraft's tracked data key of an entity (intermediary class_2940).
package net.minecraft;

public record class_2940<T>(int id) {
}
