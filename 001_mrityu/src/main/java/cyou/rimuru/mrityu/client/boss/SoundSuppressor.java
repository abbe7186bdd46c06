package cyou.rimuru.mrityu.client.boss;

import net.minecraft.class_1113;
import net.minecraft.class_156;
import net.minecraft.class_332;
import net.minecraft.class_3419;

/**
 * Keeps the world quiet while time is held: no sound of the world starts then, only interface
 * sounds (the master category) still play. The glow pass and the frame throttle rest meanwhile,
 * and the HUD draws a grey veil over the still world that fades in when the hold starts and out
 * when it ends.
 */
public final class SoundSuppressor {

    private static final int VEIL_RGB = 0x0B0C10;
    private static final float VEIL_ALPHA = 0.25f;
    private static final float FADE_MILLIS = 300f;

    private static float veil;
    private static long veilTime;

    private SoundSuppressor() {}

    public static boolean isSuppressed() {
        return HeldInputGate.isHeld();
    }

    public static boolean isSuppressed(class_1113 sound) {
        return isSuppressed() && sound.method_4774() != class_3419.field_15250;
    }

    public static void renderVeil(class_332 graphics, float partial) {
        long now = class_156.method_658();
        float step = veilTime == 0L ? 1f : (now - veilTime) / FADE_MILLIS;
        veilTime = now;
        veil = isSuppressed() ? Math.min(1f, veil + step) : Math.max(0f, veil - step);
        if (veil <= 0f) return;
        int alpha = Math.round(255f * VEIL_ALPHA * veil);
        graphics.method_25294(0, 0, graphics.method_51421(), graphics.method_51443(), alpha << 24 | VEIL_RGB);
    }
}
