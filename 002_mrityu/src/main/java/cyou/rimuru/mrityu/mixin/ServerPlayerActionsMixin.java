/*
 * One head injector shared by sixteen class_3244 handlers. When ActionGuard.isLocked() is true and
 * the player's server reports method_18854() as true, the handler is cancelled before it does
 * anything.
 */
package cyou.rimuru.mrityu.mixin;

import cyou.rimuru.mrityu.boss.ActionGuard;

import net.minecraft.class_3222;
import net.minecraft.class_3244;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// player action packets are dropped while ActionGuard is locked and the
// handler runs on the server thread
@Mixin(class_3244.class)
abstract class ServerPlayerActionsMixin {

    /**
     * Shadowed player of this handler, whose level leads to the server that is checked below.
     */
    @Shadow
    public class_3222 field_14140;

    // require = 16: every one of these handlers must be found
    @Inject(
        method = {
            "method_12066", "method_12046", "method_12065", "method_12062",
            "method_12052", "method_12045", "method_12067", "method_12056",
            "method_12076", "method_12055", "method_12061", "method_12070",
            "method_12084", "method_12083", "method_12064", "method_12073"
        },
        at = @At("HEAD"),
        cancellable = true,
        require = 16
    )
    private void ryuu$timeHeld(CallbackInfo ci) {
        // The lock is checked first, so the unlocked case costs only this one call.
        if (!ActionGuard.isLocked()) return;

        // The handler takes only CallbackInfo, which lets one method serve sixteen handlers with
        // different packet parameters. A call where method_18854() is false goes through
        // uncancelled.
        if (this.field_14140.method_37908().method_8503().method_18854())
            ci.cancel();
    }
}
