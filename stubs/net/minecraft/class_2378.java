// Stand-in for Minecraft's registry (intermediary class_2378): entries by identifier, each with a reference entry.
package net.minecraft;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

public class class_2378<T> {
    private final Map<class_2960, T> entries = new LinkedHashMap<>();
    private final Map<T, class_6880.class_6883<T>> references = new IdentityHashMap<>();
    private final Function<class_5321<T>, T> defaults;

    public class_2378() {
        this(null);
    }

    class_2378(Function<class_5321<T>, T> defaults) {
        this.defaults = defaults;
    }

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

    /** The entry under the key; a registry with defaults makes the entry when it is first named. */
    public class_6880.class_6883<T> method_46747(class_5321<T> key) {
        T value = entries.get(key.method_29177());
        if (value == null && defaults != null) {
            return add(key.method_29177(), defaults.apply(key));
        }
        if (value == null) {
            throw new IllegalStateException("Missing key in registry: " + key);
        }
        return references.get(value);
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
