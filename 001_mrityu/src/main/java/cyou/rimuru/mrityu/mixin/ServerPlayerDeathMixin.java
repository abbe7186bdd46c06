/*
 * Calls PlayerLife.clearTamper when the player's death handling finishes, so the tamper state does
 * not carry past that death.
 */
package cyou.rimuru.mrityu.mixin;

import cyou.rimuru.mrityu.boss.BossHealthGuard;

import net.minecraft.class_1282;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Clears the player's tamper state once they die. */
@Mixin(class_3222.class)
abstract class ServerPlayerDeathMixin {
    /**
     * TAIL means the death handling itself runs with the tamper state still in place, and the
     * clear happens only on normal completion.
     */
    @Inject(
        method = "method_6078",
        at = @At("TAIL")
    )
    private void mrityu$died(class_1282 source, CallbackInfo ci) {
        BossHealthGuard.clearTamper((class_3222) (Object) this);
    }
}
