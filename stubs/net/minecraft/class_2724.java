// Stand-in for Minecraft's player respawn packet (intermediary class_2724): the dimension the player respawns in.
package net.minecraft;

public record class_2724(class_5321<class_1937> dimension) {
}
