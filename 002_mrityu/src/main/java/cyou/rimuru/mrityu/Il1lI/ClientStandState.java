/*
 * Holds client-side state from the latest StatePayload in static fields, which the getters expose
 * to other code. receiveState clamps and stores the packet's values, works out whether the
 * strength is falling and forwards the change to CountdownSound. tick, run with the client, wipes
 * everything once the client's world is no longer the stored one. Both receiveState and tick
 * recompute the active flag afterwards.
 */
package cyou.rimuru.mrityu.Il1lI;

import cyou.rimuru.mrityu.render.StatePayload;
import net.minecraft.class_1937;
import net.minecraft.class_310;
import net.minecraft.class_638;

public final class ClientStandState {
    private static final double RANGE = 512.0;
    private static class_638 world = null;
    private static int lastId = -1;
    private static int color = 0;
    private static int level = 0;
    private static int mode = 0;
    private static boolean fading = false;
    private static boolean active = false;

    private ClientStandState() {
    }

    public static void receiveState(StatePayload packet) {
        class_310 minecraft = class_310.method_1551();
        if (minecraft.field_1687 == null) {
            return;
        }
        // Strength is clamped to 0..64, so a packet strength of 80 becomes 64 and -5 becomes 0.
        int intensity = Math.max(0, Math.min(64, packet.strength()));
        boolean sameWorld = world == minecraft.field_1687;
        boolean wasFading = fading;
        // Fading is only possible in the same world, with packet level 1 and a nonzero strength.
        // Within that, a drop such as 40 to 32 sets it, a rise clears it, and an unchanged
        // strength keeps the previous flag.
        if (!sameWorld || packet.level() != 1 || intensity == 0) {
            fading = false;
        } else if (intensity != level) {
            fading = intensity < level;
        }
        // This runs before the fields are overwritten, so the sound sees the old level beside the
        // new intensity. The last argument is true only on the update where fading switches on.
        if (sameWorld) {
            cyou.rimuru.mrityu.render.CountdownSound.playCountdown(minecraft, packet.width(), level, intensity, mode, packet.level(), fading && !wasFading);
        }
        world = minecraft.field_1687;
        lastId = packet.width();
        // Only the low 24 bits of the height are kept, so 0xFF123456 becomes 0x123456.
        color = packet.height() & 0xFFFFFF;
        level = intensity;
        mode = packet.level();
        active = ClientStandState.computeActive(minecraft);
    }

    public static void tick(class_310 minecraft) {
        // A changed or unloaded world clears all state, including the three helper resets. That
        // means nothing from the old world survives into the active check.
        if (world != null && minecraft.field_1687 != world) {
            ClientStandState.reset();
        }
        active = ClientStandState.computeActive(minecraft);
    }

    public static void reset() {
        world = null;
        lastId = -1;
        color = 0;
        level = 0;
        mode = 0;
        fading = false;
        active = false;
        Il1ll.reset();
        IlI1l.reset();
        Il1l1.reset();
    }

    // Active only in the overworld it was set for, with the player inside the range.
    private static boolean computeActive(class_310 minecraft) {
        return world != null && minecraft.field_1687 == world && minecraft.field_1724 != null && minecraft.field_1687.method_27983() == class_1937.field_25179 && cyou.rimuru.mrityu.render.MathUtil.isWithinDistance(minecraft.field_1724.method_19538(), RANGE);
    }

    public static boolean isNearStand() {
        return active;
    }

    public static int getTargetId() {
        return lastId;
    }

    public static int getLightMask() {
        return color;
    }

    public static int getProgress() {
        return level;
    }

    public static int getPhase() {
        return mode;
    }

    static boolean isDraining() {
        return fading;
    }
}
