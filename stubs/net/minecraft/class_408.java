// Stand-in for Minecraft's chat screen (intermediary class_408).
package net.minecraft;

public class class_408 {
    private class_4717 field_21616;
}
