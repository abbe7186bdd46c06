// Stand-in for Minecraft's player (intermediary class_1657): a hotbar of stacks, the selected slot and a fist attack.
package net.minecraft;

import java.util.Arrays;

public abstract class class_1657 extends class_1309 {
    private final class_1799[] hotbar = new class_1799[9];
    private int selectedSlot;
    protected class_1799 field_7525 = class_1799.field_8037;

    protected class_1657(class_1937 world) {
        super(world);
        Arrays.fill(hotbar, class_1799.field_8037);
    }

    public class_1799 method_6047() {
        return hotbar[selectedSlot];
    }

    /** Puts the stack in the first empty hotbar slot; false when the hotbar is full. */
    public boolean method_7270(class_1799 stack) {
        for (int i = 0; i < hotbar.length; i++) {
            if (hotbar[i].method_7960()) {
                hotbar[i] = stack;
                return true;
            }
        }
        return false;
    }

    public void selectSlot(int slot) {
        this.selectedSlot = Math.floorMod(slot, hotbar.length);
    }

    /** A bare-handed hit of one point. */
    public void method_7324(class_1297 target) {
        if (target instanceof class_1309 living) {
            living.method_6033(living.method_6032() - 1.0f);
        }
    }
}
