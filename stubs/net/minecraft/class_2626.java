// Stand-in for Minecraft's block update packet (intermediary class_2626): a position and its new state.
package net.minecraft;

public record class_2626(class_2338 pos, class_2680 state) implements class_2596<Object> {
}
