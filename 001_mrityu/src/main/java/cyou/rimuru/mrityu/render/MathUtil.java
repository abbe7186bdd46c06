package cyou.rimuru.mrityu.render;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3532;

/**
 * Geometry of the summoning arena. The stand sits in the overworld column the tracker item points
 * at (x -32768, z 32767); everything is placed around the middle of that column. A ritual is
 * identified by the ground level of its stand, the y the stand block stands at: the lamps, the
 * pillars, the boss origin and the carved crater are all derived from it.
 */
public final class MathUtil {
    private static final int STAND_X = -32768;
    private static final int STAND_Z = 32767;
    private static final double CENTER_X = STAND_X + 0.5;
    private static final double CENTER_Z = STAND_Z + 0.5;

    private static final int ORIGIN_HEIGHT = 3;
    private static final int DEFAULT_DEPTH = 13;
    private static final float SPAWN_YAW = 180.0F;

    private static final int MAX_PROGRESS = 64;
    private static final int TIERS = 12;

    private static final int LAMP_POINTS = 24;
    private static final int LAMP_RADIUS = 12;
    /** The pillars lit while an event runs: one per compass point, outside the lamp ring. */
    private static final int PILLARS = 8;
    private static final int PILLAR_RADIUS = 20;
    private static final int PILLAR_HEIGHT = 45;

    private static final int CARVE_RADIUS = 48;
    /**
     * The crater's floor above the ground level in its middle; it rises towards the rim. The rock
     * below it, with the lamp ring, is never carved.
     */
    private static final int CARVE_FLOOR = 61;

    private MathUtil() {}

    public static class_2338 blockPos(int groundY) {
        return new class_2338(STAND_X, groundY, STAND_Z);
    }

    public static int defaultGroundY(int bottomY) {
        return bottomY + DEFAULT_DEPTH;
    }

    public static float spawnYaw() {
        return SPAWN_YAW;
    }

    public static int tierOf(int progress) {
        return Math.max(0, Math.min(progress, MAX_PROGRESS)) * TIERS / MAX_PROGRESS;
    }

    public static int tierStart(int index) {
        return ((index + 1) * MAX_PROGRESS + TIERS - 1) / TIERS;
    }

    public static boolean isWithinDistance(class_243 pos, double range) {
        double dx = pos.field_1352 - CENTER_X;
        double dz = pos.field_1350 - CENTER_Z;
        return dx * dx + dz * dz <= range * range;
    }

    /** Point the boss starts from: above the stand, at the middle of the arena. */
    public static class_243 carveCenter(int groundY) {
        return new class_243(CENTER_X, groundY + ORIGIN_HEIGHT, CENTER_Z);
    }

    /** Point the ritual is activated at: the top of the stand block. */
    public static class_243 seededPoint(int groundY) {
        return new class_243(CENTER_X, groundY + 1, CENTER_Z);
    }

    public static class_243 seededOffset(int groundY) {
        return carveCenter(groundY).method_1020(seededPoint(groundY));
    }

    public static class_2338 lampPos(int point, int column, int height, int groundY) {
        double angle = Math.PI * 2.0 * point / LAMP_POINTS;
        double radius = LAMP_RADIUS + column;
        return new class_2338(class_3532.method_15357(CENTER_X + Math.cos(angle) * radius), groundY + height,
                class_3532.method_15357(CENTER_Z + Math.sin(angle) * radius));
    }

    public static List<class_2338> pillarBlocks(int pillar, int groundY) {
        double angle = Math.PI * 2.0 * (pillar + 0.5) / PILLARS;
        int x = class_3532.method_15357(CENTER_X + Math.cos(angle) * PILLAR_RADIUS);
        int z = class_3532.method_15357(CENTER_Z + Math.sin(angle) * PILLAR_RADIUS);
        List<class_2338> blocks = new ArrayList<>(PILLAR_HEIGHT);
        for (int y = 0; y < PILLAR_HEIGHT; y++) {
            blocks.add(new class_2338(x, groundY + y, z));
        }
        return blocks;
    }

    public static int[] carveBounds() {
        return new int[] {
            class_3532.method_15357(CENTER_X - CARVE_RADIUS), class_3532.method_15357(CENTER_Z - CARVE_RADIUS),
            class_3532.method_15357(CENTER_X + CARVE_RADIUS), class_3532.method_15357(CENTER_Z + CARVE_RADIUS)
        };
    }

    public static boolean inCarveArea(int x, int z) {
        return distanceSquared(x, z) <= (double) CARVE_RADIUS * CARVE_RADIUS;
    }

    public static boolean withinBounds(int x, int z) {
        return inCarveArea(x, z);
    }

    public static int columnTop(int x, int z, int groundY) {
        if (!inCarveArea(x, z)) {
            return Integer.MIN_VALUE;
        }
        return groundY + CARVE_FLOOR + class_3532.method_15357(distanceSquared(x, z) / (2.0 * CARVE_RADIUS));
    }

    private static double distanceSquared(int x, int z) {
        double dx = x + 0.5 - CENTER_X;
        double dz = z + 0.5 - CENTER_Z;
        return dx * dx + dz * dz;
    }
}
