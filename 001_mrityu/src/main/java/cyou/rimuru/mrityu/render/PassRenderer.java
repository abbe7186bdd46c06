package cyou.rimuru.mrityu.render;

import net.minecraft.class_2338;
import net.minecraft.class_243;

/**
 * The frame the post passes are placed in. The passes of the fight are drawn around the arena: while the
 * camera is near the stand column, that column is the tracked origin the passes measure from (its block
 * x and z, which the passes also read within a 512-block frame). No ground mask is built, so the passes
 * draw unmasked.
 */
final class PassRenderer {
    private static final double TRACK_RANGE = 512.0;

    private static boolean tracking;

    private PassRenderer() {
    }

    static void update(class_243 cameraPos) {
        tracking = MathUtil.isWithinDistance(cameraPos, TRACK_RANGE);
    }

    static void prepare(class_243 view) {
        update(view);
    }

    static boolean hasMask() {
        return false;
    }

    static int getMaskTexture() {
        return 0;
    }

    /** Block x of the tracked origin: the stand column while the arena is tracked, else 0. */
    static int getSunX() {
        return tracking ? origin().method_10263() : 0;
    }

    /** Block z of the tracked origin: the stand column while the arena is tracked, else 0. */
    static int getSunY() {
        return tracking ? origin().method_10260() : 0;
    }

    private static class_2338 origin() {
        return MathUtil.blockPos(0);
    }
}
