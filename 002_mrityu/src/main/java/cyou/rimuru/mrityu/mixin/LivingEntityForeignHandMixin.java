/*
 * Two cancellable head injectors on class_1309. method_6033 is cancelled outright when
 * ForeignHandGuard.blocksEmpty returns true. method_5643 is made to return false when blocksHurt
 * returns true. In both cases the guard decides before any of the original logic runs, so a
 * refused call leaves the entity untouched.
 */
package cyou.rimuru.mrityu.mixin;

import cyou.rimuru.mrityu.boss.ForeignHandGuard;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_3218;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

// lets ForeignHandGuard refuse health changes and, on server levels, damage
@Mixin(class_1309.class)
abstract class LivingEntityForeignHandMixin {

    @Inject(method = "method_6033", at = @At("HEAD"), cancellable = true)
    private void ryuu$foreignEmpty(
        float health,
        CallbackInfo ci
    ) {
        // The requested health is passed as given. Unlike the damage hook, this one runs on every
        // level.
        if (
            ForeignHandGuard.blocksEmpty(
                (class_1309) (Object) this,
                health
            )
        ) ci.cancel();
    }

    @Inject(method = "method_5643", at = @At("HEAD"), cancellable = true)
    private void ryuu$foreignEnd(
        class_1282 source,
        float amount,
        CallbackInfoReturnable<Boolean> cir
    ) {
        // The level check comes before the guard. On a level that is not a class_3218, blocksHurt
        // is never called and the original proceeds.
        if (!(((class_1297) (Object) this).method_37908()
            instanceof class_3218)) return;
        // Setting the return value also cancels the call. For example, a hit of 6.0 that the guard
        // refuses returns false to the caller, and the original body does not run.
        if (
            ForeignHandGuard.blocksHurt(
                (class_1309) (Object) this,
                source,
                amount
            )
        ) cir.setReturnValue(false);
    }
}
