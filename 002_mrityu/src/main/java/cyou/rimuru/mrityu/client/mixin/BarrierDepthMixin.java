/*
 * Brackets class_761.method_3251 with a pair of calls when it runs for the layer returned by
 * class_1921.method_23583(). TranslucentGlStateGuard.beforeTranslucent() runs before the original body and TranslucentGlStateGuard.afterTranslucent() runs after
 * it returns, so whatever TranslucentGlStateGuard sets up is paired with its teardown around that one layer.
 */
package cyou.rimuru.mrityu.client.mixin;

import cyou.rimuru.mrityu.client.boss.TranslucentGlStateGuard;

import net.minecraft.class_1921;
import net.minecraft.class_761;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_761.class)
abstract class BarrierDepthMixin {

    /**
     * Both hooks target the same method with require = 0. If that method is not found, neither
     * hook applies and no mixin error is raised, so the pair stays balanced.
     */
    @Inject(method = "method_3251", at = @At("HEAD"), require = 0)
    private void mrityuDemo$beforeWater(class_1921 layer, double cameraX, double cameraY, double cameraZ,
                                        Matrix4f frustumMatrix, Matrix4f projectionMatrix, CallbackInfo info) {
        if (layer == class_1921.method_23583()) {
            TranslucentGlStateGuard.beforeTranslucent();
        }
    }

    @Inject(method = "method_3251", at = @At("RETURN"), require = 0)
    private void mrityuDemo$afterWater(class_1921 layer, double cameraX, double cameraY, double cameraZ,
                                       Matrix4f frustumMatrix, Matrix4f projectionMatrix, CallbackInfo info) {
        if (layer == class_1921.method_23583()) {
            TranslucentGlStateGuard.afterTranslucent();
        }
    }
}
