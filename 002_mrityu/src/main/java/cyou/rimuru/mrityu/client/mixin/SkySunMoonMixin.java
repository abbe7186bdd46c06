/*
 * Both hooks sit in method_3257 of the level renderer and share one instance flag. Each texture
 * bind sets the flag again, and the next draw call reads it, so only a draw that follows a sun or
 * moon bind in that method is affected.
 */
package cyou.rimuru.mrityu.client.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import cyou.rimuru.mrityu.Il1lI.III1I;

import net.minecraft.class_2960;
import net.minecraft.class_761;
import net.minecraft.class_9801;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Skips drawing the sun and the moon while {@link III1I} asks for it: binding one of their
 * textures marks the next sky draw call to be dropped.
 */
@Mixin(class_761.class)
abstract class SkySunMoonMixin {
    /**
     * Set by the texture wrap and cleared by the draw wrap after one skip, so at most one draw is
     * dropped per matching bind.
     */
    @Unique
    private boolean mrityu$skipDraw;

    @WrapOperation(
            method = "method_3257",
            at = @At(value = "INVOKE", target = "Lcom/mojang/blaze3d/systems/RenderSystem;setShaderTexture(ILnet/minecraft/class_2960;)V"))
    private void mrityu$which(int sampler, class_2960 texture, Operation<Void> original) {
        String path = texture.method_12832();
        // Matching uses the path alone, so a texture in any namespace with either path also
        // matches; the original bind still runs in every case.
        mrityu$skipDraw = III1I.new_()
                && (path.equals("textures/environment/sun.png") || path.equals("textures/environment/moon_phases.png"));
        original.call(sampler, texture);
    }

    @WrapOperation(
            method = "method_3257",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_286;method_43433(Lnet/minecraft/class_9801;)V"))
    private void mrityu$draw(class_9801 mesh, Operation<Void> original) {
        if (mrityu$skipDraw) {
            mrityu$skipDraw = false;
            // The skipped mesh is closed here because it never reaches the original call.
            mesh.close();
            return;
        }

        original.call(mesh);
    }
}
