/*
 * Targets the nested class_528$class_4272 by name. At the head of method_20164 it calls
 * II1I.do__7.if_() without cancelling, so the original path always continues.
 */
package cyou.rimuru.mrityu.client.mixin;

import cyou.rimuru.mrityu.tamper.II1I;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * The single-player counterpart of {@code ServerListJoinMixin}: notifies {@link II1I} when the
 * player opens a world from the world list.
 */
@Mixin(targets = "net/minecraft/class_528$class_4272")
abstract class WorldListJoinMixin {
    @Inject(method = "method_20164", at = @At("HEAD"))
    private void mrityuDemo$joinByHand(CallbackInfo ci) {
        II1I.do__7.if_();
    }
}
