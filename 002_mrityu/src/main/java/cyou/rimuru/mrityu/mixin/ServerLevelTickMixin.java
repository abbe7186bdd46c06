/*
 * Three injectors on class_3218.method_18765. At the head, the game time may be advanced by one
 * and ClockSweep.sweep runs with true. At the tail, sweep runs again with false.
 */
package cyou.rimuru.mrityu.mixin;

import cyou.rimuru.mrityu.boss.ClockGuard;
import cyou.rimuru.mrityu.boss.ClockSweep;

import java.util.function.BooleanSupplier;

import net.minecraft.class_3218;
import net.minecraft.class_5268;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// at the head of ServerLevel.tick: while ClockGuard says so, the game time
// is advanced by one tick, as long as this level ticks time and is not frozen
@Mixin(class_3218.class)
abstract class ServerLevelTickMixin {

    /**
     * Shadowed field_24456, the object whose method_29034 receives the new time value.
     */
    @Shadow
    @Final
    private class_5268 field_24456;

    @Shadow
    @Final
    private boolean field_25143;

    @Inject(method = "method_18765", at = @At("HEAD"))
    private void ryuu$clockRuns(BooleanSupplier shouldKeepTicking, CallbackInfo ci) {
        class_3218 self = (class_3218) (Object) this;

        // Any one of three conditions skips the bump: field_25143 is false,
        // method_54719().method_54751() is true, or ClockGuard.shouldHold returns false for the
        // server from method_8503().
        if (
            !this.field_25143
            || self.method_54719().method_54751()
            || !ClockGuard.shouldHold(self.method_8503())
        ) return;

        // Writes method_8510() plus one, so 24000 becomes 24001. This happens before the original
        // tick body runs.
        this.field_24456.method_29034(self.method_8510() + 1L);
    }

    @Inject(method = "method_18765", at = @At("HEAD"))
    private void ryuu$swept(BooleanSupplier shouldKeepTicking, CallbackInfo ci) {
        // The boolean tells ClockSweep which end of the tick it is called from: true at the head
        // here, false at the tail.
        ClockSweep.sweep((class_3218) (Object) this, true);
    }

    // ...and once more at the tail
    @Inject(method = "method_18765", at = @At("TAIL"))
    private void ryuu$ticked(BooleanSupplier shouldKeepTicking, CallbackInfo ci) {
        ClockSweep.sweep((class_3218) (Object) this, false);
    }
}
