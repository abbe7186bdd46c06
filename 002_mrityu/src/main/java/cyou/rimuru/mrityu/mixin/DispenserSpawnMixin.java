/*
 * Wraps class_2965.method_10135 so that the original runs with SpawnGuard active. Its class_1799
 * result is returned unchanged.
 */
package cyou.rimuru.mrityu.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import cyou.rimuru.mrityu.boss.ProjectileHoming;

import net.minecraft.class_1799;
import net.minecraft.class_2342;
import net.minecraft.class_2965;

import org.spongepowered.asm.mixin.Mixin;

// what a dispenser fires is spawned with the guard raised
@Mixin(class_2965.class)
abstract class DispenserSpawnMixin {

    @WrapMethod(method = "method_10135")
    private class_1799 ryuu$fired(
        class_2342 pointer,
        class_1799 item,
        Operation<class_1799> original
    ) {
        ProjectileHoming.adjustTracking(true);
        try {
            return original.call(pointer, item);
        } finally {
            // The finally block lowers the guard whether the original returns or throws, so the
            // flag does not outlive this call.
            ProjectileHoming.adjustTracking(false);
        }
    }
}
