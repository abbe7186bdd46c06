// Stand-in for Minecraft's block state property (intermediary class_2769): a name and its values.
package net.minecraft;

import java.util.List;

public abstract class class_2769<T extends Comparable<T>> {
    private final String name;
    private final List<T> values;

    protected class_2769(String name, List<T> values) {
        this.name = name;
        this.values = values;
    }

    public String getName() {
        return name;
    }

    public List<T> getValues() {
        return values;
    }

    T cast(Comparable<?> value) {
        return type().cast(value);
    }

    @SuppressWarnings("unchecked")
    private Class<T> type() {
        return (Class<T>) values.get(0).getClass();
    }
}
