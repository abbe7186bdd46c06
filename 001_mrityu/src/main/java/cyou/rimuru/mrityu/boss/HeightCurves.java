package cyou.rimuru.mrityu.boss;

/**
 * How fast the boss's rise plays for each arena variant. The aura reads its rise in ticks of the
 * boss's phase and turns them into seconds of rise with {@link #timeScale}.
 */
public final class HeightCurves {
    private static final float[] TIME_SCALES = {1.0F, 1.25F, 1.5F};

    private HeightCurves() {}

    public static float timeScale(int variant) {
        return TIME_SCALES[Math.max(0, Math.min(variant, TIME_SCALES.length - 1))];
    }

    /** The rise's level for a ranged effect of this kind when its state names none: the first. */
    public static int defaultLevel(int kind) {
        return 0;
    }

    /** Ticks the cue of a ranged effect of this kind starts before its level's time: none. */
    public static int cueLeadTicks(int kind) {
        return 0;
    }
}
