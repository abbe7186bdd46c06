/*
 * Wraps two packet handlers of the player's network handler so that ShotTracker knows which player
 * is acting while the handler runs. Each wrapper raises that player's flag, runs the original
 * handler and lowers the flag in a finally block. This scopes the flag to exactly one handler
 * call.
 */
package cyou.rimuru.mrityu.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import cyou.rimuru.mrityu.boss.ProjectileHoming;

import net.minecraft.class_2846;
import net.minecraft.class_2886;
import net.minecraft.class_3222;
import net.minecraft.class_3244;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

/**
 * Flags the player while one of their use or action packets is handled, and clears the flag
 * again even if the handler throws partway through.
 */
@Mixin(class_3244.class)
abstract class PlayerShotMixin {

    @Shadow public class_3222 field_14140;

    /** Frames the handling of a use-item packet. */
    @WrapMethod(method = "method_12065")
    private void mrityu$using(class_2886 packet, Operation<Void> original) {
        // The player is read once before the call, so the same player is unflagged in finally even
        // if field_14140 is reassigned during handling.
        class_3222 shooter = this.field_14140;
        ProjectileHoming.setActivePlayer(shooter, true);
        try {
            // Operation.call runs the original handler body, passing the packet through unchanged.
            original.call(packet);
        } finally {
            ProjectileHoming.setActivePlayer(shooter, false);
        }
    }

    /** Frames the handling of a player-action packet. */
    @WrapMethod(method = "method_12066")
    private void mrityu$loosing(class_2846 packet, Operation<Void> original) {
        class_3222 shooter = this.field_14140;
        ProjectileHoming.setActivePlayer(shooter, true);
        try {
            original.call(packet);
        } finally {
            ProjectileHoming.setActivePlayer(shooter, false);
        }
    }
}
