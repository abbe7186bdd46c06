// Stand-in for Minecraft's entity data tracker (intermediary class_2945): tracked values by key index.
package net.minecraft;

import java.util.Arrays;

public class class_2945 {
    public class_2946<?>[] field_13331 = new class_2946<?>[0];

    <T> void add(class_2940<T> key, T value) {
        if (key.comp_2327 >= field_13331.length) {
            field_13331 = Arrays.copyOf(field_13331, key.comp_2327 + 1);
        }
        field_13331[key.comp_2327] = new class_2946<>(key, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T method_12789(class_2940<T> key) {
        return (T) field_13331[key.comp_2327].field_13338;
    }

    @SuppressWarnings("unchecked")
    public <T> void method_12778(class_2940<T> key, T value) {
        ((class_2946<T>) field_13331[key.comp_2327]).field_13338 = value;
    }

    public static class class_2946<T> {
        final class_2940<T> key;
        public T field_13338;

        class_2946(class_2940<T> key, T value) {
            this.key = key;
            this.field_13338 = value;
        }
    }
}
