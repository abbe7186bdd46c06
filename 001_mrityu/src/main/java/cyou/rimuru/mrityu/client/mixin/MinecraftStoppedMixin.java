/*
 * While HeldInputGate reports a hold, this drains every queued press of the key bindings in the
 * shadowed options object at the start of method_1508. It also cancels method_1583 and method_1590
 * outright. All three hooks read the same static gate on each call, so input returns as soon as
 * the gate clears, and this mixin keeps no state of its own.
 */
package cyou.rimuru.mrityu.client.mixin;

import cyou.rimuru.mrityu.client.boss.HeldInputGate;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_315;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_310.class)
abstract class MinecraftStoppedMixin {

    /**
     * Shadow of the target's options object; its six named bindings and the field_1852 array are
     * the ones drained.
     */
    @Shadow
    @Final
    public class_315 field_1690;

    @Inject(method = "method_1508", at = @At("HEAD"))
    private void mrityu$handsHeld(CallbackInfo info) {
        if (!HeldInputGate.isHeld()) {
            return;
        }
        // The six named bindings are drained one by one and then the whole field_1852 array, so a
        // binding found in both is drained twice, and the second pass ends after a single call.
        mrityu$drop(this.field_1690.field_1886);
        mrityu$drop(this.field_1690.field_1904);
        mrityu$drop(this.field_1690.field_1871);
        mrityu$drop(this.field_1690.field_1869);
        mrityu$drop(this.field_1690.field_1831);
        mrityu$drop(this.field_1690.field_1822);
        for (class_304 binding : this.field_1690.field_1852) {
            mrityu$drop(binding);
        }
    }

    /**
     * Loops until method_1436 returns false; the loop has no body because the call itself does the
     * consuming, and a binding with nothing queued costs one call.
     */
    private static void mrityu$drop(class_304 binding) {
        // Consume every queued press of this key.
        while (binding.method_1436()) {
        }
    }

    /**
     * Cancelled at HEAD, so none of method_1583 runs while held.
     */
    @Inject(method = "method_1583", at = @At("HEAD"), cancellable = true)
    private void mrityu$noUse(CallbackInfo info) {
        if (HeldInputGate.isHeld()) {
            info.cancel();
        }
    }

    @Inject(method = "method_1590", at = @At("HEAD"), cancellable = true)
    private void mrityu$noMining(boolean pressed, CallbackInfo info) {
        // The pressed flag is not read, so press and release are both dropped alike.
        if (HeldInputGate.isHeld()) {
            info.cancel();
        }
    }
}
