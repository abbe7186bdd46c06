// Stand-in for Minecraft's use-item packet (intermediary class_2886): the hand and the look angles.
package net.minecraft;

public record class_2886(class_1268 hand, int sequence, float yaw, float pitch) implements class_2596<class_3244> {
}
