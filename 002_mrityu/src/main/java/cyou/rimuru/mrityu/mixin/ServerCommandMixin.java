/*
 * Two head injectors on class_3244, both calling CommandJournal.record with the handler's
 * field_14140 player. One gets the command string directly; the other reads it from the packet's
 * comp_2532(). Recording happens before the original handler runs, so a command is recorded even
 * if later handling fails.
 */
package cyou.rimuru.mrityu.mixin;

import cyou.rimuru.mrityu.boss.CommandJournal;

import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_7635;
import net.minecraft.class_9449;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// hands every command a player sends, plain or signed, to CommandJournal
@Mixin(class_3244.class)
abstract class ServerCommandMixin {

    /**
     * Shadowed player of this handler, passed as-is to every record call.
     */
    @Shadow
    public class_3222 field_14140;

    @Inject(method = "method_58590", at = @At("HEAD"))
    private void ryuu$typed(
        String command,
        CallbackInfo ci
    ) {
        CommandJournal.record(this.field_14140, command);
    }

    @Inject(method = "method_45010", at = @At("HEAD"))
    private void ryuu$typedSigned(
        class_9449 originalPacket,
        class_7635 ack,
        CallbackInfo ci
    ) {
        // The command text comes from originalPacket.comp_2532(), and the ack argument is not
        // used.
        CommandJournal.record(this.field_14140, originalPacket.comp_2532());
    }
}
