/*
 * While BossState.isHolding() is true, this cancels both method_61990 and method_1996 of class_374
 * at their head, so neither runs during a hold. Both resume on their first call after the hold
 * ends.
 */
package cyou.rimuru.mrityu.client.mixin;

import cyou.rimuru.mrityu.client.boss.BossState;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;
import net.minecraft.class_374;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_374.class)
abstract class ToastManagerMixin {

    @Inject(method = "method_61990", at = @At("HEAD"), cancellable = true)
    private void mrityu$holdUpdate(CallbackInfo info) {
        if (BossState.isHolding()) {
            info.cancel();
        }
    }

    @Inject(method = "method_1996", at = @At("HEAD"), cancellable = true)
    private void mrityu$holdRender(class_332 graphics, CallbackInfo info) {
        // Cancelled together with the update hook, so nothing is drawn to graphics while held.
        if (BossState.isHolding()) {
            info.cancel();
        }
    }
}
