/*
 * Drives a timed window from phase packets and a short near-white screen flash, with all state
 * kept in static fields shared by onPhase, tick and the getters. onPhase opens a window of
 * COOLDOWN_TICKS and records whether the packet's state was 2, 3 or 4. tick advances the counter,
 * closes an expired window, and starts the flash when CloudGate goes inactive during an active
 * window. applyFlash writes the fading flash into a ScreenFx each frame, and tick must keep being
 * called for the window and the flash to expire.
 */
package cyou.rimuru.mrityu.render;

import cyou.rimuru.rimulib.client.render.ScreenFx;

import net.minecraft.class_310;
import net.minecraft.class_3928;

public final class ScreenFlash {

    private static final int FLASH_CODE = -777;
    private static final int COOLDOWN_TICKS = 200;
    private static final int FLASH_TICKS = 30;

    private ScreenFlash() {
    }

    private static int tickCount;
    private static int windowEnd = -1;
    private static boolean inWindow;

    private static int flashStartTick = -1;

    public static void onPhase(AiPacket packet) {
        // State 6 hands off to FightController and leaves the window as it was; state 5 is ignored
        // entirely.
        if (packet.state() == 6) {
            FightController.trigger();
            return;
        }
        if (packet.state() == 5) return;
        // Each accepted packet restarts the window: a packet at tickCount 50 keeps it open through
        // tick 250, because tick clears it only once tickCount exceeds windowEnd.
        windowEnd = tickCount + COOLDOWN_TICKS;
        inWindow = packet.state() == 2
                || packet.state() == 3
                || packet.state() == 4;
    }

    public static void tick(class_310 client) {
        tickCount++;

        if (windowEnd >= 0 && tickCount > windowEnd) {
            windowEnd = -1;
            inWindow = false;
        }

        // The counter and window expiry still advance while field_1687 is null; only the gate
        // checks are skipped.
        if (client.field_1687 == null) return;
        boolean on = CloudGate.isActive();
        if (inWindow && !on) {
            // Gate switched off while in the window: start the flash
            inWindow = false;
            flashStartTick = tickCount;
            windowEnd = -1;
        } else if (!inWindow && on && windowEnd >= 0
                && !(client.field_1755 instanceof class_3928)) {
            windowEnd = -1;
        }
    }

    /**
     * @return FLASH_CODE while the window is open and active, otherwise 0.
     */
    public static int getStateOverride() {
        if (windowEnd < 0 || !inWindow) return 0;
        return FLASH_CODE;
    }

    public static boolean isCooling() {
        // This is true for a window opened by any state other than 2, 3 or 4; starting the flash
        // clears windowEnd, so it never counts as cooling.
        return windowEnd >= 0 && !inWindow;
    }

    public static boolean isFlashing() {
        return flashStartTick >= 0 && tickCount - flashStartTick < FLASH_TICKS;
    }

    /**
     * Raises the screen flash to a near-white colour that fades out over FLASH_TICKS.
     */
    public static void applyFlash(ScreenFx fx, float partialTick) {
        if (!isFlashing()) return;
        // Smoothstep fade-out from full strength to zero.
        float t = Math.min(1f, (tickCount - flashStartTick + partialTick) / (float) FLASH_TICKS);
        float global = 1f - t * t * (3f - 2f * t);
        // A stronger flash already set on fx is left untouched.
        if (global <= fx.flash) return;
        fx.flash = global;
        fx.flashR = 1f; fx.flashG = 0.99f; fx.flashB = 0.97f;
    }
}
