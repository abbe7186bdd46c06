/*
 * Wraps class_1781.method_7884 so that the original runs with SpawnGuard active, and returns its
 * class_1269 result as is.
 */
package cyou.rimuru.mrityu.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import cyou.rimuru.mrityu.boss.ProjectileHoming;

import net.minecraft.class_1269;
import net.minecraft.class_1781;
import net.minecraft.class_1838;

import org.spongepowered.asm.mixin.Mixin;

// a firework rocket used on a block is spawned with the guard raised
@Mixin(class_1781.class)
abstract class RocketSpawnMixin {

    @WrapMethod(method = "method_7884")
    private class_1269 ryuu$launched(
        class_1838 context,
        Operation<class_1269> original
    ) {
        ProjectileHoming.adjustTracking(true);
        try {
            // The return inside try still runs the finally block. The guard is cleared after the
            // result is computed but before it reaches the caller.
            return original.call(context);
        } finally {
            ProjectileHoming.adjustTracking(false);
        }
    }
}
