/*
 * Checks each move and vehicle-move packet from a player on the server thread, and drops the
 * packet when BossForce reports the player pinned. Plain move packets first refresh PlayerLife's
 * tamper state; vehicle moves skip that refresh. If a pinned player's packet claims a far position
 * while TimeHold is active, the server also resends its own position and angles.
 */
package cyou.rimuru.mrityu.mixin;

import cyou.rimuru.mrityu.boss.BossForce;
import cyou.rimuru.mrityu.boss.BossHealthGuard;
import cyou.rimuru.mrityu.boss.BossCountdown;

import net.minecraft.class_2828;
import net.minecraft.class_2833;
import net.minecraft.class_3222;
import net.minecraft.class_3244;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Refuses movement from a pinned player and snaps them back when time is held, and keeps the tamper state refreshed. */
@Mixin(class_3244.class)
abstract class ServerPlayerMoveMixin {

    @Shadow public class_3222 field_14140;

    @Inject(method = "method_12063", at = @At("HEAD"), cancellable = true)
    private void mrityu$heldStill(class_2828 packet, CallbackInfo ci) {
        // Only act when handled on the server thread.
        if (!this.field_14140.method_51469().method_8503().method_18854()) {
            return;
        }
        // The refresh runs before the pin check, so the tamper state is updated for every move
        // handled on the server thread, whether pinned or not.
        BossHealthGuard.refreshTamper(this.field_14140);
        if (BossForce.pinned(this.field_14140)) {
            // The packet is dropped before the vanilla handler can apply any of it.
            ci.cancel();
            this.field_14140.field_13987.method_75005();
            // While time is held, a packet carrying a position more than a block away sends the
            // player back to where the server has them; rotation-only packets are left alone.
            if (BossCountdown.isActive()
                && packet.method_36171()
                && this.field_14140.method_73189().method_1028(
                    packet.method_12269(this.field_14140.method_23317()),
                    packet.method_12268(this.field_14140.method_23318()),
                    packet.method_12274(this.field_14140.method_23321())) > 1.0D) {
                // Each coordinate getter is given the player's current coordinate as its fallback.
                // For example, a packet reporting x 12 while the server has x 10, with y and z
                // equal, passes the greater-than-1.0 test and triggers this resend. The resend
                // uses only the server's stored position and angles, never values from the packet.
                this.field_14140.field_13987.method_14363(
                    this.field_14140.method_23317(),
                    this.field_14140.method_23318(),
                    this.field_14140.method_23321(),
                    this.field_14140.method_36454(),
                    this.field_14140.method_36455());
            }
        }
    }

    /** Refuses vehicle movement from a pinned player. */
    @Inject(method = "method_12078", at = @At("HEAD"), cancellable = true)
    private void mrityu$rideStill(class_2833 packet, CallbackInfo ci) {
        // This is the same server-thread guard as in the move hook, but no tamper refresh follows
        // for vehicle packets.
        if (!this.field_14140.method_51469().method_8503().method_18854()) {
            return;
        }
        if (BossForce.pinned(this.field_14140)) {
            // Pinned riders get the same refusal and the same method_75005 call as pinned walkers,
            // but never a position resend, even while time is held.
            ci.cancel();
            this.field_14140.field_13987.method_75005();
        }
    }
}
