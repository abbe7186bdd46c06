// Stand-in for Minecraft's saved data manager of a world (intermediary class_26): one instance per data type, and
// the saved form of the data that changed.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class class_26 {
    public final Map<class_10741<?>, Optional<class_18>> field_134 = new HashMap<>();

    /** The NBT of every loaded saved data that changed, written with its type's codec; each is clean after. */
    public Map<class_10741<?>, class_2487> method_61881() {
        Map<class_10741<?>, class_2487> out = new HashMap<>();
        field_134.forEach((type, data) -> data.filter(class_18::method_79).ifPresent(value -> {
            out.put(type, encode(type, value));
            value.method_78(false);
        }));
        return out;
    }

    /** Saves the data that changed; this stand-in keeps saved data in memory, so it is only written out to NBT. */
    public void method_61873() {
        method_61881();
    }

    @SuppressWarnings("unchecked")
    private static <T extends class_18> class_2487 encode(class_10741<T> type, class_18 data) {
        return (class_2487) type.codec().encodeStart(class_2509.field_11560, (T) data).getOrThrow();
    }

    @SuppressWarnings("unchecked")
    public <T extends class_18> T method_17924(class_10741<T> type) {
        return (T) field_134.computeIfAbsent(type, key -> Optional.of(type.constructor().get())).orElseThrow();
    }
}
