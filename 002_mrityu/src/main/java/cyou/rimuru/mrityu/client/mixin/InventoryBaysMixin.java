/*
 * Intercepts every write to field_7545 inside class_1661.method_7374 and method_7365. The slot
 * rules apply only when the owner field_7546 is a class_746; any other owner gets the incoming
 * slot stored as given.
 */
package cyou.rimuru.mrityu.client.mixin;

import cyou.rimuru.mrityu.client.boss.BossState;
import cyou.rimuru.mrityu.client.boss.HeldInputGate;

import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(class_1661.class)
abstract class InventoryBaysMixin {

    @Shadow
    @Final
    public class_1657 field_7546;

    /**
     * require = 3 makes mixin application fail unless at least three writes are matched across the
     * two methods.
     */
    @Redirect(method = {"method_7374", "method_7365"},
            at = @At(value = "FIELD", opcode = 181,
                     target = "Lnet/minecraft/class_1661;field_7545:I"),
            require = 3)
    private void mrityu$fourSlots(class_1661 inventory, int slot) {
        // For a class_746 owner, HeldInputGate.isHeld() drops the write and keeps the old slot.
        if (field_7546 instanceof class_746 && HeldInputGate.isHeld()) {
            return;
        }

        inventory.field_7545 = field_7546 instanceof class_746
                && BossState.isLimited() ? BossState.selectSlot(inventory.field_7545, slot) : slot;
    }
}
