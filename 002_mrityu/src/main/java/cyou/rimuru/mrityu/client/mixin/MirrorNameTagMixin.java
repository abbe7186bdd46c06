/*
 * Changes the boolean that method_3921 returns inside method_3936 by ANDing it with the negation
 * of MirrorNameTagGate.shouldHideNameTags().
 */
package cyou.rimuru.mrityu.client.mixin;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import cyou.rimuru.mrityu.Il1lI.MirrorNameTagGate;

import net.minecraft.class_897;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Hides entity name tags while {@link MirrorNameTagGate} asks for it.
 */
@Mixin(class_897.class)
abstract class MirrorNameTagMixin {
    @ModifyExpressionValue(
            method = "method_3936",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_897;method_3921(Lnet/minecraft/class_1297;)Z"))
    private boolean mrityu$noTag(boolean original) {
        // This can only turn a shown tag off: a false original stays false whatever MirrorNameTagGate reports.
        return original && !MirrorNameTagGate.shouldHideNameTags();
    }
}
