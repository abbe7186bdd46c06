/*
 * Calls TamperLoader.instance.loadedInstance() just before class_433 invokes method_73360 on
 * class_310 with a class_2561 argument.
 */
package cyou.rimuru.mrityu.client.mixin;

import cyou.rimuru.mrityu.tamper.TamperLoader;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_433;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_433.class)
abstract class PauseScreenQuitMixin {

    /**
     * The wildcard method selector hooks every method of class_433 that contains that call, once
     * per call site reached; the call itself is never cancelled.
     */
    @Inject(method = "*", at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/class_310;method_73360(Lnet/minecraft/class_2561;)V"))
    private void mrityuDemo$quitByHand(CallbackInfo info) {
        TamperLoader.instance.loadedInstance();
    }
}
