/*
 * Wraps the static projectile-spawn helper so that ShotTracker's tracking is raised while the
 * helper runs and lowered once it finishes. The original result is passed back unchanged.
 */
package cyou.rimuru.mrityu.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import cyou.rimuru.mrityu.boss.ProjectileHoming;

import java.util.function.Consumer;

import net.minecraft.class_1676;
import net.minecraft.class_1799;
import net.minecraft.class_3218;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Marks the span in which a projectile is spawned through this helper.
 */
@Mixin(class_1676.class)
abstract class ProjectileSpawnMixin {

    /** Spawns the projectile inside a marked window that closes on return or throw. */
    @WrapMethod(method = "method_61553")
    private static <T extends class_1676> T mrityu$sent(
        T projectile,
        class_3218 level,
        class_1799 weapon,
        Consumer<T> applyToProjectile,
        Operation<T> original
    ) {
        // This raise is matched by exactly one lower in the finally block below, so raises and
        // lowers stay balanced across nested or failing spawns.
        ProjectileHoming.adjustTracking(true);
        try {
            // The spawned projectile of type T is returned as is, so callers of the helper see no
            // difference.
            return original.call(projectile, level, weapon, applyToProjectile);
        } finally {
            ProjectileHoming.adjustTracking(false);
        }
    }
}
