// Stand-in for Minecraft's saved data manager of a world (intermediary class_26): one instance per data type.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class class_26 {
    public final Map<class_10741<?>, Optional<class_18>> field_134 = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends class_18> T method_17924(class_10741<T> type) {
        return (T) field_134.computeIfAbsent(type, key -> Optional.of(type.constructor().get())).orElseThrow();
    }
}
