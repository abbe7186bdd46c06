/*
 * Cancels the level renderer's cloud-drawing method at its head, before any of its work, whenever
 * CloudGate.isActive() returns true. The flag is read on every call, so clouds draw again as soon as it
 * turns false.
 */
package cyou.rimuru.mrityu.client.mixin;

import cyou.rimuru.mrityu.render.CloudGate;

import net.minecraft.class_4587;
import net.minecraft.class_761;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Skips cloud rendering whenever {@link CloudGate} asks for it.
 */
@Mixin(class_761.class)
abstract class LevelRendererCloudMixin {
    /**
     * The parameters match the target's signature so Mixin can bind the injection; none of them
     * are read.
     */
    @Inject(method = "method_3259", at = @At("HEAD"), cancellable = true)
    private void mrityu$mirror(
            class_4587 pose,
            Matrix4f modelViewMatrix,
            Matrix4f projectionMatrix,
            float partialTick,
            double camX,
            double camY,
            double camZ,
            CallbackInfo info) {
        if (CloudGate.isActive()) {
            info.cancel();
        }
    }
}
