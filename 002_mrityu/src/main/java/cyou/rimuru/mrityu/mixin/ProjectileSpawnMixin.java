/*
 * Wraps class_1811.method_57393 so that the original runs with SpawnGuard active. All nine
 * arguments are passed through unchanged.
 */
package cyou.rimuru.mrityu.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import cyou.rimuru.mrityu.boss.SpawnGuard;

import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_1811;
import net.minecraft.class_3218;

import org.spongepowered.asm.mixin.Mixin;

// projectiles shot from a ranged weapon are spawned with the guard raised
@Mixin(class_1811.class)
abstract class ProjectileSpawnMixin {

    /**
     * This parameter list must match method_57393 exactly, with the Operation last. If that
     * method's signature changes, both this list and the call below need the same change.
     */
    @WrapMethod(method = "method_57393")
    private void ryuu$fired(
        class_3218 level,
        class_1309 owner,
        class_1268 hand,
        class_1799 stack,
        List<class_1799> loadedProjectiles,
        float power,
        float uncertainty,
        boolean critical,
        class_1309 target,
        Operation<Void> original
    ) {
        SpawnGuard.setActive(true);
        try {
            // The arguments go to original.call in declared order. Swapping two floats such as
            // power and uncertainty would still compile but silently exchange their values.
            original.call(
                level,
                owner,
                hand,
                stack,
                loadedProjectiles,
                power,
                uncertainty,
                critical,
                target
            );
        } finally {
            // Lowered in finally, so an exception from the original cannot leave the guard raised.
            SpawnGuard.setActive(false);
        }
    }
}
