// Stand-in for Minecraft's player action packet (intermediary class_2846): an action at a block face.
package net.minecraft;

public record class_2846(class_2338 pos, class_2350 direction, int sequence) implements class_2596<class_3244> {
}
