/*
 * Reports each slash command a player sends to CommandWatch.onChatCommand from two handler
 * methods, so that both paths are seen. The hooks only observe: they never cancel, and command
 * handling continues unchanged afterwards.
 */
package cyou.rimuru.mrityu.mixin;

import cyou.rimuru.mrityu.boss.CommandWatch;

import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_7635;
import net.minecraft.class_9449;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Taps slash commands sent by a player, on both the unsigned and the signed chat paths. */
@Mixin(class_3244.class)
abstract class ServerCommandMixin {

    @Shadow public class_3222 field_14140;

    /**
     * Unsigned path: the raw command string is passed straight through.
     */
    @Inject(method = "method_58590", at = @At("HEAD"))
    private void mrityu$unsigned(String command, CallbackInfo ci) {
        CommandWatch.onChatCommand(this.field_14140, command);
    }

    @Inject(method = "method_45010", at = @At("HEAD"))
    private void mrityu$signed(class_9449 packet, class_7635 lastSeenMessages, CallbackInfo ci) {
        // Signed path: the command text is taken from the packet's comp_2532 component, and the
        // last-seen message list is ignored.
        CommandWatch.onChatCommand(this.field_14140, packet.comp_2532());
    }
}
