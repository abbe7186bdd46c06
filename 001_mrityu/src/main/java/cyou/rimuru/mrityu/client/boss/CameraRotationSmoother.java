package cyou.rimuru.mrityu.client.boss;

import net.minecraft.class_243;
import net.minecraft.class_3532;
import net.minecraft.class_746;

/**
 * Remembers the local player's position and rotation from the previous tick, so the view rotation can be
 * interpolated between the last two ticks. A move of {@link #MAX_DIST} or more (a teleport) takes no step.
 */
public final class CameraRotationSmoother {
    /** Moves at least this far between ticks take no interpolation step. */
    private static final double MAX_DIST = 256.0;

    private static class_243 lastPos;
    private static float lastYaw;
    private static float lastPitch;
    private static boolean hasPrevious;
    private static float fromYaw; // prev-tick rotation (from)
    private static float toYaw;   // current-tick rotation (to)
    private static float fromPitch;
    private static float toPitch;

    private CameraRotationSmoother() {}

    /**
     * Call once per client tick. If the player stayed within range of the last position, sets the player's
     * previous position to it and records the rotation step from the last tick to this one.
     */
    public static void update(class_746 caller) {
        class_243 now = caller.method_73189();
        hasPrevious = false;
        if (lastPos != null && lastPos.method_1025(now) < MAX_DIST * MAX_DIST) {
            lastPos.method_1022(now);
            caller.field_6014 = lastPos.field_1352;
            caller.field_6036 = lastPos.field_1351;
            caller.field_5969 = lastPos.field_1350;
            fromYaw = lastYaw;
            fromPitch = lastPitch;
            toYaw = caller.method_36454();
            toPitch = caller.method_36455();
            hasPrevious = true;
        }
        lastPos = now;
        lastYaw = caller.method_36454();
        lastPitch = caller.method_36455();
    }

    /** Drops the stored baseline so the next sample takes no step. */
    public static void reset() {
        lastPos = null;
        hasPrevious = false;
    }

    /**
     * The smoothed ({@code yaw}, {@code pitch}) for the given partial tick within the last recorded rotation step,
     * or {@code null} if there is no step to interpolate over.
     */
    public static float[] interpolate(float tickDelta) {
        if (!hasPrevious) return null;
        // yaw uses the wrapping angle lerp, pitch a plain lerp
        return new float[]{class_3532.method_17821(tickDelta, fromYaw, toYaw),
                class_3532.method_16439(tickDelta, fromPitch, toPitch)};
    }
}
