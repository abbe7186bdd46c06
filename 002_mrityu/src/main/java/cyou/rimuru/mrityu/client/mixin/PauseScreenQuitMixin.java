/*
 * Calls II1I.do__7.if_() at the head of method_47632 on class_433. The hook reads no result and
 * never cancels, so the original handling always follows.
 */
package cyou.rimuru.mrityu.client.mixin;

import cyou.rimuru.mrityu.tamper.II1I;

import net.minecraft.class_433;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Notifies {@link II1I} when the player quits through the pause menu.
 */
@Mixin(class_433.class)
abstract class PauseScreenQuitMixin {
    @Inject(method = "method_47632", at = @At("HEAD"))
    private void mrityuDemo$quitByHand(CallbackInfo ci) {
        II1I.do__7.if_();
    }
}
