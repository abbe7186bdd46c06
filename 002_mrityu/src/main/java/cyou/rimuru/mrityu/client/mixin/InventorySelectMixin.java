/*
 * Routes field_7545 writes in class_310.method_1508 and method_1511 through the shared slot rule:
 * the write is dropped while HeldInputGate.isHeld() holds, passed through BossState.selectSlot while BossState.isLimited()
 * holds, and otherwise stored as given. Unlike the class_1661 redirects, this one has no owner
 * check.
 */
package cyou.rimuru.mrityu.client.mixin;

import cyou.rimuru.mrityu.client.boss.BossState;
import cyou.rimuru.mrityu.client.boss.HeldInputGate;

import net.minecraft.class_1661;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(class_310.class)
abstract class InventorySelectMixin {

    @Redirect(method = {"method_1508", "method_1511"},
            at = @At(value = "FIELD", opcode = 181,
                     target = "Lnet/minecraft/class_1661;field_7545:I"))
    private void mrityu$fourSlots(class_1661 inventory, int slot) {
        if (HeldInputGate.isHeld()) {
            return;
        }

        inventory.field_7545 = BossState.isLimited() ? BossState.selectSlot(inventory.field_7545, slot) : slot;
    }
}
