/*
 * While HeldInputGate is held, this forces field_46964 to false after method_54755 completes. It
 * also makes method_54746 return true for every entity. Both apply only to a class_8921 that is
 * not also a class_8915, so class_8915 instances keep their normal behaviour.
 */
package cyou.rimuru.mrityu.client.mixin;

import cyou.rimuru.mrityu.client.boss.HeldInputGate;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_8915;
import net.minecraft.class_8921;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_8921.class)
abstract class TickRateManagerClientMixin {

    @Inject(method = "method_54755", at = @At("TAIL"))
    private void mrityu$timeHeld(CallbackInfo info) {
        // The double cast through Object is needed because the mixin class is not a declared
        // subtype of class_8921 at compile time.
        class_8921 manager = (class_8921) (Object) this;
        if (!((Object) manager instanceof class_8915) && HeldInputGate.isHeld()) {
            // Written at TAIL, so it overrides whatever method_54755 has just set.
            manager.field_46964 = false;
        }
    }

    @Inject(method = "method_54746", at = @At("HEAD"), cancellable = true)
    private void mrityu$everyoneHeld(class_1297 entity, CallbackInfoReturnable<Boolean> returnable) {
        if (!(((Object) this) instanceof class_8915) && HeldInputGate.isHeld()) {
            // The entity argument is never inspected, so the answer is the same for all entities.
            returnable.setReturnValue(true);
        }
    }
}
