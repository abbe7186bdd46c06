/*
 * Cancels class_2818.method_12010 at its head when a write at y 64 in ModDimensions.TARGET would
 * put a non-FLOOR state where a FLOOR block stands. Setting the return value ends the call before
 * any state is written.
 */
package cyou.rimuru.mrityu.mixin;

import cyou.rimuru.mrityu.boss.ModDimensions;
import cyou.rimuru.mrityu.registry.FloorBlocks;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2818;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

// keeps the floor plate at y=64 of the target dimension: any change that
// would replace it with something else is cancelled
@Mixin(class_2818.class)
abstract class LevelChunkFloorMixin {

    @Shadow
    public abstract class_1937 method_12200();

    @Inject(method = "method_12010", at = @At("HEAD"), cancellable = true)
    private void ryuu$keepFloor(
        class_2338 pos,
        class_2680 state,
        boolean move,
        CallbackInfoReturnable<class_2680> cir
    ) {
        // This check is cheapest, so it runs first. Any other y returns at once, and the state and
        // dimension lookups run only for writes on that one layer.
        if (pos.method_10264() != 64) return;

        // Writing FLOOR itself is always let through, and so is any write in a dimension other
        // than ModDimensions.TARGET.
        if (
            !state.method_27852(FloorBlocks.FLOOR)
            && this.method_12200().method_27983() == ModDimensions.TARGET
        ) {
            // only when the plate is what stands there
            if (((class_2818) (Object) this).method_8320(pos)
                .method_27852(FloorBlocks.FLOOR))
                cir.setReturnValue(null);
        }
    }
}
