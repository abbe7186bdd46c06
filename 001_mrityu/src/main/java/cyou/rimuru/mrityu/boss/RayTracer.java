package cyou.rimuru.mrityu.boss;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_3532;
import net.minecraft.class_3726;
import net.minecraft.class_3959;
import net.minecraft.class_3965;

/**
 * Step-march ray tracing for server-side line-of-sight queries. A ray stops at the world's
 * vertical limits, where the per-point block check fails, or at the first block it hits.
 */
public final class RayTracer {
    public static final double MAX_RANGE = 1000.0;
    private static final double STEP_SIZE = 8.0;

    private RayTracer() {
    }

    /** March from {@code origin} along {@code dir} for up to {@code maxDist}, stopping at the first block hit. */
    public static RayResult trace(class_1937 world, class_243 origin, class_243 dir, double maxDist) {
        double length = dir.method_1033();
        if (length < 1.0E-6) {
            return new RayResult(origin, false, class_2350.field_11036);
        }
        class_243 unit = dir.method_1021(1.0 / length);
        class_243 cursor = origin;
        double progress = 0.0;
        while (progress < maxDist) {
            double chunk = Math.min(STEP_SIZE, maxDist - progress);
            class_243 next = cursor.method_1019(unit.method_1021(chunk));
            // Stop at the world's vertical limits.
            if (next.field_1351 < world.method_31607() || next.field_1351 > world.method_31600() + 1) {
                double clipped = unit.field_1351 < 0.0
                        ? (world.method_31607() - cursor.field_1351) / unit.field_1351
                        : (world.method_31600() + 1 - cursor.field_1351) / unit.field_1351;
                class_243 boundary = cursor.method_1019(unit.method_1021(
                        class_3532.method_15350(clipped, 0.0, chunk)));
                return new RayResult(boundary, false, class_2350.field_11036);
            }
            // Where the next point fails the block check, narrow down the last point that passes.
            if (!isBlocked(world, next)) {
                return new RayResult(bisectToBoundary(world, cursor, unit, chunk), false,
                        class_2350.field_11036);
            }
            class_3959 context = new class_3959(
                    cursor, next, class_3959.class_3960.field_17558,
                    class_3959.class_242.field_1348, class_3726.method_16194());
            class_3965 hit = world.method_17742(context);
            if (hit.method_17783() == class_239.class_240.field_1332) {
                return new RayResult(hit.method_17784(), true, hit.method_17780());
            }
            cursor = next;
            progress += chunk;
        }
        return new RayResult(cursor, false, class_2350.field_11036);
    }

    /**
     * True when a ray from {@code from} reaches {@code to} without hitting a block and ends within
     * half a block of it. Distances past {@link #MAX_RANGE} are rejected.
     */
    public static boolean hasClearLine(class_1937 world, class_243 from, class_243 to) {
        double distance = from.method_1022(to);
        if (distance > MAX_RANGE) {
            return false;
        }
        if (distance < 1.0E-3) {
            // Coincident points always see each other.
            return true;
        }
        RayResult result = trace(world, from, to.method_1020(from), distance);
        return !result.isHit() && result.getPosition().method_1025(to) < 0.25;
    }

    /** Checks the block at {@code point}, its y clamped to the world's height limits. */
    private static boolean isBlocked(class_1937 world, class_243 point) {
        return world.method_22340(class_2338.method_49637(point.field_1352,
                class_3532.method_15350(point.field_1351, world.method_31607(), world.method_31600()),
                point.field_1350));
    }

    /** Bisects from {@code clear} along {@code unit} to the farthest point that still passes the block check. */
    private static class_243 bisectToBoundary(class_1937 world, class_243 clear, class_243 unit,
                                             double distance) {
        double low = 0.0;
        double high = distance;
        for (int step = 0; step < 6; step++) {
            double middle = (low + high) * 0.5;
            if (isBlocked(world, clear.method_1019(unit.method_1021(middle)))) {
                low = middle;
            } else {
                high = middle;
            }
        }
        return clear.method_1019(unit.method_1021(low));
    }

    public record RayResult(class_243 position, boolean hit, class_2350 face) {

        public double distanceTo(class_243 other) {
            return position.method_1022(other);
        }

        public class_243 getPosition() {
            return position;
        }

        public boolean isHit() {
            return hit;
        }

        public class_2350 getFace() {
            return face;
        }
    }
}
