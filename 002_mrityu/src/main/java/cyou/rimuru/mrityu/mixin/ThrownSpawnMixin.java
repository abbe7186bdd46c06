/*
 * Wraps the use method of several throwable items so that ProjectileHoming.adjustTracking holds its span open for exactly as long as
 * the original call runs. Anything the item creates during that call happens while the flag is
 * set, which lets other code tell those spawns apart from others.
 */
package cyou.rimuru.mrityu.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import cyou.rimuru.mrityu.boss.ProjectileHoming;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1771;
import net.minecraft.class_1776;
import net.minecraft.class_1779;
import net.minecraft.class_1781;
import net.minecraft.class_1799;
import net.minecraft.class_1823;
import net.minecraft.class_1937;
import net.minecraft.class_4537;
import net.minecraft.class_9239;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Flags the {@code use} call of these items through {@link ProjectileHoming#adjustTracking} while it runs,
 * so entities they spawn can be recognised.
 */
@Mixin({class_1823.class, class_1771.class, class_1776.class, class_4537.class,
        class_1779.class, class_9239.class, class_1781.class})
abstract class ThrownSpawnMixin {

    @WrapMethod(method = "method_7836")
    private class_1271<class_1799> mrityu$thrown(class_1937 level, class_1657 player,
            class_1268 hand, Operation<class_1271<class_1799>> original) {
        ProjectileHoming.adjustTracking(true);
        try {
            return original.call(level, player, hand);
        } finally {
            // This sits in finally so the flag is cleared even when the original use throws;
            // otherwise it would stay true for later, unrelated spawns.
            ProjectileHoming.adjustTracking(false);
        }
    }
}
