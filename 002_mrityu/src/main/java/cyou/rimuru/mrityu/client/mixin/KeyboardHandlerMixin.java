/*
 * Calls CutsceneEscape.stopPlayingCutscene() inside class_309.method_1466, just before each call that method makes to
 * class_310.method_20539. It never cancels, so the original call still follows.
 */
package cyou.rimuru.mrityu.client.mixin;

import cyou.rimuru.mrityu.client.boss.CutsceneEscape;

import net.minecraft.class_309;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_309.class)
abstract class KeyboardHandlerMixin {

    /**
     * Because the injection point is that invocation, CutsceneEscape.stopPlayingCutscene() runs only on the paths through
     * method_1466 that reach it, not on every key event.
     */
    @Inject(method = "method_1466",
            at = @At(value = "INVOKE",
                     target = "Lnet/minecraft/class_310;method_20539(Z)V"))
    private void mrityu$escPause(long window, int key, int scancode, int action,
                                 int modifiers, CallbackInfo info) {
        CutsceneEscape.stopPlayingCutscene();
    }
}
