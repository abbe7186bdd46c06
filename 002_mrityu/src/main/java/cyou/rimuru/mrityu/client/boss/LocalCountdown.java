package cyou.rimuru.mrityu.client.boss;

import cyou.rimuru.mrityu.boss.BossCountdown;

/**
 * The countdown of the server in the same game (a single-player world), read directly: while it
 * holds time the level's clock still runs, as the server moves its own clock on (see
 * {@link cyou.rimuru.mrityu.boss.LevelClock}), before any sync has reached the client.
 */
public final class LocalCountdown {

    private LocalCountdown() {}

    /** Whether the server of this game holds time. */
    public static boolean isServerHoldingTime() {
        return BossCountdown.isActive();
    }
}
