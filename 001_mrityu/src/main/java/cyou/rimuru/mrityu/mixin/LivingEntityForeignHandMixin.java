/*
 * Lets BossRoomGuard veto two entry points on a class_1309. method_6033 is cancelled when
 * isNonPositiveHealth accepts the entity and amount. method_64397 returns false without running
 * when isSuspiciousDamage accepts the entity, source and amount.
 */
package cyou.rimuru.mrityu.mixin;

import cyou.rimuru.mrityu.boss.EntityGuard;

import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_3218;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1309.class)
abstract class LivingEntityForeignHandMixin {

    @Inject(method = "method_6033", at = @At("HEAD"), cancellable = true)
    private void mrityu$foreignEmpty(float amount, CallbackInfo info) {
        // The whole call is skipped, so the amount is discarded rather than clamped.
        if (EntityGuard.checkNonPositiveHealth((class_1309) (Object) this, amount)) {
            info.cancel();
        }
    }

    @Inject(method = "method_64397", at = @At("HEAD"), cancellable = true)
    private void mrityu$foreignEnd(class_3218 level, class_1282 source, float amount, CallbackInfoReturnable<Boolean> returnable) {
        if (EntityGuard.checkDamage((class_1309) (Object) this, source, amount)) {
            // The level argument is not passed to the guard, and returning false here means the
            // method body never runs for this call.
            returnable.setReturnValue(false);
        }
    }
}
