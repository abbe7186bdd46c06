/*
 * Each call of method_1996 on the toast component does one of two things. During a hold, it
 * records when the hold began and skips drawing. On the first call after a hold ends, it moves
 * every active toast's two timestamps forward by the held time, then draws as usual. Time comes
 * from class_156.method_658(), and mrityu$heldSince carries the hold's start between calls.
 */
package cyou.rimuru.mrityu.client.mixin;

import cyou.rimuru.mrityu.client.boss.BossState;
import cyou.rimuru.mrityu.client.mixin.port.ToastInstanceAccess;

import java.util.List;

import net.minecraft.class_156;
import net.minecraft.class_332;
import net.minecraft.class_374;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Pauses toasts while {@link BossState} holds them, then shifts each visible toast's timers by the
 * time spent held so they resume where they stopped.
 */
@Mixin(class_374.class)
abstract class ToastComponentMixin {
    @Shadow
    @Final
    private List<?> field_2239;

    /**
     * -1 means no hold is in progress; any value of 0 or more is the time the current hold began.
     */
    @Unique
    private long mrityu$heldSince = -1L;

    @Inject(method = "method_1996", at = @At("HEAD"), cancellable = true)
    private void mrityu$hold(class_332 graphics, CallbackInfo ci) {
        long now = class_156.method_658();

        if (BossState.isHolding()) {
            // Only the first held frame records the time, so the gap is measured from the start of
            // the hold, not from the latest frame.
            if (mrityu$heldSince < 0L) {
                mrityu$heldSince = now;
            }

            ci.cancel();
            return;
        }

        if (mrityu$heldSince < 0L) {
            return;
        }

        // A hold that starts at 10000 and ends at 12500 gives a gap of 2500; adding it to both
        // timers leaves the held span out of each toast's elapsed time.
        long gap = now - mrityu$heldSince;
        mrityu$heldSince = -1L;

        for (ToastInstanceAccess instance : (List<ToastInstanceAccess>) field_2239) {
            // A toast whose animation time is -1 is left alone, so that marker value is kept
            // rather than turned into a real time.
            if (instance.mrityu$animationTime() == -1L) {
                continue;
            }

            instance.mrityu$setAnimationTime(instance.mrityu$animationTime() + gap);
            instance.mrityu$setVisibleTime(instance.mrityu$visibleTime() + gap);
        }
    }
}
