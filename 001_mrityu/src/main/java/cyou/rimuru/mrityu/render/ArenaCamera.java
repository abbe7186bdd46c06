/*
 * Drives a light and camera effect pinned to one anchor point in the client world. start records
 * the anchor, yaw and base height. Later calls read a shared time value, sample a frame of nine 3D
 * points from BossLightApi, and turn that frame into world positions, fade weights or a
 * LightSource. All state is static, so only one anchor is active at a time. getPoints fills
 * pointsBuffer, which pointDistance and toWorldPoint then read, so those two must follow a
 * successful sample. The state is cleared through reset when the world changes, when a qualifying
 * boss is found near the anchor, or when the time value leaves its window.
 */
package cyou.rimuru.mrityu.render;

import cyou.rimuru.mrityu.boss.AttackPhase;
import cyou.rimuru.mrityu.boss.BossMonster;
import cyou.rimuru.mrityu.client.boss.BossLightApi;
import cyou.rimuru.mrityu.client.boss.LightSource;

import net.minecraft.class_1944;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_638;
import net.minecraft.class_765;

public final class ArenaCamera {
    private static final int targetId = -2;
    private static final int maxTicks = 60;
    private static final double heightBoost = 2.0;
    private static final double fadeDistance = 1.5;
    private static final double boxRadius = 12.0;
    private static final int[] faceOrder = {1, 0, 3, 2, 5, 4};
    private static final int blendStartDistance = 20;
    private static class_638 world;
    private static class_243 anchor;
    private static float yaw;
    private static int baseY;
    /**
     * Holds the gap between the ServerClock sample and the local time. It stays NaN until the
     * first synced sample, and while it is NaN getDistance returns NaN and every range check
     * fails.
     */
    private static double smoothedOffset = Double.NaN;
    /**
     * cachedDistance is the key and cachedPoints the value of a one-entry cache for getPoints. NaN
     * never equals itself, so a cleared cache always misses.
     */
    private static double cachedDistance = Double.NaN;
    private static double[] cachedPoints;
    /**
     * Holds nine points of three coordinates each, filled by BossLightApi.extractPoints. Point 0
     * is the reference that pointDistance measures from.
     */
    private static final double[] pointsBuffer = new double[27];

    private ArenaCamera() {
    }

    public static void start(class_243 anchorPos, float yawDeg, int y) {
        class_310 client = class_310.method_1551();
        if (client.field_1687 == null) {
            return;
        }
        // A second call with an anchor within 1.0E-6 by method_1025, in the same world, keeps the
        // running state instead of restarting it.
        if (anchor != null && world == client.field_1687 && anchor.method_1025(anchorPos) < 1.0E-6) {
            return;
        }
        // Nothing starts when any loaded boss is within 4 of the new anchor.
        for (BossMonster boss : BossLookup.getLoadedBosses(client)) {
            if (boss.distanceTo(anchorPos) <= 4.0) {
                return;
            }
        }
        if (BossLightApi.sampleFrame(0.0) == null) {
            return;
        }
        world = client.field_1687;
        anchor = anchorPos;
        yaw = yawDeg;
        baseY = y;
        // Clears the offset and cached samples so nothing from a previous anchor carries over.
        smoothedOffset = Double.NaN;
        cachedDistance = Double.NaN;
        cachedPoints = null;
    }

    public static void tick() {
        // Resets whenever the current time is below 244 or is NaN, because !(x >= 244) is true for
        // NaN as well.
        if (anchor != null && !(getDistance(0.0F) >= 244.0)) {
            reset();
        }
    }

    /**
     * Returns nine world positions, or null when no frame is available. getSamples is called only
     * to refresh pointsBuffer; its return value is used just as a null check.
     */
    public static class_243[] samplePoints(float f) {
        if (getSamples(f) == null) {
            return null;
        }
        class_243[] points = new class_243[9];
        points[0] = toWorldPoint(0);
        points[1] = toWorldPoint(1);
        // faceOrder swaps each pair, so output slot 2 takes point 3, slot 3 takes point 2, and so
        // on through slots 6 and 7.
        for (int i = 0; i < faceOrder.length; i++) {
            points[2 + i] = toWorldPoint(2 + faceOrder[i]);
        }
        points[8] = toWorldPoint(8);
        return points;
    }

    public static float[] sampleBlends(float f) {
        // Returns an all-zero array, not null, when no frame is available.
        float[] fs = new float[9];
        if (getSamples(f) == null) {
            return fs;
        }
        // Each weight compares a point's scaled distance from point 0 with the light level at the
        // cached time. Point 0 is always passed a distance of 0.
        float lightLevel = getLightLevel(cachedDistance);
        fs[0] = fade(0.0, lightLevel);
        fs[1] = fade(pointDistance(1), lightLevel);
        for (int i = 0; i < faceOrder.length; i++) {
            fs[2 + i] = fade(pointDistance(2 + faceOrder[i]), lightLevel);
        }
        fs[8] = fade(pointDistance(8), lightLevel);
        return fs;
    }

    /**
     * Smoothstep of (f - d) / 1.5, clamped to [0,1]. With f = 3 and d = 2.25, t = 0.5 and the
     * result is 0.5; any d at or beyond f gives 0.
     */
    public static float fade(double d, float f) {
        double t = (f - d) / fadeDistance;
        if (t <= 0.0) {
            return 0.0F;
        }
        if (t >= 1.0) {
            return 1.0F;
        }
        return (float) (t * t * (3.0 - 2.0 * t));
    }

    public static LightSource buildLightSource(float f) {
        if (anchor == null) {
            return null;
        }
        class_310 client = class_310.method_1551();
        // A world change invalidates the anchor.
        if (client.field_1687 != world) {
            reset();
            return null;
        }
        double distance = getDistance(f);
        // Below 16, or NaN, nothing is drawn, but the state is kept.
        if (!(distance >= 16.0)) {
            return null;
        }
        BossMonster boss = findTarget(client);
        if (boss != null) {
            // A qualifying boss takes over: the effect is attached to it with time age + f -
            // distance, and the local state is dropped.
            BossLightApi.attachToBoss(targetId, boss.getEntityId(), (double) boss.age + f - distance);
            reset();
            return null;
        }
        if (distance > 304.0) {
            reset();
            return null;
        }
        double[] ds = getPoints(distance);
        if (ds == null) {
            return null;
        }
        // blendFrame runs for every distance from 16 up, because it comes before the
        // blendStartDistance check, even though no light is returned below 20.
        double[] blended = BossLightApi.blendFrame(targetId, distance, anchor.field_1352, anchor.field_1351, anchor.field_1350, yaw, ds);
        if (distance < blendStartDistance) {
            return null;
        }
        LightSource light = new LightSource();
        light.field_53325 = anchor.field_1352;
        light.field_53326 = anchor.field_1351;
        light.field_53327 = anchor.field_1350;
        light.yaw = yaw;
        light.sourceId = targetId;
        light.packedLight = computeLight();
        light.frame = ds;
        light.blendedFrame = blended;
        light.lightLevel = getLightLevel(distance);
        // origin is a copy of point 0, so later refills of pointsBuffer do not change it.
        light.origin = new double[]{pointsBuffer[0], pointsBuffer[1], pointsBuffer[2]};
        // blend rises by smoothstep from 0 at distance 20 to 1 at 60. At 40, min is 0.5 and blend
        // is 0.5.
        double min = Math.min((distance - (double) blendStartDistance) / 40.0, 1.0);
        light.blend = (float) (min * min * (3.0 - 2.0 * min));
        return light;
    }

    /**
     * Requires an active anchor. The box extends 12 on each horizontal side and runs from baseY to
     * baseY + 30.
     */
    public static class_238 getBounds() {
        return new class_238(
                anchor.field_1352 - boxRadius, baseY, anchor.field_1350 - boxRadius,
                anchor.field_1352 + boxRadius, baseY + 24.0 + 6.0, anchor.field_1350 + boxRadius
        );
    }

    private static void reset() {
        world = null;
        anchor = null;
        smoothedOffset = Double.NaN;
        cachedDistance = Double.NaN;
        cachedPoints = null;
    }

    /**
     * Returns the world's method_75260 value plus f, corrected by the last offset from
     * ServerClock. When the clock is unsynced or yields NaN, the previous offset is reused.
     */
    private static double getDistance(float f) {
        if (world == null) {
            return Double.NaN;
        }
        double distance = (double) world.method_75260() + f;
        if (ServerClock.isSynced()) {
            float sample = ServerClock.getTime(f);
            if (!Float.isNaN(sample)) {
                smoothedOffset = sample - distance;
            }
        }
        return distance + smoothedOffset;
    }

    private static double[] getSamples(float f) {
        if (anchor == null || class_310.method_1551().field_1687 != world) {
            return null;
        }
        double distance = getDistance(f);
        return distance >= 16.0 ? getPoints(distance) : null;
    }

    private static double[] getPoints(double distance) {
        // The frame is resampled only when the time changes, at min(distance + 66, 310). A null
        // frame leaves the old cache and pointsBuffer in place.
        if (distance != cachedDistance) {
            double[] points = BossLightApi.sampleFrame(Math.min(distance - -66.0, 310.0));
            if (points == null) {
                return null;
            }
            BossLightApi.extractPoints(points, pointsBuffer);
            cachedPoints = points;
            cachedDistance = distance;
        }
        return cachedPoints;
    }

    private static float getLightLevel(double distance) {
        int[] xs = AttackPhase.BossCurveTable.keyTicks;
        float[] ys = AttackPhase.BossCurveTable.keyValues;
        // The extrapolation below needs at least two keys.
        int i = xs.length - 1;
        if (distance <= (double) xs[i]) {
            return AttackPhase.BossCurveTable.sample((float) distance);
        }
        // Extrapolate linearly past the last key using the final segment's slope
        float f = (ys[i] - ys[i - 1]) / (float) (xs[i] - xs[i - 1]);
        return ys[i] + f * (float) (distance - (double) xs[i]);
    }

    private static double pointDistance(int index) {
        double dx = pointsBuffer[index * 3] - pointsBuffer[0];
        double dy = pointsBuffer[index * 3 + 1] - pointsBuffer[1];
        double dz = pointsBuffer[index * 3 + 2] - pointsBuffer[2];
        // Euclidean distance from point 0, multiplied by the same scale that toWorldPoint applies.
        return Math.sqrt(dx * dx + dy * dy + dz * dz) * 0.0628837127717638;
    }

    private static class_243 toWorldPoint(int index) {
        double x = pointsBuffer[index * 3] * 0.0628837127717638;
        // y is shifted by +18 before scaling. Then x and z are rotated by yaw around the vertical
        // axis, and the anchor is added. At yaw 90, a local (x, z) lands at (anchor x - z, anchor
        // z + x).
        double y = (pointsBuffer[index * 3 + 1] - -18.0) * 0.0628837127717638;
        double z = pointsBuffer[index * 3 + 2] * 0.0628837127717638;
        double radians = Math.toRadians(yaw);
        double cos = Math.cos(radians);
        double sin = Math.sin(radians);
        return new class_243(
                anchor.field_1352 + x * cos - z * sin,
                anchor.field_1351 + y,
                anchor.field_1350 + x * sin + z * cos
        );
    }

    private static BossMonster findTarget(class_310 client) {
        for (BossMonster boss : BossLookup.getLoadedBosses(client)) {
            // Returns the first loaded boss, in BossLookup order, that passes all three checks.
            if (boss.canMoveFreely() && HeatFlashEffect.isBossInactive(boss) && boss.distanceTo(anchor) <= 4.0) {
                return boss;
            }
        }
        return null;
    }

    private static int computeLight() {
        class_2338 pos = class_2338.method_49637(anchor.field_1352, anchor.field_1351 + 18.110509278267976, anchor.field_1350);
        // A position that fails method_22340 gets a fixed packed value built from 0 and 15 instead
        // of a world lookup.
        if (!world.method_22340(pos)) {
            return class_765.method_23687(0, 15);
        }
        return class_765.method_23687(world.method_8314(class_1944.field_9282, pos), world.method_8314(class_1944.field_9284, pos));
    }
}
