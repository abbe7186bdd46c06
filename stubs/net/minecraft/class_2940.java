// Stand-in for Minecraft's tracked data key of an entity (intermediary class_2940): its index in the tracker.
package net.minecraft;

public final class class_2940<T> {
    public final int comp_2327;

    public class_2940(int id) {
        this.comp_2327 = id;
    }

    public int id() {
        return comp_2327;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2940<?> other && other.comp_2327 == comp_2327;
    }

    @Override
    public int hashCode() {
        return comp_2327;
    }

    @Override
    public String toString() {
        return "class_2940[id=" + comp_2327 + "]";
    }
}
