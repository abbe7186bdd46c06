/*
 * Applies to both class_337 and class_359. It cancels their method_1796 from the head whenever
 * CutsceneDirector.hideHud() returns true, so none of that method runs; otherwise the original
 * runs untouched.
 */
package cyou.rimuru.mrityu.client.mixin;

import cyou.rimuru.rimulib.client.cinematic.CutsceneDirector;

import net.minecraft.class_332;
import net.minecraft.class_337;
import net.minecraft.class_359;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * The injector must find a method_1796 taking a class_332 in both targets.
 */
@Mixin({class_337.class, class_359.class})
abstract class FilmOverlayMixin {

    @Inject(method = "method_1796", at = @At("HEAD"),
            cancellable = true)
    private void mrityu$film(class_332 graphics, CallbackInfo info) {
        if (CutsceneDirector.hideHud()) {
            info.cancel();
        }
    }
}
