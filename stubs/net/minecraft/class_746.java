// Stand-in for Minecraft's client-side player (intermediary class_746): the player of the client, with the
// smoothed view angles the client keeps for drawing the hand (field_3914, field_3916, field_3931, field_3932).
package net.minecraft;

public class class_746 extends class_1657 {
    public float field_3914;
    public float field_3916;
    public float field_3931;
    public float field_3932;

    public class_746(class_1937 world) {
        super(world);
    }
}
