/*
 * Intercepts three living-entity methods at their start and defers to PlayerLife or EntityLife,
 * skipping the original body whenever those helpers decide. Server damage to a tracked player is
 * replaced entirely by PlayerLife.applyDamage. A new health value goes to
 * PlayerLife.tryCancelDamage for players and to EntityLife.absorbDamage for every other entity.
 * Absorption is blocked only for players that PlayerLife reports as an active tamper. No state is
 * kept here.
 */
package cyou.rimuru.mrityu.mixin;

import cyou.rimuru.mrityu.boss.BossHealthGuard;
import cyou.rimuru.mrityu.boss.BossHealthManager;

import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Routes damage, health and absorption changes of living entities through the mod's own life handling.
 */
@Mixin(class_1309.class)
abstract class LivingEntityLifeMixin {

    /**
     * Tracked players take server-side damage through the mod's own handling instead of the vanilla path.
     */
    @Inject(method = "method_64397", at = @At("HEAD"), cancellable = true)
    private void mrityu$ownLife(class_3218 level, class_1282 source, float amount, CallbackInfoReturnable<Boolean> ci) {
        // The cast through Object is needed because the mixin class is not a subtype of the target
        // at compile time.
        class_1309 self = (class_1309) (Object) this;
        if (self instanceof class_3222 player && BossHealthGuard.isTracked(player)) {
            // Setting the return value cancels the original method, so the boolean from
            // applyDamage becomes the caller's result.
            ci.setReturnValue(BossHealthGuard.applyDamage(level, player, source, amount));
        }
    }

    /** Lets the mod refuse a health change, for players and for every other living entity. */
    @Inject(method = "method_6033", at = @At("HEAD"), cancellable = true)
    private void mrityu$holdHealth(float health, CallbackInfo ci) {
        class_1309 self = (class_1309) (Object) this;
        if (self instanceof class_3222 player) {
            // The absolute new health is passed on, not a delta.
            if (BossHealthGuard.tryCancelDamage(player, health)) { ci.cancel(); }
        } else {
            if (BossHealthManager.absorbDamage(self, health)) { ci.cancel(); }
        }
    }

    /** Refuses absorption changes for a player with an active tamper. */
    @Inject(method = "method_6073", at = @At("HEAD"), cancellable = true)
    private void mrityu$holdAbsorption(float absorption, CallbackInfo ci) {
        class_1309 self = (class_1309) (Object) this;
        if (self instanceof class_3222 player && BossHealthGuard.isActiveTamper(player)) {
            ci.cancel();
        }
    }
}
