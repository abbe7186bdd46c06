// Stand-in for Minecraft's typed action result (intermediary class_1271): an action result with a value.
package net.minecraft;

public final class class_1271<T> extends class_1269 {
    private final class_1269 result;
    private final T value;

    public class_1271(class_1269 result, T value) {
        super(result.toString());
        this.result = result;
        this.value = value;
    }

    public class_1269 result() {
        return result;
    }

    public T value() {
        return value;
    }
}
