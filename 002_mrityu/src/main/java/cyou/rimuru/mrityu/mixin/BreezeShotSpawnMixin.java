/*
 * Wraps class_8953.method_55044 so that everything it does runs while SpawnGuard is active. The
 * original gets the same three arguments and is otherwise unchanged.
 */
package cyou.rimuru.mrityu.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import cyou.rimuru.mrityu.boss.ProjectileHoming;

import net.minecraft.class_3218;
import net.minecraft.class_8949;
import net.minecraft.class_8953;

import org.spongepowered.asm.mixin.Mixin;

// the breeze's shot is spawned with the guard raised
@Mixin(class_8953.class)
abstract class BreezeShotSpawnMixin {

    @WrapMethod(method = "method_55044")
    private void ryuu$blown(
        class_3218 level,
        class_8949 breeze,
        long gameTime,
        Operation<Void> original
    ) {
        ProjectileHoming.adjustTracking(true);
        try {
            original.call(level, breeze, gameTime);
        } finally {
            // This is in finally so that an exception from the original still lowers the guard.
            // Without it, the flag would stay raised for later spawns that have nothing to do with
            // this call.
            ProjectileHoming.adjustTracking(false);
        }
    }
}
