// Stand-in for Minecraft's level info (intermediary class_1940): the name a level was created with.
package net.minecraft;

public record class_1940(String name) {
}
