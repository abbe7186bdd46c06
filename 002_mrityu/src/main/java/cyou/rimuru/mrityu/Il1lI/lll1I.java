package cyou.rimuru.mrityu.Il1lI;

import net.minecraft.class_1309;

/**
 * The ridden check BossControl's mover asks before it steers a mob: whether the entity carries a passenger.
 */
public final class lll1I {

    private lll1I() {
    }

    public static boolean do_(class_1309 entity) {
        return entity.method_5782();
    }
}
