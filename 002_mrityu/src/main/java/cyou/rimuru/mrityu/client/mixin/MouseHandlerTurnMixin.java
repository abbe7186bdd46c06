/*
 * Wraps every read of four class_312 fields inside three of its methods. When a screen is open and
 * IlIlI.if__2() is true, it returns a changed value instead of the raw one. The two position
 * fields are reflected across the window size, and the two delta fields in method_55793 are
 * negated. mrityu$turned() is checked on each read, not once per call.
 */
package cyou.rimuru.mrityu.client.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import cyou.rimuru.mrityu.Il1lI.IlIlI;

import net.minecraft.class_310;
import net.minecraft.class_312;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;

/**
 * While a screen is open and {@link IlIlI} is active, cursor positions read by the mouse handler
 * are mirrored across the window and drag deltas are inverted.
 */
@Mixin(class_312.class)
abstract class MouseHandlerTurnMixin {
    @Shadow
    @Final
    private class_310 field_1779;

    @WrapOperation(
            method = {"method_1601", "method_1598", "method_55793"},
            at = @At(
                    value = "FIELD",
                    target = "Lnet/minecraft/class_312;field_1795:D",
                    opcode = Opcodes.GETFIELD))
    private double mrityu$turnX(class_312 handler, Operation<Double> reading) {
        double raw = reading.call(handler);
        // X is reflected against method_4480: with a value of 854, a raw x of 100 reads as 754,
        // and reflecting 754 again gives back 100.
        return mrityu$turned() ? field_1779.method_22683().method_4480() - raw : raw;
    }

    @WrapOperation(
            method = {"method_1601", "method_1598", "method_55793"},
            at = @At(
                    value = "FIELD",
                    target = "Lnet/minecraft/class_312;field_1794:D",
                    opcode = Opcodes.GETFIELD))
    private double mrityu$turnY(class_312 handler, Operation<Double> reading) {
        double raw = reading.call(handler);
        // Same reflection for y against method_4507: with 480, a raw 30 becomes 450.
        return mrityu$turned() ? field_1779.method_22683().method_4507() - raw : raw;
    }

    @WrapOperation(
            method = "method_55793",
            at = @At(
                    value = "FIELD",
                    target = "Lnet/minecraft/class_312;field_1789:D",
                    opcode = Opcodes.GETFIELD))
    private double mrityu$dragX(class_312 handler, Operation<Double> reading) {
        double raw = reading.call(handler);
        // Negating the delta keeps drags consistent with the reflected positions: a move of +5
        // reads as -5.
        return mrityu$turned() ? -raw : raw;
    }

    @WrapOperation(
            method = "method_55793",
            at = @At(
                    value = "FIELD",
                    target = "Lnet/minecraft/class_312;field_1787:D",
                    opcode = Opcodes.GETFIELD))
    private double mrityu$dragY(class_312 handler, Operation<Double> reading) {
        double raw = reading.call(handler);
        return mrityu$turned() ? -raw : raw;
    }

    /**
     * With field_1755 null, every wrapped read passes through unchanged.
     */
    private boolean mrityu$turned() {
        return field_1779.field_1755 != null && IlIlI.if__2();
    }
}
