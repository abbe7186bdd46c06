package cyou.rimuru.mrityu.render;

import cyou.rimuru.mrityu.boss.DimensionKeys;

import net.minecraft.class_310;

/** The mirror dimension has no sun and no moon: the sky hides both while the client is there. */
public final class SkyHider {

    private SkyHider() {}

    public static boolean isHidden() {
        class_310 client = class_310.method_1551();
        return client.field_1687 != null && client.field_1687.method_27983() == DimensionKeys.DIMENSION;
    }
}
