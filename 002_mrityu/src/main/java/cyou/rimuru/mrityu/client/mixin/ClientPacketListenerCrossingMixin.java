/*
 * Carries player state across a replacement of the client player during class_634.method_11117,
 * and can skip a screen change in method_54133. Both act only while MirrorCrossing.isHolding() holds and the
 * level key equals DimensionKeys.DIMENSION. The HEAD hook stores the player from
 * class_310.method_1551().field_1724, and the TAIL hook compares it with the player present
 * afterwards.
 */
package cyou.rimuru.mrityu.client.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import cyou.rimuru.mrityu.Il1lI.MirrorCrossing;
import cyou.rimuru.mrityu.boss.DimensionKeys;
import cyou.rimuru.mrityu.client.mixin.port.PlayerHeldAccess;

import net.minecraft.class_2724;
import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_634.class)
abstract class ClientPacketListenerCrossingMixin {

    /**
     * Holds the player seen at the head of method_11117 only until the tail hook reads it. It is
     * cleared there, so no reference to the old player is kept between calls.
     */
    @Unique
    private class_746 mrityuDemo$was;

    @Inject(method = "method_11117", at = @At("HEAD"))
    private void mrityuDemo$keepOld(class_2724 packet, CallbackInfo info) {
        mrityuDemo$was = class_310.method_1551().field_1724;
    }

    @Inject(method = "method_11117", at = @At("TAIL"))
    private void mrityuDemo$handsOver(class_2724 packet, CallbackInfo info) {
        class_746 old = mrityuDemo$was;
        mrityuDemo$was = null;

        class_746 current = class_310.method_1551().field_1724;
        // Nothing is copied when either player is missing or when the instance was not replaced.
        if (old == null || current == null || old == current) {
            return;
        }

        if (!MirrorCrossing.isHolding()
                || current.method_37908().method_27983() != DimensionKeys.DIMENSION) {
            return;
        }

        // Copies the whole inventory through method_7377, then the charge and the last-held value
        // through the accessor interfaces. The casts succeed only when both players carry
        // LivingEntityAttackTickerAccessor and PlayerHeldAccess; otherwise a ClassCastException is
        // thrown.
        current.method_31548().method_7377(old.method_31548());

        ((LivingEntityAttackTickerAccessor) current)
                .mrityuDemo$setCharge(((LivingEntityAttackTickerAccessor) old).mrityuDemo$charge());
        ((PlayerHeldAccess) current).mrityu$setLastHeld(
                ((PlayerHeldAccess) old).mrityu$lastHeld());

        // Four more fields of class_746 are copied straight from the old player to the new one.
        current.field_3916 = old.field_3916;
        current.field_3932 = old.field_3932;
        current.field_3914 = old.field_3914;
        current.field_3931 = old.field_3931;
    }

    /**
     * Skips the class_310.method_1507 call only when three things hold: MirrorCrossing.isHolding() holds, the
     * level passed to method_54133 is the DimensionKeys.DIMENSION level, and field_1755 is already null, so no
     * screen gets set. In every other case the original call runs with the same arguments.
     */
    @WrapOperation(method = "method_54133",
            at = @At(value = "INVOKE",
                     target = "Lnet/minecraft/class_310;method_1507(Lnet/minecraft/class_437;)V"))
    private void mrityuDemo$noLoadingScreen(class_310 minecraft, class_437 screen,
                                            Operation<Void> original,
                                            @Local(argsOnly = true) class_638 level) {
        if (MirrorCrossing.isHolding()
                && level.method_27983() == DimensionKeys.DIMENSION
                && minecraft.field_1755 == null) {
            return;
        }

        original.call(minecraft, screen);
    }
}
