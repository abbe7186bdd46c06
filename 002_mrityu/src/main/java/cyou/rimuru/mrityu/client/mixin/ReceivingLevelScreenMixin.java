/*
 * The background hook and the main render hook of class_434 both go through one helper, so both
 * draw paths are hidden or covered by the same rule on the same frame.
 */
package cyou.rimuru.mrityu.client.mixin;

import cyou.rimuru.mrityu.Il1lI.MirrorCrossing;

import net.minecraft.class_332;
import net.minecraft.class_434;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hides the level-loading screen while {@link MirrorCrossing} holds a crossing, or covers it with the
 * fill color {@link MirrorCrossing} supplies; otherwise the screen draws as usual.
 */
@Mixin(class_434.class)
abstract class ReceivingLevelScreenMixin {
    @Inject(method = "method_25420", at = @At("HEAD"), cancellable = true)
    private void mrityuDemo$maskBackground(class_332 graphics, int mouseX, int mouseY, float partialTick, CallbackInfo ci) {
        mrityuDemo$mask(graphics, ci);
    }

    @Inject(method = "method_25394", at = @At("HEAD"), cancellable = true)
    private void mrityuDemo$maskText(class_332 graphics, int mouseX, int mouseY, float partialTick, CallbackInfo ci) {
        mrityuDemo$mask(graphics, ci);
    }

    private void mrityuDemo$mask(class_332 graphics, CallbackInfo ci) {
        // The hold test comes first: while it is true nothing is drawn, not even the fill.
        if (MirrorCrossing.isHolding()) {
            ci.cancel();
            return;
        }

        // The value from coverColor is passed straight to method_25294 as the fill color. Zero means no
        // cover, so the screen then draws normally.
        int alpha = MirrorCrossing.coverColor();
        if (alpha != 0) {
            // The rectangle runs from 0,0 to the graphics' width and height, covering the whole
            // screen before the original drawing is skipped.
            graphics.method_25294(0, 0, graphics.method_51421(), graphics.method_51443(), alpha);
            ci.cancel();
        }
    }
}
