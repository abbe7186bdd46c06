// Stand-in for Minecraft's NBT compound (intermediary class_2487): named elements in insertion order.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public final class class_2487 implements class_2520 {
    final Map<String, class_2520> entries = new LinkedHashMap<>();

    public class_2520 method_10566(String key, class_2520 element) {
        return entries.put(key, element);
    }

    public void method_10569(String key, int value) {
        entries.put(key, new class_2514(value));
    }

    public class_2520 method_10580(String key) {
        return entries.get(key);
    }

    /** Whether the element under the key is of the NBT type with this id (1-6 or 99 a number, 8 a string, 9 a
     *  list, 10 a compound); this stand-in keeps no arrays, so an array type is never there. */
    public boolean method_10573(String key, int type) {
        class_2520 element = entries.get(key);
        return switch (type) {
            case 1, 2, 3, 4, 5, 6, 99 -> element instanceof class_2514;
            case 8 -> element instanceof class_2519;
            case 9 -> element instanceof class_2499;
            case 10 -> element instanceof class_2487;
            default -> false;
        };
    }

    public boolean method_10545(String key) {
        return entries.containsKey(key);
    }

    public int method_68083(String key, int fallback) {
        return entries.get(key) instanceof class_2514 number ? number.method_10702().intValue() : fallback;
    }

    public class_2499 method_68569(String key) {
        return entries.get(key) instanceof class_2499 list ? list : new class_2499();
    }

    public class_2487 method_10553() {
        class_2487 copy = new class_2487();
        entries.forEach((key, value) -> copy.entries.put(key, value.method_10707()));
        return copy;
    }

    public class_2520 method_10707() {
        return method_10553();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2487 c && c.entries.equals(entries);
    }

    @Override
    public int hashCode() {
        return entries.hashCode();
    }

    @Override
    public String toString() {
        return entries.toString();
    }
}
