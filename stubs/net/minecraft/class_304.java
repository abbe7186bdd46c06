// Stand-in for Minecraft's key binding (intermediary class_304): its name, input kind, code and category; every
// binding is known by its code, a press of that code is queued on it and method_1436 takes one queued press.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_304 {
    private static final List<class_304> ALL = new ArrayList<>();
    private final String name;
    private final class_3675.class_307 type;
    private final int code;
    private final class_11900 category;
    private final int order;
    private int timesPressed;
    private boolean held;

    public class_304(String name, class_3675.class_307 type, int code, class_11900 category, int order) {
        this.name = name;
        this.type = type;
        this.code = code;
        this.category = category;
        this.order = order;
        synchronized (ALL) {
            ALL.add(this);
        }
    }

    /** A key binding category, by id. */
    public record class_11900(class_2960 id) {
        public static class_11900 method_74698(class_2960 id) {
            return new class_11900(id);
        }
    }

    /** The input with this kind and code went down: every binding on it counts a press and is held. */
    public static void press(class_3675.class_307 type, int code) {
        synchronized (ALL) {
            for (class_304 binding : ALL) {
                if (binding.type == type && binding.code == code) {
                    binding.timesPressed++;
                    binding.held = true;
                }
            }
        }
    }

    /** The input with this kind and code went up. */
    public static void release(class_3675.class_307 type, int code) {
        synchronized (ALL) {
            for (class_304 binding : ALL) {
                if (binding.type == type && binding.code == code) {
                    binding.held = false;
                }
            }
        }
    }

    /** Takes one queued press; false when none is left. */
    public boolean method_1436() {
        if (timesPressed == 0) {
            return false;
        }
        timesPressed--;
        return true;
    }

    public boolean isHeld() {
        return held;
    }

    public String name() {
        return name;
    }

    public class_11900 category() {
        return category;
    }

    @Override
    public String toString() {
        return name + "(" + type + " " + code + ", " + category.id() + ", " + order + ")";
    }
}
