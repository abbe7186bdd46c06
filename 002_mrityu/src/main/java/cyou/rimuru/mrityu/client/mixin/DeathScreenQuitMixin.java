/*
 * Calls TamperLoader.instance.loadedInstance() at the head of class_418.method_22364. This is the same call that
 * CreateWorldJoinMixin makes from class_525.method_2736, so both entry points reach it before
 * their original bodies run.
 */
package cyou.rimuru.mrityu.client.mixin;

import cyou.rimuru.mrityu.tamper.TamperLoader;

import net.minecraft.class_418;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_418.class)
abstract class DeathScreenQuitMixin {

    @Inject(method = "method_22364", at = @At("HEAD"))
    private void mrityuDemo$quitByHand(CallbackInfo info) {
        TamperLoader.instance.loadedInstance();
    }
}
