// Stand-in for Minecraft's registry (intermediary class_2378): entries by identifier, each with a reference entry.
package net.minecraft;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_2378<T> {
    private final Map<class_2960, T> entries = new LinkedHashMap<>();
    private final Map<T, class_6880.class_6883<T>> references = new IdentityHashMap<>();

    public static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T value) {
        registry.add(id, value);
        return value;
    }

    public static <V, T extends V> T method_39197(class_2378<V> registry, class_5321<V> key, T value) {
        registry.add(key.method_29177(), value);
        return value;
    }

    public static <T> class_6880.class_6883<T> method_47985(class_2378<T> registry, class_2960 id, T value) {
        return registry.add(id, value);
    }

    private class_6880.class_6883<T> add(class_2960 id, T value) {
        entries.put(id, value);
        class_6880.class_6883<T> reference = new class_6880.class_6883<>(class_5321.of(id), value);
        references.put(value, reference);
        return reference;
    }

    public T method_10223(class_2960 id) {
        return entries.get(id);
    }

    public class_2960 method_10221(T value) {
        class_6880.class_6883<T> reference = references.get(value);
        return reference == null ? null : reference.method_40237().method_29177();
    }

    public class_6880<T> method_47983(T value) {
        class_6880.class_6883<T> reference = references.get(value);
        return reference != null ? reference : class_6880.method_40223(value);
    }
}
