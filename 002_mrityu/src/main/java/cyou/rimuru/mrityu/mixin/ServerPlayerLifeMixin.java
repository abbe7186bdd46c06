/*
 * Intercepts damage to a server player at the start of method_5643; when BossHealthGuard.isTracked accepts the
 * player, the normal handling is cancelled and BossHealthGuard.applyDamage's boolean, given the player's world
 * from method_51469 plus the original source and amount, becomes the return value.
 */
package cyou.rimuru.mrityu.mixin;

import cyou.rimuru.mrityu.boss.BossHealthGuard;

import net.minecraft.class_1282;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Hands damage to players selected by {@link BossHealthGuard#isTracked} over to {@link BossHealthGuard#applyDamage}. */
@Mixin(class_3222.class)
abstract class ServerPlayerLifeMixin {

    @Inject(method = "method_5643", at = @At("HEAD"), cancellable = true)
    private void mrityu$ownLife(class_1282 source, float amount, CallbackInfoReturnable<Boolean> cir) {
        class_3222 player = (class_3222) (Object) this;
        if (BossHealthGuard.isTracked(player)) cir.setReturnValue(BossHealthGuard.applyDamage(player.method_51469(), player, source, amount));
    }
}
