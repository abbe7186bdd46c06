/*
 * At the start of method_5431 on any class_2586, this records the block entity's position with
 * BossSuspension.journalBlockEntity. It does so only when the block entity's level is a class_3218
 * and BossSuspension.isActive() is true.
 */
package cyou.rimuru.mrityu.mixin;

import cyou.rimuru.mrityu.boss.BossSuspension;

import net.minecraft.class_2586;
import net.minecraft.class_3218;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_2586.class)
abstract class BlockEntityJournalMixin {

    @Inject(method = "method_5431", at = @At("HEAD"))
    private void mrityu$touched(CallbackInfo info) {
        class_2586 blockEntity = (class_2586) (Object) this;
        // The instanceof pattern both filters and binds, and it is false for a null level, so a
        // block entity with no level is skipped.
        if (blockEntity.method_10997() instanceof class_3218 level && BossSuspension.isActive()) {
            BossSuspension.journalBlockEntity(level, blockEntity.method_11016());
        }
    }
}
