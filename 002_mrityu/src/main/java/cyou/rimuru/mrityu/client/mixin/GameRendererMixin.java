/*
 * Hooks class_757.method_3192 in two ways. After the method finishes, it calls CrossingCoverLayer.onFrameEnd() and
 * then FrameEnd.finish(). Inside it, the values returned by class_312.method_1603 and method_1604 are
 * mirrored while a screen is open and FrameEnd.isEnabled() holds. Mirroring subtracts x from
 * method_22683().method_4480() and y from method_4507(); if method_4480() returns 854, an x of 100
 * becomes 754.
 */
package cyou.rimuru.mrityu.client.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import cyou.rimuru.mrityu.Il1lI.CrossingCoverLayer;
import cyou.rimuru.mrityu.render.FrameEnd;

import net.minecraft.class_310;
import net.minecraft.class_312;
import net.minecraft.class_757;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_757.class)
abstract class GameRendererMixin {

    /**
     * This shadowed instance supplies both the open screen in field_1755 and the window used for
     * mirroring.
     */
    @Shadow
    @Final
    class_310 field_4015;

    @Inject(method = "method_3192",
            at = @At("TAIL"))
    private void mrityu$frameDrawn(class_9779 deltaTracker, boolean active, CallbackInfo info) {
        CrossingCoverLayer.onFrameEnd();
        FrameEnd.finish();
    }

    @WrapOperation(method = "method_3192",
            at = @At(value = "INVOKE",
                     target = "Lnet/minecraft/class_312;method_1603()D"))
    private double mrityu$turnX(class_312 mouse, Operation<Double> original) {
        double x = original.call(mouse);

        // Only the reads inside method_3192 are wrapped. The same mouse calls made elsewhere still
        // return unmirrored values.
        if (field_4015.field_1755 != null && FrameEnd.isEnabled()) {
            return field_4015.method_22683().method_4480() - x;
        }
        return x;
    }

    @WrapOperation(method = "method_3192",
            at = @At(value = "INVOKE",
                     target = "Lnet/minecraft/class_312;method_1604()D"))
    private double mrityu$turnY(class_312 mouse, Operation<Double> original) {
        double y = original.call(mouse);

        if (field_4015.field_1755 != null && FrameEnd.isEnabled()) {
            return field_4015.method_22683().method_4507() - y;
        }
        return y;
    }
}
