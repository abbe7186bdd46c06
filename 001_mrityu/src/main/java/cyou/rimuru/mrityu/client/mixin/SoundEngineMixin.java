/*
 * For any sound that SoundSuppressor.isSuppressed accepts, this short-circuits method_4854 of
 * class_1140 and returns the constant field_60956 of class_11518 instead. Sounds that are not
 * suppressed go through unchanged.
 */
package cyou.rimuru.mrityu.client.mixin;

import cyou.rimuru.mrityu.client.boss.SoundSuppressor;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1113;
import net.minecraft.class_1140;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_1140.class)
abstract class SoundEngineMixin {

    @Inject(method = "method_4854", at = @At("HEAD"), cancellable = true)
    private void mrityu$hung(class_1113 sound, CallbackInfoReturnable<class_1140.class_11518> returnable) {
        if (SoundSuppressor.isSuppressed(sound)) {
            // Setting a return value on a cancellable callback ends the method here, so none of
            // its body runs for this sound.
            returnable.setReturnValue(class_1140.class_11518.field_60956);
        }
    }
}
