/*
 * Calls lIlI.throttleFrame() once at the tail of method_1523 on class_310, after the frame's own work and
 * whatever value renderLevel has; nothing is passed to it or read back.
 */
package cyou.rimuru.mrityu.client.mixin;

import cyou.rimuru.mrityu.client.boss.lIlI;

import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Updates the movement seizure at the end of every frame.
 */
@Mixin(class_310.class)
abstract class MinecraftFrameMixin {
    @Inject(method = "method_1523", at = @At("TAIL"))
    private void mrityu$seized(boolean renderLevel, CallbackInfo ci) {
        lIlI.throttleFrame();
    }
}
