// Stand-in for Minecraft's game rules (intermediary class_1928): rule values by key, each starting at its default.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1928 {
    public static final class_4313<Boolean> field_19388 = new class_4313<>("mobGriefing", true);
    public static final class_4313<Boolean> field_19389 = new class_4313<>("keepInventory", false);
    public static final class_4313<Boolean> field_19398 = new class_4313<>("showDeathMessages", true);

    private final Map<class_4313<?>, Object> values = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T method_76185(class_4313<T> key) {
        return (T) values.getOrDefault(key, key.defaultValue);
    }

    public boolean method_8355(class_4313<Boolean> key) {
        return method_76185(key);
    }

    public <T> void set(class_4313<T> key, T value) {
        values.put(key, value);
    }

    public static final class class_4313<T> {
        private final String name;
        private final T defaultValue;

        class_4313(String name, T defaultValue) {
            this.name = name;
            this.defaultValue = defaultValue;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
