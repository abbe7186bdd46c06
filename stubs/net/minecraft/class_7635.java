// Stand-in for Minecraft's list of chat messages a client has seen (intermediary class_7635).
package net.minecraft;

import java.util.List;

public record class_7635(List<Object> entries) {
}
