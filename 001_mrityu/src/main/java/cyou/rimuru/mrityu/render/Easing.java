/*
 * Provides easing curves over a [0,1] progress, chosen by integer type codes. Helpers map a range
 * onto a curve, build a rise-then-decay envelope, or build a rise-and-fall pulse.
 */
package cyou.rimuru.mrityu.render;

public final class Easing {

    public static final int SMOOTHSTEP = 0;
    public static final int EXPO_OUT = 1;
    public static final int BACK_OUT = 2;
    public static final int CUBIC_IN = 3;
    public static final int LINEAR = 4;
    public static final int CUBIC_OUT = 5;
    public static final int CUBIC_IN_OUT = 6;

    private Easing() {
    }

    public static float clamp01(float value) {
        return Math.max(0.0f, Math.min(1.0f, value));
    }

    public static float ease(int type, float value) {
        // Input is clamped first, so every curve starts at 0 and ends at 1.
        float t = clamp01(value);
        return switch (type) {
            case EXPO_OUT -> t >= 1.0f ? 1.0f : 1.0f - (float) Math.pow(2.0, -10.0 * t);
            // BACK_OUT passes above 1 on the way: about 1.047 at t = 0.8.
            case BACK_OUT -> {
                float s = 1.70158f;
                float u = t - 1.0f;
                yield 1.0f + 2.70158f * u * u * u + s * u * u;
            }
            case CUBIC_IN -> t * t * t;
            case CUBIC_OUT -> 1.0f - (1.0f - t) * (1.0f - t) * (1.0f - t);
            case CUBIC_IN_OUT -> t < 0.5f ? 4.0f * t * t * t : 1.0f - (float) Math.pow(-2.0f * t + 2.0f, 3.0) / 2.0f;
            case LINEAR -> t;
            // Unknown type codes fall back to smoothstep, the same as SMOOTHSTEP.
            default -> t * t * (3.0f - 2.0f * t);
        };
    }

    public static float easeRange(int type, float x, float from, float to) {
        // A zero or reversed span is raised to 1.0E-4, so the division never hits zero.
        return ease(type, (x - from) / Math.max(1.0E-4f, to - from));
    }

    public static float decayAfter(float x, float start, float decay) {
        float x3 = x - start;
        if (x3 < 0.0f) {
            return 0.0f;
        }
        if (x3 < 1.5f) {
            // Rises by a cubic ease-out to 1 over the first 1.5 units, then decays exponentially.
            // At 1.5 + decay past start, the value is e^-1 ≈ 0.37.
            return 1.0f - (1.0f - x3 / 1.5f) * (1.0f - x3 / 1.5f) * (1.0f - x3 / 1.5f);
        }
        return (float) Math.exp(-(x3 - 1.5f) / decay);
    }

    public static float pulse(float x, float start, float peak, float end) {
        // When start equals peak, or peak equals end, neither branch can divide by a zero span,
        // because this open-interval check excludes those inputs.
        if (x <= start || x >= end) {
            return 0.0f;
        }
        return x < peak
                ? ease(SMOOTHSTEP, (x - start) / (peak - start))
                : 1.0f - ease(SMOOTHSTEP, (x - peak) / (end - peak));
    }
}
