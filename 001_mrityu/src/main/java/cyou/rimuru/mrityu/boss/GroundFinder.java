package cyou.rimuru.mrityu.boss;

import net.minecraft.class_3218;
import net.minecraft.class_3532;

/** Shared boss constants and ground-height sampling. */
public final class GroundFinder {

    static final double SEARCH_RANGE = 64.0;
    static final double CHECK_ATTEMPTS = 0.6;


    private GroundFinder() {}

    /**
     * Surface Y at (x, z), or NaN when the column's chunk is not loaded or
     * the surface is not above the world's bottom.
     */
    static double findGroundY(class_3218 world, double x, double z) {
        if (!world.method_8393(
                class_3532.method_15357(x) >> 4, class_3532.method_15357(z) >> 4)) return Double.NaN;
        double ground = BossAction.findSurfaceY(world, x, z);
        return ground <= world.method_31607() ? Double.NaN : ground;
    }

}
