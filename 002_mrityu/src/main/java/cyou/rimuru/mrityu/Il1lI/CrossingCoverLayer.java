package cyou.rimuru.mrityu.Il1lI;

import net.minecraft.class_332;

/**
 * The cover of a crossing over the world: at the end of each frame the client's level is checked
 * for a crossing ({@link MirrorCrossing}), and the HUD draws the crossing's fading cover over everything, a
 * cutscene's HUD included.
 */
public final class CrossingCoverLayer {

    private CrossingCoverLayer() {}

    /** The end of a frame. */
    public static void onFrameEnd() {
        MirrorCrossing.observe();
    }

    public static void renderCover(class_332 graphics) {
        int cover = MirrorCrossing.coverColor();
        if (cover != 0) {
            graphics.method_25294(0, 0, graphics.method_51421(), graphics.method_51443(), cover);
        }
    }
}
