/*
 * Head injector on class_1657.method_52544. It cancels the change when the instance is a
 * class_3222 and PlayerHealthGuard.holdAbsorption returns true.
 */
package cyou.rimuru.mrityu.mixin;

import cyou.rimuru.mrityu.boss.BossHealthGuard;

import net.minecraft.class_1657;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// absorption changes on a server player are refused while the guard holds it
@Mixin(class_1657.class)
abstract class PlayerAbsorptionMixin {

    @Inject(method = "method_52544", at = @At("HEAD"), cancellable = true)
    private void ryuu$holdAbsorption(float amount, CallbackInfo ci) {
        // The amount is not passed to the guard, which decides from the player alone. Any
        // class_1657 that is not a class_3222 skips the guard, because the instanceof test
        // short-circuits.
        if (
            (Object) this instanceof class_3222 player
            && BossHealthGuard.isActiveTamper(player)
        ) ci.cancel();
    }
}
