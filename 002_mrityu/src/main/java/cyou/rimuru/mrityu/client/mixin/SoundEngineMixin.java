/*
 * At the head of method_4854 on the sound engine, passes each incoming class_1113 to IlI1.do__4
 * and cancels when it returns true. A false result lets the engine handle the sound normally.
 */
package cyou.rimuru.mrityu.client.mixin;

import cyou.rimuru.mrityu.client.boss.IlI1;

import net.minecraft.class_1113;
import net.minecraft.class_1140;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Refuses to play sounds that {@link IlI1} holds back.
 */
@Mixin(class_1140.class)
abstract class SoundEngineMixin {
    @Inject(method = "method_4854", at = @At("HEAD"), cancellable = true)
    private void mrityu$hung(class_1113 instance, CallbackInfo ci) {
        if (IlI1.do__4(instance)) {
            ci.cancel();
        }
    }
}
