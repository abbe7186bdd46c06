package cyou.rimuru.mrityu.Il1lI;

import cyou.rimuru.mrityu.boss.DimensionKeys;

import net.minecraft.class_156;
import net.minecraft.class_310;
import net.minecraft.class_638;

/**
 * A crossing into the mirror dimension. When the client's level becomes the mirror dimension, the
 * crossing is held for a moment: the player keeps what it carries, no loading screen is shown and
 * sounds go on. Then a black cover fades out over what the screen shows.
 */
public final class MirrorCrossing {

    private static final long HOLD_MILLIS = 1000L;
    private static final long FADE_MILLIS = 500L;

    private static class_638 level;
    private static boolean crossed;
    private static long crossedAt;

    private MirrorCrossing() {}

    static void observe() {
        class_638 current = class_310.method_1551().field_1687;
        if (current != level) {
            level = current;
            if (current != null && current.method_27983() == DimensionKeys.DIMENSION) {
                crossed = true;
                crossedAt = class_156.method_658();
            }
        }
    }

    /** Whether a crossing is held now. */
    public static boolean isHolding() {
        observe();
        return crossed && class_156.method_658() - crossedAt < HOLD_MILLIS;
    }

    /** The cover's colour (black, with the alpha of the fade) after a held crossing; 0 when none. */
    public static int coverColor() {
        observe();
        long fading = class_156.method_658() - crossedAt - HOLD_MILLIS;
        if (!crossed || fading < 0L || fading >= FADE_MILLIS) return 0;
        int alpha = Math.round(255f * (1f - (float) fading / FADE_MILLIS));
        return alpha << 24;
    }
}
