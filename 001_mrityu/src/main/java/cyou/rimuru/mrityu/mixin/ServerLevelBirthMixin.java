/*
 * Pairs EntityAdding.begin and EntityAdding.end around each call to either entity-add method of
 * the server level. It then records every entity the level accepted with ShotTracker.recordLaunch.
 * The boolean returned by the add is passed to end, so EntityAdding learns the outcome.
 */
package cyou.rimuru.mrityu.mixin;

import cyou.rimuru.mrityu.boss.EntityAdding;
import cyou.rimuru.mrityu.boss.ProjectileHoming;

import net.minecraft.class_1297;
import net.minecraft.class_3218;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Brackets the two methods through which the server level adds an entity.
 */
@Mixin(class_3218.class)
abstract class ServerLevelBirthMixin {

    /** Called before the entity is added. */
    @Inject(
        method = {
            "method_8649",
            "method_18768"
        },
        at = @At("HEAD")
    )
    private void mrityu$adding(class_1297 entity, CallbackInfoReturnable<Boolean> cir) {
        // HEAD fires before the add decides anything, so begin runs even for an add that will be
        // refused.
        EntityAdding.begin();
    }

    /** Called after the add, whether it succeeded or not. */
    @Inject(
        method = {
            "method_8649",
            "method_18768"
        },
        at = @At("RETURN")
    )
    private void mrityu$added(class_1297 entity, CallbackInfoReturnable<Boolean> cir) {
        // end is called first, so EntityAdding closes its bracket before ShotTracker records the
        // launch.
        EntityAdding.end(entity, cir.getReturnValueZ());
        // Only entities that actually entered the level are recorded.
        if (cir.getReturnValueZ()) {
            ProjectileHoming.recordLaunch(entity);
        }
    }
}
