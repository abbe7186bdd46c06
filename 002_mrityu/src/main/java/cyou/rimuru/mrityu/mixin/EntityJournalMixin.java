/*
 * Injects at the head of class_1297.method_31745. When BlockJournal is active, it passes the
 * entity to recordRemoval before the original removal logic runs.
 */
package cyou.rimuru.mrityu.mixin;

import cyou.rimuru.mrityu.boss.BlockJournal;

import net.minecraft.class_1297;
import net.minecraft.class_3218;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// journals an entity on a server level the first time it is removed, when
// the removal reason says so
@Mixin(class_1297.class)
abstract class EntityJournalMixin {

    @Inject(method = "method_31745", at = @At("HEAD"))
    private void ryuu$gone(class_1297.class_5529 reason, CallbackInfo ci) {
        class_1297 self = (class_1297) (Object) this;

        // Any one of three conditions ends the hook early: reason.method_31486() is false,
        // self.method_31481() is already true, or the entity's level is not a class_3218.
        if (
            !reason.method_31486()
            || self.method_31481()
            || !(self.method_37908() instanceof class_3218)
        ) return;
        if (BlockJournal.isActive()) BlockJournal.recordRemoval(self);
    }
}
