/*
 * Calls TamperLoader.instance.loadedInstance() at the head of class_525.method_2736, so the call happens each time that
 * method is entered, before its original body.
 */
package cyou.rimuru.mrityu.client.mixin;

import cyou.rimuru.mrityu.tamper.TamperLoader;

import net.minecraft.class_525;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_525.class)
abstract class CreateWorldJoinMixin {

    @Inject(method = "method_2736", at = @At("HEAD"))
    private void mrityuDemo$createByHand(CallbackInfo info) {
        TamperLoader.instance.loadedInstance();
    }
}
