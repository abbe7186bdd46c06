// Stand-in for Minecraft's player inventory (intermediary class_1661): the main slots, the first nine being the
// hotbar, and the selected hotbar slot.
package net.minecraft;

import java.util.Arrays;

public class class_1661 {
    public int field_7545;
    private final class_1799[] main = new class_1799[36];

    public class_1661() {
        Arrays.fill(main, class_1799.field_8037);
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
