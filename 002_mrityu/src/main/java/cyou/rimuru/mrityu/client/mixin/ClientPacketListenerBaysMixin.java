/*
 * Intercepts the write to class_1661.field_7545 inside class_634.method_11135, where opcode 181 is
 * PUTFIELD.
 */
package cyou.rimuru.mrityu.client.mixin;

import cyou.rimuru.mrityu.client.boss.BossState;
import cyou.rimuru.mrityu.client.boss.HeldInputGate;

import net.minecraft.class_1661;
import net.minecraft.class_634;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(class_634.class)
abstract class ClientPacketListenerBaysMixin {

    /**
     * While HeldInputGate.isHeld() holds, the write is dropped and the old slot stays. Otherwise, while
     * BossState.isLimited() holds, BossState.selectSlot receives the current and incoming slots and its result is
     * stored. Failing both, the incoming slot is stored unchanged.
     */
    @Redirect(method = "method_11135",
            at = @At(value = "FIELD", opcode = 181,
                     target = "Lnet/minecraft/class_1661;field_7545:I"))
    private void mrityu$fourSlots(class_1661 inventory, int slot) {
        if (HeldInputGate.isHeld()) {
            return;
        }

        if (BossState.isLimited()) {
            inventory.field_7545 = BossState.selectSlot(inventory.field_7545,
                    slot);
            return;
        }
        inventory.field_7545 = slot;
    }
}
