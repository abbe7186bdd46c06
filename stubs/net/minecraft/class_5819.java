// Stand-in for Minecraft's random source (intermediary class_5819).
package net.minecraft;

import java.util.Random;

public class class_5819 {
    private final Random random;

    public class_5819() {
        this(new Random());
    }

    public class_5819(long seed) {
        this(new Random(seed));
    }

    private class_5819(Random random) {
        this.random = random;
    }

    public int method_43048(int bound) {
        return random.nextInt(bound);
    }

    public long method_43055() {
        return random.nextLong();
    }

    public boolean method_43056() {
        return random.nextBoolean();
    }

    public float method_43057() {
        return random.nextFloat();
    }

    public double method_43058() {
        return random.nextDouble();
    }

    public static class_5819 method_43047() {
        return new class_5819();
    }
}
