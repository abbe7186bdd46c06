package cyou.rimuru.mrityu.render;

import cyou.rimuru.mrityu.boss.attack.AttackTable;
import net.minecraft.class_243;

import org.joml.Matrix4f;
import org.joml.Vector4f;

/** Per-frame attack state for the post passes: the strongest screen contribution and the screen position of the
 * highest-ranked tracked attack. */
public final class AttackProximity {
    // Incremented on every reset.
    private static long generation;

    private static float bestStrength;
    private static int bestOrdinal = -1;
    private static int bestIndex;
    private static float screenX;
    private static float screenY;
    private static float intensity;

    private static final float CLAMP_MARGIN = 0.25f;

    // Reused projection matrix and vector.
    private static final Matrix4f viewProjection = new Matrix4f();
    private static final Vector4f clipPosition = new Vector4f();

    private AttackProximity(){}

    /** Clears the per-frame state and increments the generation. */
    static void reset() {
        generation++;
        bestStrength = 0;
        bestOrdinal = -1;
        bestIndex = 0;
        screenX = 0;
        screenY = 0;
        intensity = 0.0F;
    }

    /** Number of resets so far. */
    public static long getGeneration() {
        return generation;
    }

    // Per-attack weight from the attack table, chosen by the success flag.
    public static float getAttackWeight(AttackTable.AttackOptions attackType, boolean success) {
        int tablePosition = attackType.ordinal();
        return success ? AttackTable.successWeights[tablePosition] : AttackTable.failureWeights[tablePosition];
    }

    /** Keeps the strongest screen contribution: the length capped per attack type, scaled by the distance factor capped at 1. */
    public static void recordStrength(AttackTable.AttackOptions attackType, float length, float distance) {
        if (distance <= 0F || !(length > 0F)) {
            return;
        }
        float scale = Math.min(length, AttackTable.strengthCaps[attackType.ordinal()]) * Math.min(distance, 1F);
        bestStrength = Math.max(bestStrength, scale);
    }

    /** Keeps the highest-ranked attack (by type ordinal, then by index) and stores its screen position, clamped to a small
     * margin around the screen. Points behind the camera are skipped. */
    public static void track(AttackTable.AttackOptions type, int index, class_243 worldPos, float intensityValue) {
        if (worldPos == null || !(intensityValue > 0F)) {
            return;
        }
        int ordinal = type.ordinal();
        if (ordinal < bestOrdinal || (ordinal == bestOrdinal && index < bestIndex)) {
            return;
        }
        class_243 camera = CameraState.getPosition();
        viewProjection.set(CameraState.getProjectionMatrix()).mul(CameraState.getModelViewMatrix());
        clipPosition.set((float) (worldPos.field_1352 - camera.field_1352), (float) (worldPos.field_1351 - camera.field_1351),
                (float) (worldPos.field_1350 - camera.field_1350), 1F);
        viewProjection.transform(clipPosition);
        if (clipPosition.w <= 0.05F) {
            return; // behind the camera
        }
        bestOrdinal = ordinal;
        bestIndex = index;
        screenX = Math.max(-CLAMP_MARGIN, Math.min(1F + CLAMP_MARGIN, clipPosition.x / clipPosition.w * 0.5F + 0.5F));
        screenY = Math.max(-CLAMP_MARGIN, Math.min(1F + CLAMP_MARGIN, clipPosition.y / clipPosition.w * 0.5F + 0.5F));
        intensity = Math.min(intensityValue, 1F);
    }

    static float getStrength() {
        return bestStrength;
    }

    static float getScreenX() {
        return screenX;
    }

    static float getScreenY() {
        return screenY;
    }

    static float getIntensity() {
        return intensity;
    }
}
