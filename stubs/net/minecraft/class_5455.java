// Stand-in for Minecraft's dynamic registry manager (intermediary class_5455). No data pack is loaded, so its one
// registry, the damage types, makes a type when a key first names it.
package net.minecraft;

public class class_5455 implements class_7225.class_7874 {
    private final class_2378<class_8110> damageTypes = new class_2378<>(key -> new class_8110(key.method_29177().method_12832(), 0.1f));

    @SuppressWarnings("unchecked")
    public <T> class_2378<T> method_30530(class_5321<? extends class_2378<? extends T>> key) {
        if (key.equals(class_7924.field_42534)) {
            return (class_2378<T>) damageTypes;
        }
        throw new IllegalStateException("Missing registry: " + key);
    }
}
