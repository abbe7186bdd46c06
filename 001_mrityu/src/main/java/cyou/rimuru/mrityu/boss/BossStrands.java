package cyou.rimuru.mrityu.boss;

/**
 * The strands of light around a boss that show its phase: two more strands light up with each phase,
 * from two at phase 1 to eight at phase 4, in the order they are numbered.
 */
public final class BossStrands {
    private static final int PER_PHASE = 2;

    private BossStrands() {}

    public static int activeCount(int phase) {
        return PER_PHASE * Math.max(1, Math.min(4, phase));
    }

    public static int strandAt(int index) {
        return index;
    }
}
