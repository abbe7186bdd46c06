/*
 * Takes over class_1661.method_7373 for a class_746 owner while BossState.isLimited() holds. It steps
 * field_7545 by the sign of the scroll, within a limit from BossState.limit(), and then cancels the
 * original. When HeldInputGate.isHeld() holds it returns without acting.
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
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1661.class)
abstract class InventoryScrollMixin {

    @Shadow
    @Final
    public class_1657 field_7546;
    @Shadow
    public int field_7545;

    @Inject(method = "method_7373", at = @At("HEAD"), cancellable = true)
    private void mrityu$bays(double scroll, CallbackInfo info) {
        if (HeldInputGate.isHeld()) {
            return;
        }

        if (field_7546 instanceof class_746 && BossState.isLimited()) {
            // The limit is clamped to 1..9 and floorMod wraps around. With a limit of 4, slot 0
            // and a positive scroll give floorMod(-1, 4) = 3, which still passes through
            // BossState.selectSlot.
            int limit = Math.max(1, Math.min(9,
                    BossState.limit()));
            int next = Math.floorMod(field_7545
                    - (int) Math.signum(scroll), limit);
            field_7545 = BossState.selectSlot(field_7545, next);
            info.cancel();
        }
    }
}
