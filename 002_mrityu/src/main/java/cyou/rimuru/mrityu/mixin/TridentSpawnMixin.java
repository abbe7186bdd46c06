/*
 * Applies the same ProjectileHoming.adjustTracking bracket as ThrownSpawnMixin, but around the trident's method_7840
 * rather than method_7836, because method_7840 is the call in which the trident creates its
 * entity.
 */
package cyou.rimuru.mrityu.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import cyou.rimuru.mrityu.boss.ProjectileHoming;

import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_1835;
import net.minecraft.class_1937;

import org.spongepowered.asm.mixin.Mixin;

/** And the trident, which spawns its own entity on release rather than from {@code use}. */
@Mixin(class_1835.class)
abstract class TridentSpawnMixin {

    @WrapMethod(method = "method_7840")
    private void mrityu$loosed(class_1799 stack, class_1937 level, class_1309 user,
            int remainingUseTicks, Operation<Void> original) {
        ProjectileHoming.adjustTracking(true);
        try {
            original.call(stack, level, user, remainingUseTicks);
        } finally {
            // Cleared in finally, as in ThrownSpawnMixin, so an exception cannot leave the flag
            // set.
            ProjectileHoming.adjustTracking(false);
        }
    }
}
