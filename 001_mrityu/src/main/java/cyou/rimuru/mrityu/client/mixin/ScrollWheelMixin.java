/*
 * Caps the second int argument of method_61972 at BossState.limit() while BossState.isLimited() is
 * true, and passes it through unchanged otherwise.
 */
package cyou.rimuru.mrityu.client.mixin;

import cyou.rimuru.mrityu.client.boss.BossState;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_9928;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Environment(EnvType.CLIENT)
@Mixin(class_9928.class)
abstract class ScrollWheelMixin {

    @ModifyVariable(method = "method_61972", at = @At("HEAD"), argsOnly = true, ordinal = 1)
    private static int mrityu$bays(int count) {
        // With a limit of 3, a count of 9 becomes 3 and a count of 2 stays 2; Math.min never
        // raises a value.
        return BossState.isLimited() ? Math.min(count, BossState.limit()) : count;
    }
}
