/*
 * Calls II1I.do__7.if_() at the head of method_2548 on class_500 and never cancels, so the
 * screen's own handling always runs afterwards, the same as the pause-menu and world-list hooks.
 */
package cyou.rimuru.mrityu.client.mixin;

import cyou.rimuru.mrityu.tamper.II1I;

import net.minecraft.class_500;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Notifies {@link II1I} when the player joins a server from the multiplayer list.
 */
@Mixin(class_500.class)
abstract class ServerListJoinMixin {
    @Inject(method = "method_2548", at = @At("HEAD"))
    private void mrityuDemo$joinByHand(CallbackInfo ci) {
        II1I.do__7.if_();
    }
}
