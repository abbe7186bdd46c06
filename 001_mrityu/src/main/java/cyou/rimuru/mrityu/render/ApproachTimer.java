package cyou.rimuru.mrityu.render;

/**
 * The one boss approach that plays. An approach is known by the tick its event began: a context
 * for that tick again, while the approach it started still plays, starts nothing new. While one
 * plays, the boss HUD stands aside.
 */
public final class ApproachTimer {

    private static BossApproachEffect current;

    private ApproachTimer() {}

    /** Whether an approach begun at this tick still plays. */
    public static boolean isCooling(long time) {
        return isActive() && current.spawnTick == time;
    }

    public static void begin(BossApproachEffect effect) {
        current = effect;
    }

    /** The approach ends; true when it was the one that played, which then plays no more. */
    public static boolean isDone(BossApproachEffect effect) {
        if (effect != current) return false;
        current = null;
        return true;
    }

    public static boolean isActive() {
        return current != null && !current.isFinished();
    }
}
