/*
 * Cancels position, rotation and vehicle movement packets from a player for whom BossForce.pinned
 * holds, so the server keeps its own position for them. Both handlers do nothing unless
 * method_18854 holds on the player's server, and both pass the player's connection handler to
 * lIlII.do__3 for every packet they drop. The plain movement handler also calls l1ll.if__11 on
 * every packet before the pin check, and it can push the client back to the server-side position.
 */
package cyou.rimuru.mrityu.mixin;

import cyou.rimuru.mrityu.Il1lI.lIlII;
import cyou.rimuru.mrityu.boss.BossForce;
import cyou.rimuru.mrityu.boss.IIlll;
import cyou.rimuru.mrityu.boss.l1ll;

import net.minecraft.class_2828;
import net.minecraft.class_2833;
import net.minecraft.class_3222;
import net.minecraft.class_3244;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Discards movement sent by a pinned player. */
@Mixin(class_3244.class)
abstract class ServerPlayerMoveMixin {

    @Shadow public class_3222 field_14140;

    /** Movement packets (position, rotation, or both). */
    @Inject(method = "method_12063", at = @At("HEAD"), cancellable = true)
    private void mrityu$heldStill(class_2828 packet, CallbackInfo ci) {
        if (!field_14140.method_37908().method_8503().method_18854()) return;
        // This runs for every movement packet that gets past the server check, whether or not the
        // player is pinned.
        l1ll.if__11(field_14140);
        if (!BossForce.pinned(field_14140)) return;
        ci.cancel();
        lIlII.do__3(field_14140.field_13987);
        // Snap the client back when its claimed position strays more than a block.
        if (IIlll.for__2() && packet.method_36171()
                && field_14140.method_19538().method_1028(packet.method_12269(field_14140.method_23317()),
                        packet.method_12268(field_14140.method_23318()),
                        packet.method_12274(field_14140.method_23321())) > 1.0) {
            // Position and rotation both come from the server-side player, so the client is moved
            // back to where the server still has it. The rotation in the packet is ignored.
            field_14140.field_13987.method_14363(field_14140.method_23317(), field_14140.method_23318(),
                    field_14140.method_23321(), field_14140.method_36454(), field_14140.method_36455());
        }
    }

    /** Vehicle movement packets. */
    @Inject(method = "method_12078", at = @At("HEAD"), cancellable = true)
    private void mrityu$rideStill(class_2833 packet, CallbackInfo ci) {
        if (!field_14140.method_37908().method_8503().method_18854()) return;
        if (BossForce.pinned(field_14140)) {
            ci.cancel();
            lIlII.do__3(field_14140.field_13987);
        }
    }
}
