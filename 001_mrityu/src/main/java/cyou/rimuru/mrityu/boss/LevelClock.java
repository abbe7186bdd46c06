package cyou.rimuru.mrityu.boss;

import net.minecraft.server.MinecraftServer;

/**
 * The level clock's own step. While the countdown holds the game ({@link BossCountdown}), the levels'
 * game elements stand still and their time with them; the level tick then moves the clock on itself.
 */
public final class LevelClock {

    private LevelClock() {}

    public static boolean shouldAdvance(MinecraftServer server) {
        return BossCountdown.isActive();
    }
}
