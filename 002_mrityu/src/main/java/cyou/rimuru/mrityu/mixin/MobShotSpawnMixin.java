/*
 * One wrapper applied to four mob classes, each of which must have a method_7105 taking a
 * class_1309 and a float. The original runs between SpawnGuard.setActive(true) and
 * setActive(false).
 */
package cyou.rimuru.mrityu.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import cyou.rimuru.mrityu.boss.ProjectileHoming;

import net.minecraft.class_1309;
import net.minecraft.class_1473;
import net.minecraft.class_1547;
import net.minecraft.class_1551;
import net.minecraft.class_1640;

import org.spongepowered.asm.mixin.Mixin;

// the same guard around each of these mobs' ranged attack
@Mixin({
    // Any class added here needs a method_7105 with this exact signature, or the wrapper cannot be
    // applied to it.
    class_1547.class,
    class_1640.class,
    class_1473.class,
    class_1551.class
})
abstract class MobShotSpawnMixin {

    @WrapMethod(method = "method_7105")
    private void ryuu$shot(
        class_1309 target,
        float power,
        Operation<Void> original
    ) {
        ProjectileHoming.adjustTracking(true);
        try {
            original.call(target, power);
        } finally {
            ProjectileHoming.adjustTracking(false);
        }
    }
}
