/*
 * Whenever SkyHider.isHidden() is true, this skips method_62303 and method_62304 of class_9975
 * entirely by cancelling each at its head. Both hooks share one private check, so the two methods
 * are always hidden or shown together.
 */
package cyou.rimuru.mrityu.client.mixin;

import cyou.rimuru.mrityu.render.SkyHider;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_12131;
import net.minecraft.class_4587;
import net.minecraft.class_9975;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_9975.class)
abstract class SkySunMoonMixin {

    @Inject(method = "method_62303", at = @At("HEAD"), cancellable = true)
    private void mrityu$noSun(float tickDelta, class_4587 matrices, CallbackInfo info) {
        if (mrityu$hidden()) {
            info.cancel();
        }
    }

    @Inject(method = "method_62304", at = @At("HEAD"), cancellable = true)
    private void mrityu$noMoon(class_12131 state, float tickDelta, class_4587 matrices, CallbackInfo info) {
        if (mrityu$hidden()) {
            info.cancel();
        }
    }

    /**
     * Read fresh on every call, so a change in SkyHider takes effect from the next invocation with
     * no state kept here.
     */
    private static boolean mrityu$hidden() {
        return SkyHider.isHidden();
    }
}
