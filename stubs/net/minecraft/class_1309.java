// Stand-in for Minecraft's living entity (intermediary class_1309): health and the damage bookkeeping fields.
package net.minecraft;

public abstract class class_1309 extends class_1297 {
    protected static final class_2940<Float> field_6247 = new class_2940<>(9);

    private float health;
    protected class_1282 field_6276;
    protected long field_6226;
    protected boolean field_6272;
    protected int field_6273;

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

    protected void method_6013(class_1282 source) {
    }

    protected class_3414 method_6002() {
        return null;
    }

    protected void method_65344(class_1282 source) {
    }

    protected class_1657 method_65343(class_1282 source) {
        return null;
    }

    public float method_6063() {
        return 20.0f;
    }
}
