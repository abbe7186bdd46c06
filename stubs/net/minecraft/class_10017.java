// Stand-in for Minecraft's entity render state (intermediary class_10017): what a frame draws of an entity, as
// plain fields: its position (field_53325, field_53326, field_53327) and field_61820.
package net.minecraft;

public class class_10017 {
    public double field_53325;
    public double field_53326;
    public double field_53327;
    public float field_61820;
}
