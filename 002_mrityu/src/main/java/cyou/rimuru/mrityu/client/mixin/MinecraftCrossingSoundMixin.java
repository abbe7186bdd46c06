/*
 * Wraps the one screen-change call inside method_1481 and drops it only when the level argument is
 * the DimensionKeys.DIMENSION level and MirrorCrossing.isHolding() is true. In every other case the original call runs with
 * the same arguments.
 */
package cyou.rimuru.mrityu.client.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import cyou.rimuru.mrityu.Il1lI.MirrorCrossing;
import cyou.rimuru.mrityu.boss.DimensionKeys;

import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.class_638;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Skips the screen update at the end of loading the mirror level while {@link MirrorCrossing} holds the
 * crossing, so sounds keep playing.
 */
@Mixin(class_310.class)
abstract class MinecraftCrossingSoundMixin {
    @WrapOperation(method = "method_1481", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_310;method_18098(Lnet/minecraft/class_437;)V"))
    private void mrityuDemo$keepSounds(class_310 minecraft, class_437 screen, Operation<Void> original,
            @Local(argsOnly = true) class_638 level) {
        // The level comes from the target method's own arguments through @Local; the null test
        // runs first so the dimension lookup is never made on a null level.
        if (level != null
                && level.method_27983() == DimensionKeys.DIMENSION
                && MirrorCrossing.isHolding()) {
            return;
        }

        original.call(minecraft, screen);
    }
}
