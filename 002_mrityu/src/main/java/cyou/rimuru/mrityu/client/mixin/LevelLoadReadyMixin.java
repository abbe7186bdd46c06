/*
 * Widens the level-load screen's readiness test for the DimensionKeys.DIMENSION level. A true vanilla result
 * passes through unchanged. Otherwise the screen also counts as ready when the client level is
 * DimensionKeys.DIMENSION and its chunk source already holds the chunk containing the player.
 */
package cyou.rimuru.mrityu.client.mixin;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import cyou.rimuru.mrityu.boss.DimensionKeys;

import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.class_8819;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Also lets the level-load screen finish once the chunk under the player is loaded in the
 * mirror dimension. The vanilla readiness check is ORed, not replaced.
 */
@Mixin(class_8819.class)
abstract class LevelLoadReadyMixin {
    @Shadow
    @Final
    private class_746 field_46579;
    @Shadow
    @Final
    private class_638 field_46580;

    @ModifyExpressionValue(
            method = "method_54135",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_761;method_40050(Lnet/minecraft/class_2338;)Z"))
    private boolean mrityuDemo$readyOnChunk(boolean sodium) {
        // Because && binds tighter than ||, the dimension and chunk tests only matter when the
        // vanilla value is false. Shifting block X and Z right by 4 gives chunk coordinates: x =
        // 37 gives chunk 2, and x = -1 gives chunk -1, since the shift rounds down. A null lookup
        // means the chunk is not there yet.
        return sodium
                || field_46580.method_27983() == DimensionKeys.DIMENSION
                && field_46580.method_2935()
                        .method_12126(field_46579.method_31477() >> 4, field_46579.method_31479() >> 4, false)
                        != null;
    }
}
