/*
 * Wraps class_1501.method_6792 so that the original runs with SpawnGuard active and the same
 * target argument.
 */
package cyou.rimuru.mrityu.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import cyou.rimuru.mrityu.boss.ProjectileHoming;

import net.minecraft.class_1309;
import net.minecraft.class_1501;

import org.spongepowered.asm.mixin.Mixin;

// the llama's spit is spawned with the guard raised
@Mixin(class_1501.class)
abstract class LlamaSpitSpawnMixin {

    @WrapMethod(method = "method_6792")
    private void ryuu$spat(class_1309 target, Operation<Void> original) {
        ProjectileHoming.adjustTracking(true);
        try {
            original.call(target);
        } finally {
            // In finally, so that a throw from the original still clears the guard.
            ProjectileHoming.adjustTracking(false);
        }
    }
}
