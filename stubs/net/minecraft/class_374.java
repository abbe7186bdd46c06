// Stand-in for Minecraft's toast manager (intermediary class_374): the toasts in view (class_375), each with the
// time its animation started (field_2243) and the time it became visible (field_2242), -1 until first drawn; a
// toast leaves the view five seconds after it became visible. Toasts draw nothing.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_374 {
    private static final long SHOWN_MILLIS = 5000L;
    private final List<class_375> field_2239 = new ArrayList<>();

    class class_375 {
        private long field_2243 = -1L;
        private long field_2242 = -1L;
    }

    /** A new toast comes into view. */
    public void show() {
        field_2239.add(new class_375());
    }

    public int visible() {
        return field_2239.size();
    }

    /** Drops the toasts whose time in view is over. */
    public void method_61990() {
        long now = class_156.method_658();
        field_2239.removeIf(toast -> toast.field_2242 >= 0L && now - toast.field_2242 >= SHOWN_MILLIS);
    }

    /** Draws the toasts: a toast drawn for the first time starts its clocks. */
    public void method_1996(class_332 context) {
        long now = class_156.method_658();
        for (class_375 toast : field_2239) {
            if (toast.field_2243 == -1L) {
                toast.field_2243 = now;
                toast.field_2242 = now;
            }
        }
    }
}
