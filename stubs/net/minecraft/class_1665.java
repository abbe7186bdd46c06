// Stand-in for Minecraft's arrow-like projectile (intermediary class_1665): damage, critical hit, piercing, the
// weapon it was shot from and whether it is stuck in the ground.
package net.minecraft;

public abstract class class_1665 extends class_1676 {
    protected boolean field_7588;
    public double field_7571 = 2.0;
    private boolean critical;
    private int pierceLevel;
    private class_1799 weapon = class_1799.field_8037;

    protected class_1665(class_1937 world) {
        super(world);
    }

    protected class_1665(class_1299<? extends class_1665> type, class_1937 world) {
        super(type, world);
    }

    public boolean method_65059() {
        return field_7588;
    }

    public boolean method_7443() {
        return critical;
    }

    public void method_7439(boolean critical) {
        this.critical = critical;
    }

    public int method_7447() {
        return pierceLevel;
    }

    @Override
    public class_1799 method_59958() {
        return weapon;
    }

    @Override
    public void method_5773() {
        if (!field_7588) {
            super.method_5773();
        }
    }
}
