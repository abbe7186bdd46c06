/*
 * When the chunk's level reports DimensionKeys.DIMENSION, this stops method_12010 on a
 * class_2818 from replacing a KEEP_BLOCKS block at y 64 with any state outside KEEP_BLOCKS. The
 * rejection is a null return set at the head, so the chunk is left untouched.
 */
package cyou.rimuru.mrityu.mixin;

import cyou.rimuru.mrityu.boss.DimensionKeys;
import cyou.rimuru.mrityu.render.ModBlocks;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2818;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_2818.class)
abstract class LevelChunkFloorMixin {

    @Shadow
    public abstract class_1937 method_12200();

    @Inject(method = "method_12010", at = @At("HEAD"), cancellable = true)
    private void mrityu$keepFloor(class_2338 pos, class_2680 state, int flags, CallbackInfoReturnable<class_2680> returnable) {
        // In the target dimension, the floor block at y=64 cannot be replaced by any other block.
        if (pos.method_10264() == 64 && !ModBlocks.isTicking(state)
                && method_12200().method_27983() == DimensionKeys.DIMENSION) {
            // Only the current block decides: placing stone at y 64 over a KEEP_BLOCKS block
            // returns null, while placing stone over air there goes ahead.
            if (ModBlocks.isTicking(((class_2818) (Object) this).method_8320(pos))) {
                returnable.setReturnValue(null);
            }
            return;
        }
    }
}
