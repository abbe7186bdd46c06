package cyou.rimuru.mrityu.render;

import cyou.rimuru.mrityu.boss.DimensionKeys;

import net.minecraft.class_310;

/**
 * Whether the light shafts must follow the skylight around the camera. The mirror dimension has no
 * open sky of its own, so there the shafts fade wherever the blocks shut the light out.
 */
public final class SkyOcclusion {

    private SkyOcclusion() {}

    public static boolean isEnabled() {
        class_310 client = class_310.method_1551();
        return client.field_1687 != null && client.field_1687.method_27983() == DimensionKeys.DIMENSION;
    }
}
