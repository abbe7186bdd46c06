// Stand-in for Minecraft's container screen (intermediary class_465).
package net.minecraft;

public abstract class class_465 {
    protected int field_2776;
    protected int field_2800;
    protected int field_2792 = 176;
    protected int field_2779 = 166;
}
