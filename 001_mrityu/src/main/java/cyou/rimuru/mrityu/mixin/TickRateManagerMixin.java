/*
 * While TimeHold is active, forces the tick-rate manager's per-entity frozen check to answer true
 * for every entity. The original logic is skipped only during a hold.
 */
package cyou.rimuru.mrityu.mixin;

import cyou.rimuru.mrityu.boss.BossCountdown;

import net.minecraft.class_1297;
import net.minecraft.class_8915;
import net.minecraft.class_8921;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Makes the server's tick-rate manager report every entity as frozen while time is held.
 */
@Mixin(class_8921.class)
abstract class TickRateManagerMixin {

    @Inject(method = "method_54746", at = @At("HEAD"), cancellable = true)
    private void mrityu$everyoneHeld(class_1297 entity, CallbackInfoReturnable<Boolean> cir) {
        // The instanceof test limits the override to class_8915 instances, so other class_8921
        // objects keep their normal answer even during a hold.
        if ((Object) this instanceof class_8915 && BossCountdown.isActive()) {
            // Setting the return value cancels the original check; once the hold ends, that logic
            // runs again with nothing to restore.
            cir.setReturnValue(Boolean.TRUE);
        }
    }
}
