package cyou.rimuru.mrityu.boss;

import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7924;

/**
 * The mod's mirror dimension and the hit rules tied to it. In the mirror dimension the boss takes
 * no guarded hits, casts no beam and fires no blast, and players there cannot hit it.
 */
public final class DimensionKeys {

    public static final class_5321<class_1937> DIMENSION =
            class_5321.method_29179(class_7924.field_41223, class_2960.method_60655("mrityu", "mirror"));

    private DimensionKeys() {
    }

    // Calling this loads the class, which creates the key above.
    public static void register() {}

    static boolean isExcluded(Boss boss) {
        return boss.getWorld().method_27983() == DIMENSION;
    }

    static boolean canAttack(class_1657 player) {
        return player.method_73183().method_27983() != DIMENSION;
    }

    static boolean canHit(class_1657 player, Boss boss) {
        return canAttack(player) && player.method_73183() == boss.getWorld() && !isExcluded(boss);
    }
}
