// Stand-in for Minecraft's sound event (intermediary class_3414): an id and, for some sounds, a fixed range.
package net.minecraft;

import java.util.Optional;

public record class_3414(class_2960 id, Optional<Float> fixedRange) {
    public class_3414(class_2960 id) {
        this(id, Optional.empty());
    }

    public static class_3414 method_47908(class_2960 id) {
        return new class_3414(id);
    }

    /** A sound heard up to a fixed distance, whatever its volume. */
    public static class_3414 method_47909(class_2960 id, float range) {
        return new class_3414(id, Optional.of(range));
    }

    public class_2960 comp_3319() {
        return id;
    }

    public class_2960 method_14833() {
        return id;
    }

    /** How far the sound carries at the given volume. */
    public double method_43044(float volume) {
        if (fixedRange.isPresent()) {
            return fixedRange.get();
        }
        return volume > 1.0f ? 16.0 * volume : 16.0;
    }
}
