/*
 * At the head of method_18669 on the music manager, reads the client's current level through
 * class_310.method_1551(). If that level's key equals DimensionKeys.DIMENSION, it calls method_4859 on the
 * manager and cancels, so the rest of the method never runs there.
 */
package cyou.rimuru.mrityu.client.mixin;

import cyou.rimuru.mrityu.boss.DimensionKeys;

import net.minecraft.class_1142;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Stops and suppresses music while the client is in the mirror dimension.
 */
@Mixin(class_1142.class)
abstract class MirrorMusicMixin {
    @Inject(method = "method_18669", at = @At("HEAD"), cancellable = true)
    private void mrityu$quiet(CallbackInfo ci) {
        class_310 minecraft = class_310.method_1551();
        // With no level loaded, the original method runs unchanged.
        if (minecraft.field_1687 != null && minecraft.field_1687.method_27983() == DimensionKeys.DIMENSION) {
            ((class_1142) (Object) this).method_4859();
            ci.cancel();
        }
    }
}
