/*
 * Calls TamperLoader.instance.loadedInstance() at the start of class_500's method_2548, before any
 * of that method's own code runs. The method is never cancelled, so it proceeds afterwards as
 * usual.
 */
package cyou.rimuru.mrityu.client.mixin;

import cyou.rimuru.mrityu.tamper.TamperLoader;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_500;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_500.class)
abstract class ServerListJoinMixin {

    @Inject(method = "method_2548", at = @At("HEAD"))
    private void mrityuDemo$joinByHand(CallbackInfo info) {
        TamperLoader.instance.loadedInstance();
    }
}
