/*
 * Cancels class_1661.method_7373 outright when HeldInputGate.isHeld() holds and the owner's level has
 * field_9236 set, so field_7545 cannot change through that method then. It shares that method head
 * with InventoryScrollMixin, which steps back under the same HeldInputGate.isHeld() condition.
 */
package cyou.rimuru.mrityu.client.mixin;

import cyou.rimuru.mrityu.client.boss.HeldInputGate;

import net.minecraft.class_1657;
import net.minecraft.class_1661;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1661.class)
abstract class InventoryStoppedMixin {

    @Shadow
    @Final
    public class_1657 field_7546;

    @Inject(method = "method_7373", at = @At("HEAD"), cancellable = true)
    private void mrityu$slotHeld(double scroll, CallbackInfo info) {
        if (HeldInputGate.isHeld()
                && field_7546.method_37908().field_9236) {
            info.cancel();
        }
    }
}
