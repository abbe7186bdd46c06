package cyou.rimuru.mrityu.render;

import cyou.rimuru.mrityu.boss.AttackPhase;

/**
 * The clock of the arrival as the server runs it: the timeline of the running approach effect, which
 * keeps itself in step with the server's ticks. Without an approach effect the clock is not synced.
 */
final class ServerClock {

    private ServerClock() {
    }

    static boolean isSynced() {
        return CameraState.find(AttackPhase.APPROACH) instanceof BossApproachEffect;
    }

    static float getTime(float partialTick) {
        return CameraState.find(AttackPhase.APPROACH) instanceof BossApproachEffect effect
                ? effect.getAnimTime(partialTick) : Float.NaN;
    }
}
