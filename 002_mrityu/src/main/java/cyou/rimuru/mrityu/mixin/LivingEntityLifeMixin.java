/*
 * One head injector on class_1309.method_6033 that splits on the runtime type. class_3222
 * instances ask PlayerHealthGuard, every other instance asks MobHealthGuard, and a true answer
 * cancels the health write.
 */
package cyou.rimuru.mrityu.mixin;

import cyou.rimuru.mrityu.boss.MobHealthGuard;
import cyou.rimuru.mrityu.boss.PlayerHealthGuard;

import net.minecraft.class_1309;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// health changes are refused when the guard holds them: PlayerHealthGuard
// for server players, MobHealthGuard for every other living entity
@Mixin(class_1309.class)
abstract class LivingEntityLifeMixin {

    @Inject(method = "method_6033", at = @At("HEAD"), cancellable = true)
    private void ryuu$holdHealth(float health, CallbackInfo ci) {
        if ((Object) this instanceof class_3222 player) {
            if (
                PlayerHealthGuard.holdHealth(player, health)
            ) ci.cancel();
            // Returning here means a player is never also checked against MobHealthGuard, even
            // when PlayerHealthGuard lets the change through.
            return;
        }

        if (MobHealthGuard.holdHealth((class_1309) (Object) this, health))
            ci.cancel();
    }
}
