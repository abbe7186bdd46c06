// Stand-in for Minecraft's item entity (intermediary class_1542): a dropped stack with a pickup delay, moved by its
// velocity each tick.
package net.minecraft;

public class class_1542 extends class_1297 {
    private final class_1799 stack;
    private int pickupDelay;
    private boolean neverDespawn;
    public boolean field_64356;

    public class_1542(class_1937 world, double x, double y, double z, class_1799 stack) {
        super(world);
        this.stack = stack;
        method_5814(x, y, z);
    }

    public class_1799 method_6983() {
        return stack;
    }

    public void method_6982(int pickupDelay) {
        this.pickupDelay = pickupDelay;
    }

    public void method_6988() {
        this.pickupDelay = 10;
    }

    public void method_35190() {
        this.neverDespawn = true;
    }

    @Override
    public void method_5773() {
        super.method_5773();
        if (pickupDelay > 0) {
            pickupDelay--;
        }
        class_243 next = method_19538().method_1019(method_18798());
        method_5814(next.field_1352, next.field_1351, next.field_1350);
    }
}
