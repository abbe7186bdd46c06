// Stand-in for Minecraft's option value (intermediary class_7172): one value that can be read and set.
package net.minecraft;

public class class_7172<T> {
    private T value;

    public class_7172(T value) {
        this.value = value;
    }

    public T method_41753() {
        return value;
    }

    public void set(T value) {
        this.value = value;
    }
}
