/*
 * While FrameEnd is enabled, this mirrors the results of method_68880 and method_68884 by
 * subtracting each from the window's method_4486 or method_4502 value. Both hooks run at RETURN,
 * so the original computation still happens and only its result is replaced.
 */
package cyou.rimuru.mrityu.client.mixin;

import cyou.rimuru.mrityu.render.FrameEnd;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1041;
import net.minecraft.class_312;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_312.class)
abstract class MouseHandlerTurnMixin {

    @Inject(method = "method_68880", at = @At("RETURN"), cancellable = true)
    private static void mrityu$turnX(class_1041 window, double delta, CallbackInfoReturnable<Double> returnable) {
        if (FrameEnd.isEnabled()) {
            // If method_4486 returns 1920 and the original result is 400, the caller receives
            // 1520; an original result of 0 becomes the full 1920.
            returnable.setReturnValue(window.method_4486() - returnable.getReturnValueD());
        }
    }

    @Inject(method = "method_68884", at = @At("RETURN"), cancellable = true)
    private static void mrityu$turnY(class_1041 window, double delta, CallbackInfoReturnable<Double> returnable) {
        if (FrameEnd.isEnabled()) {
            returnable.setReturnValue(window.method_4502() - returnable.getReturnValueD());
        }
    }
}
