/*
 * Cancels method_31745 on a class_1297 when BossRoomGuard.isInBlockedPose accepts the entity and
 * the given reason, but only while method_31481 is still false for that entity.
 */
package cyou.rimuru.mrityu.mixin;

import cyou.rimuru.mrityu.boss.EntityGuard;

import net.minecraft.class_1297;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1297.class)
abstract class EntityForeignHandMixin {

    @Inject(method = "method_31745", at = @At("HEAD"), cancellable = true)
    private void mrityu$foreignRemove(class_1297.class_5529 reason, CallbackInfo info) {
        class_1297 entity = (class_1297) (Object) this;
        // method_31481 is checked first, so once it reports true the guard is never consulted.
        if (!entity.method_31481() && EntityGuard.checkRemoval(entity, reason)) {
            info.cancel();
        }
    }
}
