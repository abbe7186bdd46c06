/*
 * At the head of class_638.method_8441, this adds one to the long held by field_24430. It reads
 * the value with method_188 and writes it back with method_177. This happens on each call where
 * method_54719().method_54751() is false and HeldInputGate.isHeld() or LocalCountdown.isServerHoldingTime() holds.
 */
package cyou.rimuru.mrityu.client.mixin;

import cyou.rimuru.mrityu.client.boss.HeldInputGate;
import cyou.rimuru.mrityu.client.boss.LocalCountdown;

import java.util.function.BooleanSupplier;

import net.minecraft.class_638;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_638.class)
abstract class ClientLevelClockMixin {

    @Shadow
    @Final
    private class_638.class_5271 field_24430;

    @Inject(method = "method_8441", at = @At("HEAD"))
    private void mrityu$clockRuns(BooleanSupplier isFrozen, CallbackInfo ci) {
        // The addition runs before the original body, so that body already sees the advanced
        // value. The isFrozen argument is never consulted.
        if (!((class_638) (Object) this).method_54719().method_54751()
                && (HeldInputGate.isHeld() || LocalCountdown.isServerHoldingTime())) {
            field_24430.method_177(field_24430.method_188() + 1L);
        }
    }
}
