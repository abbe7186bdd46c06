package cyou.rimuru.mrityu.boss.attack;

/**
 * The client's timing and strength table of the attack looks, one column per {@link AttackOptions}.
 * An attack's look is picked by its tag ({@link AttackOptions#fromKey}); the renderers read their lead
 * and tail ticks, fade spans and strengths from the column of that look.
 */
public final class AttackTable {

    /** The looks an attack is drawn with; the ordinal is the column of the table. */
    public enum AttackOptions {
        MAIN,
        LANE,
        BEAM;

        public static AttackOptions fromKey(String key) {
            for (AttackOptions option : values()) {
                if (option.name().equalsIgnoreCase(key)) {
                    return option;
                }
            }
            return MAIN;
        }
    }

    /** Weight of the look's post passes when it drew its particles this frame, and when it did not. */
    public static final float[] successWeights = {1.0F, 1.0F, 1.0F};
    public static final float[] failureWeights = {0.0F, 0.0F, 0.0F};
    public static final float[] strengthCaps = {1.0F, 1.0F, 1.0F};
    /** Rise of a look, in ticks: where it starts and how long it climbs. */
    public static final int[] startTicks = {0, 0, 0};
    public static final int[] durationTicks = {20, 20, 40};
    /** Ticks a marker shows before its tick, and ticks a hit is announced before it lands. */
    public static final int[] fadeLead = {10, 10, 10};
    public static final int[] fadeTail = {6, 6, 6};
    /** Ticks a look fades out over once its last hit has landed, and ticks it holds before that. */
    public static final int[] spread = {20, 20, 20};
    public static final int[] pad = {8, 8, 8};
    public static final float[] strength = {0.6F, 0.8F, 1.0F};

    private AttackTable() {
    }

    public static double smoothstep(double edge0, double edge1, double x) {
        double t = Math.max(0.0D, Math.min(1.0D, (x - edge0) / (edge1 - edge0)));
        return t * t * (3.0D - 2.0D * t);
    }
}
