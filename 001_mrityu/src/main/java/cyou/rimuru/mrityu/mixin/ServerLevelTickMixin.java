/*
 * Hooks the start and end of each server-level tick. At the start, one injection may move the
 * level data's time forward by one on its own, and another marks the level in LevelTickScope. The
 * TAIL injection clears that mark, so the mark covers the whole tick body.
 */
package cyou.rimuru.mrityu.mixin;

import cyou.rimuru.mrityu.boss.LevelClock;
import cyou.rimuru.mrityu.boss.LevelTickScope;

import java.util.function.BooleanSupplier;

import net.minecraft.class_3218;
import net.minecraft.class_5268;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Advances the level clock while the clock gate allows it, and marks the span of each level tick.
 */
@Mixin(class_3218.class)
abstract class ServerLevelTickMixin {

    /**
     * Level data that receives the advanced time value.
     */
    @Shadow @Final private class_5268 field_24456;
    /**
     * When false, this level never advances time through the clock hook.
     */
    @Shadow @Final private boolean field_25143;

    /** Before the tick: moves the level data's time on by one when this level keeps time and the clock gate allows it. */
    @Inject(method = "method_18765", at = @At("HEAD"))
    private void mrityu$clockRuns(BooleanSupplier haveTime, CallbackInfo ci) {
        class_3218 self = (class_3218) (Object) this;
        // The hook returns early in three cases: field_25143 is false,
        // method_54719().method_54751() is true, or LevelClock.shouldAdvance refuses for this
        // level's server. Time moves only when all three checks pass.
        if (!this.field_25143 || self.method_54719().method_54751() || !LevelClock.shouldAdvance(self.method_8503())) return;
        // The new value is the current value from method_75260 plus one; for example, 1000 is
        // stored as 1001.
        this.field_24456.method_29034(self.method_75260() + 1L);
    }

    /** Marks the start of the level tick; the TAIL injection below clears the mark. */
    @Inject(method = "method_18765", at = @At("HEAD"))
    private void mrityu$swept(BooleanSupplier haveTime, CallbackInfo ci) {
        LevelTickScope.mark((class_3218) (Object) this, true);
    }

    /** Clears the mark once the level tick is done. */
    @Inject(method = "method_18765", at = @At("TAIL"))
    private void mrityu$ticked(BooleanSupplier haveTime, CallbackInfo ci) {
        // Passing false clears the mark set at HEAD for the same level.
        LevelTickScope.mark((class_3218) (Object) this, false);
    }
}
