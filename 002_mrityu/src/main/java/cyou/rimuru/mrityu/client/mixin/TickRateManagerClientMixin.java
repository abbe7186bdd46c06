/*
 * Both hooks on class_8921 first check that this object is not a class_8915, because the injected
 * code also runs for instances of that subclass. Only then do they consult lI1l.do__4().
 */
package cyou.rimuru.mrityu.client.mixin;

import cyou.rimuru.mrityu.client.boss.lI1l;

import net.minecraft.class_1297;
import net.minecraft.class_8915;
import net.minecraft.class_8921;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * While {@link lI1l} holds the player, the client-side tick rate manager stops ticking and
 * treats every entity as frozen. The server-side subclass is left alone.
 */
@Mixin(class_8921.class)
abstract class TickRateManagerClientMixin {
    @Inject(method = "method_54755", at = @At("TAIL"))
    private void mrityu$timeHeld(CallbackInfo ci) {
        class_8921 manager = (class_8921) (Object) this;
        // Runs at the tail, after the method's own update, so false is the value left in
        // field_46964 while the hold is active.
        if (!((Object) manager instanceof class_8915) && lI1l.do__4()) {
            manager.field_46964 = false;
        }
    }

    @Inject(
            method = "method_54746",
            at = @At("HEAD"),
            cancellable = true)
    private void mrityu$everyoneHeld(class_1297 entity, CallbackInfoReturnable<Boolean> cir) {
        // Returning true at the head skips the original test entirely, for every entity passed in.
        if (!((Object) this instanceof class_8915) && lI1l.do__4()) {
            cir.setReturnValue(true);
        }
    }
}
