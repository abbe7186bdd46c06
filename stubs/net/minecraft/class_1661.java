// Stand-in for Minecraft's player inventory (intermediary class_1661): its player (field_7546), the main slots,
// the first nine being the hotbar, and the selected hotbar slot.
package net.minecraft;

import java.util.Arrays;

public class class_1661 {
    public int field_7545;
    public final class_1657 field_7546;
    private final class_1799[] main = new class_1799[36];

    public class_1661() {
        this(null);
    }

    public class_1661(class_1657 player) {
        this.field_7546 = player;
        Arrays.fill(main, class_1799.field_8037);
    }

    /** Steps the selected hotbar slot against the scroll's sign, wrapping round the nine slots. */
    public void method_7373(double scroll) {
        int step = (int) Math.signum(scroll);
        field_7545 = Math.floorMod(field_7545 - step, 9);
    }

    /** Picks a stack: selects the hotbar slot holding it, brings it to the hotbar, or puts it in the hotbar. */
    public void method_7374(class_1799 stack) {
        int slot = slotOf(stack);
        if (slot >= 0 && slot < 9) {
            field_7545 = slot;
            return;
        }
        if (slot == -1) {
            field_7545 = swappableHotbarSlot();
            if (!main[field_7545].method_7960()) {
                int empty = emptySlot();
                if (empty != -1) {
                    main[empty] = main[field_7545];
                }
            }
            main[field_7545] = stack;
        } else {
            method_7365(slot);
        }
    }

    /** Swaps a main slot with a hotbar slot, and selects that hotbar slot. */
    public void method_7365(int slot) {
        field_7545 = swappableHotbarSlot();
        class_1799 held = main[field_7545];
        main[field_7545] = main[slot];
        main[slot] = held;
    }

    /** Becomes a copy of the other inventory: its slots and its selected slot. */
    public void method_7377(class_1661 other) {
        System.arraycopy(other.main, 0, main, 0, main.length);
        field_7545 = other.field_7545;
    }

    private int slotOf(class_1799 stack) {
        for (int i = 0; i < main.length; i++) {
            if (!main[i].method_7960() && main[i].method_7909() == stack.method_7909()) {
                return i;
            }
        }
        return -1;
    }

    private int emptySlot() {
        for (int i = 0; i < main.length; i++) {
            if (main[i].method_7960()) {
                return i;
            }
        }
        return -1;
    }

    /** The first empty hotbar slot from the selected one on, else the selected one. */
    private int swappableHotbarSlot() {
        for (int i = 0; i < 9; i++) {
            int slot = (field_7545 + i) % 9;
            if (main[slot].method_7960()) {
                return slot;
            }
        }
        return field_7545;
    }

    public class_1799 method_5438(int slot) {
        return main[slot];
    }

    public void method_5447(int slot, class_1799 stack) {
        main[slot] = stack;
    }

    public class_1799 method_7391() {
        return main[field_7545];
    }

    /** Puts the stack in the first empty slot; false when there is none. */
    public boolean method_7394(class_1799 stack) {
        for (int i = 0; i < main.length; i++) {
            if (main[i].method_7960()) {
                main[i] = stack;
                return true;
            }
        }
        return false;
    }

    public int method_18861(class_1792 item) {
        int count = 0;
        for (class_1799 stack : main) {
            if (stack.method_31574(item)) {
                count += stack.method_7947();
            }
        }
        return count;
    }

    /** Empties every slot; the player's drops are not spawned in this stand-in. */
    public void method_7388() {
        Arrays.fill(main, class_1799.field_8037);
    }
}
