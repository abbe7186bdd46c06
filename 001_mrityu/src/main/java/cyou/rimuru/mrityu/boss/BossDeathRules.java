package cyou.rimuru.mrityu.boss;

import net.minecraft.class_1309;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/**
 * When a mob that died in a boss fight is finished at once instead of playing its death: when no
 * player is near enough to see it fall.
 */
final class BossDeathRules {

    /** Squared distance within which a player sees a death play out: 64 blocks. */
    private static final double WATCH_RANGE_SQ = 4096.0;

    private BossDeathRules() {}

    static boolean skipsDeathAnimation(class_3218 world, class_1309 victim) {
        for (class_3222 player : world.method_18456()) {
            if (player.method_5858(victim) <= WATCH_RANGE_SQ) {
                return false;
            }
        }
        return true;
    }
}
