// Stand-in for Minecraft's player inventory (intermediary class_1661).
package net.minecraft;

public class class_1661 {
    public int field_7545;
}
