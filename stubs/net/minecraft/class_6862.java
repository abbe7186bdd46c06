// Stand-in for Minecraft's tag key (intermediary class_6862): a named set of registry entries. Tags come from
// data packs, which this stand-in loads none of, so each holds only what is bound to it here.
package net.minecraft;

import java.util.HashSet;
import java.util.Set;

public final class class_6862<T> {
    private final class_2960 id;
    private final Set<class_6880<T>> entries = new HashSet<>();

    private class_6862(class_2960 id) {
        this.id = id;
    }

    public static <T> class_6862<T> method_40092(class_5321<? extends class_2378<T>> registry, class_2960 id) {
        return new class_6862<>(id);
    }

    public class_2960 id() {
        return id;
    }

    public void bind(class_6880<T> entry) {
        entries.add(entry);
    }

    boolean contains(class_6880<T> entry) {
        return entries.contains(entry);
    }
}
