// Stand-in for Minecraft's living entity (intermediary class_1309): health.
package net.minecraft;

public abstract class class_1309 extends class_1297 {
    private float health;

    protected class_1309(class_1937 world) {
        super(world);
        this.health = method_6063();
    }

    public float method_6032() {
        return health;
    }

    public void method_6033(float health) {
        this.health = Math.max(0, Math.min(health, method_6063()));
    }

    public float method_6063() {
        return 20.0f;
    }
}
