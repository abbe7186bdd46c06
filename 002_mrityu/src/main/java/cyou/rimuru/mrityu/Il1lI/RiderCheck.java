package cyou.rimuru.mrityu.Il1lI;

import net.minecraft.class_1309;

/**
 * The ridden check BossControl's mover asks before it steers a mob: whether the entity carries a passenger.
 */
public final class RiderCheck {

    private RiderCheck() {
    }

    public static boolean hasPassenger(class_1309 entity) {
        return entity.method_5782();
    }
}
