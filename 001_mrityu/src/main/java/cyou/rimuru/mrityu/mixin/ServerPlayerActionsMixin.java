/*
 * Cancels seventeen packet handlers of the player network handler at their start while TimeHold
 * reports an active hold. A call is cancelled only when it runs on the server's own thread. The
 * handler method takes only CallbackInfo, which Mixin accepts when the target's arguments are not
 * needed, so one method serves targets with different signatures.
 */
package cyou.rimuru.mrityu.mixin;

import cyou.rimuru.mrityu.boss.BossCountdown;

import net.minecraft.class_3222;
import net.minecraft.class_3244;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Drops the listed player packets while time is held, as long as they are handled on the
 * server thread. All seventeen targets must be found.
 */
@Mixin(class_3244.class)
abstract class ServerPlayerActionsMixin {

    @Shadow public class_3222 field_14140;
    /**
     * Because of require = 17, applying the mixin fails unless every listed target is found and
     * injected.
     */
    @Inject(
        method = {
        "method_12066",
        "method_12046",
        "method_12065",
        "method_12062",
        "method_12052",
        "method_12045",
        "method_12067",
        "method_12056",
        "method_12076",
        "method_12055",
        "method_12061",
        "method_12070",
        "method_65085",
        "method_12084",
        "method_12083",
        "method_12064",
        "method_12073"
        },
        at = @At("HEAD"),
        cancellable = true,
        require = 17
    )
    private void mrityu$timeHeld(CallbackInfo ci) {
        class_3222 self = this.field_14140;
        // Calls made off the server thread are left alone, so only a call made on the server
        // thread can be cancelled.
        if (BossCountdown.isActive() && self.method_51469().method_8503().method_18854()) {
            ci.cancel();
        }
    }
}
