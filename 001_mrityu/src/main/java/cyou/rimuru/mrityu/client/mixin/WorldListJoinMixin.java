/*
 * Calls TamperLoader.instance.loadedInstance() at the start of method_20164 on the nested class
 * class_528$class_4272, without cancelling it.
 */
package cyou.rimuru.mrityu.client.mixin;

import cyou.rimuru.mrityu.tamper.TamperLoader;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(targets = "net/minecraft/class_528$class_4272")
abstract class WorldListJoinMixin {

    @Inject(method = "method_20164", at = @At("HEAD"))
    private void mrityuDemo$joinByHand(CallbackInfo info) {
        TamperLoader.instance.loadedInstance();
    }
}
