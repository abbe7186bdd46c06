// Stand-in for Minecraft's death message packet (intermediary class_5892): the player's id and the message.
package net.minecraft;

public record class_5892(int playerId, class_2561 message) implements class_2596<Object> {
}
