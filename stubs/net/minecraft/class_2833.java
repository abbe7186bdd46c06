// Stand-in for Minecraft's vehicle move packet (intermediary class_2833): where the ridden vehicle is.
package net.minecraft;

public record class_2833(class_243 position, float yaw, float pitch, boolean onGround) implements class_2596<class_3244> {
}
