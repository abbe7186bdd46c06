/*
 * Wraps the static helper that the summon command uses to build and spawn its entity, raising
 * ShotTracker's suppression for exactly the length of that call. Anything ShotTracker is asked
 * during the call, such as the recordLaunch hook in ServerLevelBirthMixin, therefore runs with
 * suppression raised.
 */
package cyou.rimuru.mrityu.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import cyou.rimuru.mrityu.boss.ProjectileHoming;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_2168;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_3138;
import net.minecraft.class_6880;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Marks the span in which the {@code /summon} command creates and spawns its entity.
 */
@Mixin(class_3138.class)
abstract class SummonCommandMixin {

    /** Calls inside a marked window that closes on both return and throw of the real create-and-spawn call. */
    @WrapMethod(method = "method_48758")
    private static class_1297 mrityu$summoned(
        class_2168 source,
        class_6880.class_6883<class_1299<?>> entityTypeHolder,
        class_243 pos,
        class_2487 nbt,
        boolean initialize,
        Operation<class_1297> original
    ) {
        // Raise and lower are paired through finally, so a summon that throws cannot leave
        // suppression raised.
        ProjectileHoming.adjustSuppression(true);
        try {
            // All five arguments are passed on unchanged, and the created entity is returned as
            // is, so the command's own result handling is unaffected.
            return original.call(source, entityTypeHolder, pos, nbt, initialize);
        } finally {
            ProjectileHoming.adjustSuppression(false);
        }
    }
}
