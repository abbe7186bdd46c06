/*
 * Injects at the head of class_1309.method_6078. While BlockJournal is active, it hands the entity
 * to recordRemoval before the original body runs.
 */
package cyou.rimuru.mrityu.mixin;

import cyou.rimuru.mrityu.boss.BlockJournal;

import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_3218;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// journals a living entity on a server level when it dies
@Mixin(class_1309.class)
abstract class LivingEntityDeathJournalMixin {

    @Inject(method = "method_6078", at = @At("HEAD"))
    private void ryuu$dying(
        class_1282 source,
        CallbackInfo ci
    ) {
        class_1309 self = (class_1309) (Object) this;

        // These are the same filters as the removal hook in EntityJournalMixin, but without a
        // reason check. An entity whose method_31481() is true, or whose level is not a
        // class_3218, is skipped.
        if (self.method_31481() || !(self.method_37908() instanceof class_3218))
            return;
        if (BlockJournal.isActive()) BlockJournal.recordRemoval(self);
    }
}
