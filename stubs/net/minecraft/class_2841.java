// Stand-in for Minecraft's paletted container (intermediary class_2841): the values of a section's cells, indexed
// y, z, x.
package net.minecraft;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class class_2841<T> {
    private final Object[] values;
    private final int edge;

    class_2841(int edge, T fill) {
        this.edge = edge;
        this.values = new Object[edge * edge * edge];
        Arrays.fill(values, fill);
    }

    private class_2841(int edge, Object[] values) {
        this.edge = edge;
        this.values = values;
    }

    int size() {
        return values.length;
    }

    @SuppressWarnings("unchecked")
    T get(int index) {
        return (T) values[index];
    }

    void set(int index, T value) {
        values[index] = value;
    }

    public T method_12321(int x, int y, int z) {
        return get((y * edge + z) * edge + x);
    }

    public T method_35321(int x, int y, int z, T value) {
        int index = (y * edge + z) * edge + x;
        T old = get(index);
        values[index] = value;
        return old;
    }

    public class_2841<T> method_39957() {
        return new class_2841<>(edge, values.clone());
    }

    static <T> class_2841<T> of(int edge, List<T> values) {
        return new class_2841<>(edge, values.toArray());
    }

    List<T> toList() {
        List<T> list = new ArrayList<>();
        for (int i = 0; i < values.length; i++) {
            list.add(get(i));
        }
        return list;
    }
}
