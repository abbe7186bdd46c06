package cyou.rimuru.mrityu.mixin;

import cyou.rimuru.mrityu.boss.BossCountdown;

import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Skips this player method entirely while time is held. */
@Mixin(class_3222.class)
abstract class ServerPlayerStoppedMixin {
    /**
     * The check runs on every call with no thread guard, and the method behaves normally again as
     * soon as BossCountdown.isActive() turns false.
     */
    @Inject(method = "method_14226", at = @At("HEAD"), cancellable = true)
    private void mrityu$timeHeld(CallbackInfo ci) {
        if (BossCountdown.isActive()) {
            ci.cancel();
        }
    }
}
