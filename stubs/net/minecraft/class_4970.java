// Stand-in for Minecraft's block base (intermediary class_4970) and its settings: strength, map color, sound,
// light, spawning and piston rules.
package net.minecraft;

import java.util.function.ToIntFunction;

public abstract class class_4970 {
    protected final class_2251 settings;

    protected class_4970(class_2251 settings) {
        this.settings = settings;
    }

    public static class class_2251 {
        private float hardness;
        private float resistance;
        private class_3620 mapColor;
        private class_2498 soundGroup;
        private boolean toolRequired;
        private boolean opaque = true;
        private boolean collidable = true;
        private boolean blockBreakParticles = true;
        private ToIntFunction<class_2680> luminance = state -> 0;
        private class_4973 emissiveLighting = (state, world, pos) -> false;
        private class_4972<class_1299<?>> allowsSpawning = (state, world, pos, type) -> true;
        private class_3619 pistonBehavior = class_3619.field_15974;

        public static class_2251 method_9637() {
            return new class_2251();
        }

        public class_2251 method_9629(float hardness, float resistance) {
            this.hardness = hardness;
            this.resistance = resistance;
            return this;
        }

        public class_2251 method_31710(class_3620 mapColor) {
            this.mapColor = mapColor;
            return this;
        }

        public class_2251 method_9626(class_2498 soundGroup) {
            this.soundGroup = soundGroup;
            return this;
        }

        public class_2251 method_29292() {
            this.toolRequired = true;
            return this;
        }

        public class_2251 method_22488() {
            this.opaque = false;
            return this;
        }

        public class_2251 method_42327() {
            this.blockBreakParticles = false;
            return this;
        }

        public class_2251 method_9634() {
            this.collidable = false;
            return this;
        }

        public class_2251 method_9631(ToIntFunction<class_2680> luminance) {
            this.luminance = luminance;
            return this;
        }

        public class_2251 method_26249(class_4973 emissiveLighting) {
            this.emissiveLighting = emissiveLighting;
            return this;
        }

        public class_2251 method_26235(class_4972<class_1299<?>> allowsSpawning) {
            this.allowsSpawning = allowsSpawning;
            return this;
        }

        public class_2251 method_50012(class_3619 pistonBehavior) {
            this.pistonBehavior = pistonBehavior;
            return this;
        }
    }

    @FunctionalInterface
    public interface class_4973 {
        boolean test(class_2680 state, class_1922 world, class_2338 pos);
    }

    @FunctionalInterface
    public interface class_4972<A> {
        boolean test(class_2680 state, class_1922 world, class_2338 pos, A type);
    }
}
