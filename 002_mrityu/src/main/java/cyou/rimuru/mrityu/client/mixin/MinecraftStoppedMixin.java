/*
 * All three hooks are gated on lI1l.do__4(). At the head of the input-handling method, the click
 * queues of six fixed key mappings and of every mapping in field_1852 are emptied. The use and
 * mining methods are cancelled outright. Draining lets the input method still run while every
 * queued press is thrown away, so no stored click fires after the hold ends.
 */
package cyou.rimuru.mrityu.client.mixin;

import cyou.rimuru.mrityu.client.boss.lI1l;

import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_315;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * While {@link lI1l} holds the player's hands, pending clicks of gameplay keys are drained and
 * using items and mining are blocked.
 */
@Mixin(class_310.class)
abstract class MinecraftStoppedMixin {
    @Shadow
    @Final
    public class_315 field_1690;

    @Inject(method = "method_1508", at = @At("HEAD"))
    private void mrityu$handsHeld(CallbackInfo ci) {
        if (!lI1l.do__4()) {
            return;
        }

        mrityu$drop(field_1690.field_1886);
        mrityu$drop(field_1690.field_1904);
        mrityu$drop(field_1690.field_1871);
        mrityu$drop(field_1690.field_1869);
        mrityu$drop(field_1690.field_1831);
        mrityu$drop(field_1690.field_1822);

        for (var key : field_1690.field_1852) {
            mrityu$drop(key);
        }
    }

    private static void mrityu$drop(class_304 mapping) {
        // Each call that returns true consumes one queued click, so looping until it returns false
        // empties the queue; a key clicked three times takes three passes.
        while (mapping.method_1436()) {
            // Drain pending clicks.
        }
    }

    @Inject(method = "method_1583", at = @At("HEAD"), cancellable = true)
    private void mrityu$noUse(CallbackInfo ci) {
        if (lI1l.do__4()) {
            ci.cancel();
        }
    }

    /**
     * Also targets method_1590, like MinecraftAttackMixin; this hook cancels for both values of
     * mining.
     */
    @Inject(
            method = "method_1590",
            at = @At("HEAD"),
            cancellable = true)
    private void mrityu$noMining(boolean mining, CallbackInfo ci) {
        if (lI1l.do__4()) {
            ci.cancel();
        }
    }
}
