// Stand-in for Minecraft's player abilities (intermediary class_1656): creative mode, may fly, flying.
package net.minecraft;

public class class_1656 {
    public boolean field_7477;
    public boolean field_7478;
    public boolean field_7479;
}
