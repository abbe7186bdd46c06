package cyou.rimuru.mrityu.Il1lI;

import cyou.rimuru.mrityu.render.AttackContext;

/** The attack of the {@link ScreenShadeLink} link that played last. */
final class ShadeAttackTracker {
    static AttackContext playing;

    private ShadeAttackTracker() {
    }

    /** How far that attack has come, 0 to 1, or NaN when none plays. */
    static float getProgress(float partialTicks) {
        AttackContext context = playing;
        if (context == null || context.finished) {
            return Float.NaN;
        }
        return (context.getTime() + partialTicks) / Math.max(1, context.attack().duration);
    }
}
