package cyou.rimuru.mrityu.client.boss;

import cyou.rimuru.rimulib.client.text.HudType;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Locale;

import net.minecraft.class_156;
import net.minecraft.class_332;

/**
 * The HUD's easing helpers: the frame's time step, a value that eases toward its target, and a
 * number that rolls toward its target while it is drawn.
 */
public final class Animations {
    /** Longest step a frame is given, so a stall does not make the values jump. */
    private static final float MAX_STEP = 0.1f;

    private static long lastFrame = -1L;
    private static float lastStep;

    private Animations() {
    }

    public static float now() {
        long time = class_156.method_658();
        if (time != lastFrame) {
            lastStep = lastFrame < 0L ? 0.0f : Math.min((time - lastFrame) / 1000.0f, MAX_STEP);
            lastFrame = time;
        }
        return lastStep;
    }

    private static double approach(float rate, float dt) {
        return rate <= 0.0f ? 1.0 : 1.0 - Math.exp(-Math.max(0.0f, dt) / rate);
    }

    /** A value that eases toward its target, covering about 63 % of the gap every {@code rate} seconds. */
    public static final class SmoothFloat {
        private final float rate;
        public float value;

        public SmoothFloat(float rate) {
            this.rate = rate;
        }

        public float step(float target, float dt) {
            value += (float) ((target - value) * approach(rate, dt));
            return value;
        }

        public void reset() {
            value = 0.0f;
        }
    }

    public static final class SmoothDrift {
        private final float rate;
        private double shown = Double.NaN;
        private BigInteger shownBig;

        public SmoothDrift(float rate) {
            this.rate = rate;
        }

        public float drawCount(class_332 graphics, HudType.Face face, long target, float x, float y, float size,
                               int rgb, float opacity, int shadowArgb, float density) {
            float dt = now();
            if (Double.isNaN(shown)) {
                shown = target;
            }
            shown += (target - shown) * approach(rate, dt);
            long value = Math.abs(target - shown) < 0.5 ? target : Math.round(shown);
            return draw(graphics, face, String.format(Locale.ROOT, "%,d", value), x, y, size, rgb, opacity, shadowArgb, density);
        }

        public void drawNumber(class_332 graphics, HudType.Face face, BigInteger target, float x, float y, float size,
                               int rgb, int highlightRgb, float opacity, int shadowArgb, float density) {
            float dt = now();
            if (shownBig == null) {
                shownBig = target;
            }
            BigInteger gap = target.subtract(shownBig);
            BigInteger move = new BigDecimal(gap).multiply(BigDecimal.valueOf(approach(rate, dt))).toBigInteger();
            shownBig = move.signum() == 0 ? target : shownBig.add(move);
            boolean rolling = !shownBig.equals(target);
            draw(graphics, face, String.format(Locale.ROOT, "%,d", shownBig), x, y, size, rolling ? highlightRgb : rgb,
                    opacity, shadowArgb, density);
        }

        private static float draw(class_332 graphics, HudType.Face face, String text, float x, float y, float size,
                                  int rgb, float opacity, int shadowArgb, float density) {
            HudType.drawEdged(graphics, face, text, x, y, 1.0f, size, 0.0f, HudType.Paint.flat(0xFF000000 | rgb), opacity,
                    shadowArgb, density);
            return HudType.width(graphics, face, text, size, 0.0f);
        }
    }
}
