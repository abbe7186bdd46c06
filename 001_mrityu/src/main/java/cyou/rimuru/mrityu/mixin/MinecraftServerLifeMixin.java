/*
 * Brackets every server tick: TimeHold.tick runs before any of the tick's own work, and
 * PlayerLife.tickBossEvents runs after it. The hold state is therefore settled before levels and
 * players are processed.
 */
package cyou.rimuru.mrityu.mixin;

import cyou.rimuru.mrityu.boss.BossHealthGuard;
import cyou.rimuru.mrityu.boss.BossCountdown;

import java.util.function.BooleanSupplier;

import net.minecraft.server.MinecraftServer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Hooks the start and the end of every server tick. */
@Mixin(MinecraftServer.class)
abstract class MinecraftServerLifeMixin {

    /** Runs the time hold at the start of each server tick. */
    @Inject(method = "method_3813", at = @At("HEAD"))
    private void mrityu$timeHeld(BooleanSupplier haveTime, CallbackInfo ci) {
        BossCountdown.tick((MinecraftServer) (Object) this);
    }

    /** Runs the player-life upkeep at the end of each server tick. */
    @Inject(method = "method_3813", at = @At("TAIL"))
    private void mrityu$tendLives(BooleanSupplier haveTime, CallbackInfo ci) {
        // TAIL fires only when the tick method returns normally, so this upkeep is skipped for a
        // tick that throws.
        BossHealthGuard.tickBossEvents((MinecraftServer) (Object) this);
    }
}
