// Stand-in for Minecraft's chat input suggestor (intermediary class_4717).
package net.minecraft;

public class class_4717 {
}
