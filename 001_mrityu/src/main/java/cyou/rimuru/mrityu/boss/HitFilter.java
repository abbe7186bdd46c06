package cyou.rimuru.mrityu.boss;

import net.minecraft.class_1282;
import net.minecraft.class_1657;

/**
 * Which damage the boss turns aside: everything that no player deals (the level, mobs, lava,
 * fire), and hits from a player who may not hit this boss.
 */
final class HitFilter {

    private HitFilter() {
    }

    static boolean isFiltered(BossMonster boss, class_1282 source) {
        return !(source.method_5529() instanceof class_1657 player) || !DimensionKeys.canHit(player, boss);
    }
}
