package cyou.rimuru.mrityu.render;

import cyou.rimuru.mrityu.boss.DimensionKeys;

import net.minecraft.class_310;

/**
 * The mirror dimension is seen turned about: a frame drawn there is mirrored, and the mouse is
 * mirrored with it. Whether a frame is mirrored is settled at the end of the frame before, so the
 * mouse and the picture change together at a frame's start.
 */
public final class FrameEnd {

    private static boolean enabled;

    private FrameEnd() {}

    public static void finish() {
        class_310 client = class_310.method_1551();
        enabled = client.field_1687 != null && client.field_1687.method_27983() == DimensionKeys.DIMENSION;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
