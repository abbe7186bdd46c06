// Stand-in for Minecraft's NBT number (intermediary class_2514): one numeric value.
package net.minecraft;

public final class class_2514 implements class_2520 {
    private final Number value;

    public class_2514(Number value) {
        this.value = value;
    }

    public Number method_10702() {
        return value;
    }

    public class_2520 method_10707() {
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2514 n && n.value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
