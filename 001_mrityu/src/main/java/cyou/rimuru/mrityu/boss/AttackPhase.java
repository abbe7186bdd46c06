package cyou.rimuru.mrityu.boss;

/**
 * What the boss is doing, as the HUD and the effects read it from {@link BossMonster#getPhase()}.
 * Every boss action runs under one of these phases; its duration is the action's lifetime in
 * ticks, which is also the length of the HUD's phase bar. The index of a phase is its ordinal,
 * which the boss syncs to clients.
 */
public enum AttackPhase {
    /** No callout: the relocation next to a player runs under it (events at ticks 40 and 73). */
    NONE("", 80, 0, true),
    /** The boss is down and waiting (the death window). */
    READY("", 240, 0, true),
    /** A catalogue move is queued; {@link BossMonster#getQueuedPhase()} holds its id. */
    QUEUED("Attack", 20, 0, false),
    APPROACH("Approach", 120, 0, false),
    /** Arrival effect, first part. */
    FIRST("", 40, 50, false),
    /** Arrival effect, second part. */
    SECOND("", 40, 140, false),
    /** Arrival effect, third part (tracker callout). */
    THIRD("", 40, 600, false),
    /** Rewind: 24 warning ticks, 140 replay ticks, then 4 ticks to resume. */
    REWIND("Rewind", 168, 0, false),
    /** Gather: entities pulled back along their recorded motion. */
    GATHER("Gather", 120, 0, false),
    /** The four-slot pattern puzzle; it lasts its variant (30 to 60) plus 4 ticks. */
    RANDOM_PATTERN("Pattern", 64, 0, false),
    /** The targeted beam; the beam is removed from tick 122 on. */
    TARGETED_BEAM("Beam", 124, 0, false),
    /** The global countdown: it starts at tick 20 and runs 100 ticks. */
    COUNTDOWN("Countdown", 124, 0, false);

    public final String label;
    public final float duration;
    /** Panel height of the effect drawn for this phase. */
    public final int height;
    public final int cinematicStyle = 0;
    public final int cinematicFlags = 0;
    private final boolean silent;

    AttackPhase(String label, float duration, int height, boolean silent) {
        this.label = label;
        this.duration = duration;
        this.height = height;
        this.silent = silent;
    }

    /** The phase with this index, or null for an index out of range (-1 is no phase). */
    public static AttackPhase fromIndex(int index) {
        AttackPhase[] values = values();
        return index >= 0 && index < values.length ? values[index] : null;
    }

    public boolean isSilent() {
        return silent;
    }

    public int tier() {
        return ordinal();
    }

    /**
     * The keyframed curve of the arrival: heights (in blocks) at key ticks, with linear
     * interpolation between keys. Before the first key the curve holds the first value and past
     * the last key the last value; callers that need an extension beyond the keys read the arrays.
     */
    public static final class BossCurveTable {
        public static final int[] keyTicks = {0, 54, 76, 92, 120};
        public static final float[] keyValues = {0.0f, 1.0f, 2.0f, 3.0f, 3.2f};

        private BossCurveTable() {
        }

        public static float sample(float tick) {
            if (tick <= keyTicks[0]) return keyValues[0];
            for (int i = 1; i < keyTicks.length; i++) {
                if (tick <= keyTicks[i]) {
                    float t = (tick - keyTicks[i - 1]) / (float) (keyTicks[i] - keyTicks[i - 1]);
                    return keyValues[i - 1] + t * (keyValues[i] - keyValues[i - 1]);
                }
            }
            return keyValues[keyValues.length - 1];
        }
    }
}
