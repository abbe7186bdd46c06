// Stand-in for Minecraft's player move packet (intermediary class_2828): a position and angles, each optional.
package net.minecraft;

public record class_2828(double x, double y, double z, float yaw, float pitch, boolean onGround, boolean changePosition,
        boolean changeLook) implements class_2596<class_3244> {
    public double method_12269(double currentX) {
        return changePosition ? x : currentX;
    }

    public double method_12268(double currentY) {
        return changePosition ? y : currentY;
    }

    public double method_12274(double currentZ) {
        return changePosition ? z : currentZ;
    }

    public float method_12271(float currentYaw) {
        return changeLook ? yaw : currentYaw;
    }

    public float method_12270(float currentPitch) {
        return changeLook ? pitch : currentPitch;
    }

    public boolean method_36171() {
        return changePosition;
    }
}
