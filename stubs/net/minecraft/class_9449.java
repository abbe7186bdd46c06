// Stand-in for Minecraft's signed chat command packet (intermediary class_9449): the command text.
package net.minecraft;

public record class_9449(String comp_2532) implements class_2596<class_3244> {
}
