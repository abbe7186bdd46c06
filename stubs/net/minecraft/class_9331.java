// Stand-in for Minecraft's data component type (intermediary class_9331): the key of an item stack component.
package net.minecraft;

public final class class_9331<T> {
    private final String name;

    class_9331(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
