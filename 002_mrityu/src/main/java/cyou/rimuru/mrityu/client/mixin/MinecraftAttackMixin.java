/*
 * Hooks two methods of class_310. The first returns false before it examines the hit result when
 * BossStrike.tryStrike approves a veto. The second cancels at its head when asked to mine while BossStrike.targetedBoss
 * returns non-null, after stopping any break the interaction manager has under way.
 */
package cyou.rimuru.mrityu.client.mixin;

import cyou.rimuru.mrityu.client.boss.BossStrike;

import net.minecraft.class_310;
import net.minecraft.class_636;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Lets {@code BossStrike} veto attacks, and stops block breaking while it holds the player.
 */
@Mixin(class_310.class)
public abstract class MinecraftAttackMixin {

    @Shadow
    public class_636 field_1761;

    /**
     * Injects before the first call that reads the hit-result type, so the veto happens before any
     * target is examined; returning false reports that no attack took place.
     */
    @Inject(
            method = "method_1536",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_239;method_17783()Lnet/minecraft/class_239$class_240;", ordinal = 0),
            cancellable = true)
    private void mrityu$strike(CallbackInfoReturnable<Boolean> cir) {
        if (BossStrike.tryStrike((class_310) (Object) this)) {
            cir.setReturnValue(false);
        }
    }

    @Inject(method = "method_1590", at = @At("HEAD"), cancellable = true)
    private void mrityu$hold(boolean mining, CallbackInfo ci) {
        // Only calls with mining set to true are blocked, so calls passing false still run
        // normally.
        if (mining && BossStrike.targetedBoss((class_310) (Object) this) != null) {
            if (field_1761 != null) {
                field_1761.method_2925(); // Cancel any block breaking in progress.
            }

            ci.cancel();
        }
    }
}
