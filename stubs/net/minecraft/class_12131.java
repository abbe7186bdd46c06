// Stand-in for Minecraft's sky render state (intermediary class_12131): the moon phase drawn.
package net.minecraft;

public class class_12131 {
    public int moonPhase;
}
