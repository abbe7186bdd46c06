package cyou.rimuru.mrityu.boss.attack;

import net.minecraft.class_243;

/** Reads an attack's path of sample points. */
public final class PathCounter {

    private PathCounter() {
    }

    /** The heading of the path from its first to its last point, in whole degrees from 0 to 359 (0 for no path). */
    public static int count(class_243[] samples) {
        if (samples.length < 2) {
            return 0;
        }
        class_243 from = samples[0];
        class_243 to = samples[samples.length - 1];
        double degrees = Math.toDegrees(Math.atan2(to.field_1350 - from.field_1350, to.field_1352 - from.field_1352));
        return Math.floorMod((int) Math.round(degrees), 360);
    }
}
