// Stand-in for Minecraft's damage type (intermediary class_8110): its message id and the exhaustion it causes.
package net.minecraft;

public record class_8110(String msgId, float exhaustion) {
}
