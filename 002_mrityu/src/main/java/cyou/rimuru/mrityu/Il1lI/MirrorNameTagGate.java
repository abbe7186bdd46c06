package cyou.rimuru.mrityu.Il1lI;

import cyou.rimuru.mrityu.boss.DimensionKeys;

import net.minecraft.class_310;

/** In the mirror dimension no name tag is shown over an entity. */
public final class MirrorNameTagGate {

    private MirrorNameTagGate() {}

    public static boolean shouldHideNameTags() {
        class_310 client = class_310.method_1551();
        return client.field_1687 != null && client.field_1687.method_27983() == DimensionKeys.DIMENSION;
    }
}
