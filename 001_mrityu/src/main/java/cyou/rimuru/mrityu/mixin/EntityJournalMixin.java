/*
 * At the start of method_31745, this passes the entity to BossSuspension.journalEntity when four
 * conditions all hold. The reason's method_31486 must be true, method_31481 must still be false,
 * method_73183 must yield a class_3218, and BossSuspension.isActive() must be true.
 */
package cyou.rimuru.mrityu.mixin;

import cyou.rimuru.mrityu.boss.BossSuspension;

import net.minecraft.class_1297;
import net.minecraft.class_3218;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1297.class)
abstract class EntityJournalMixin {

    /**
     * The callback is not cancellable, so this hook only observes and never stops the original
     * method.
     */
    @Inject(method = "method_31745", at = @At("HEAD"))
    private void mrityu$gone(class_1297.class_5529 reason, CallbackInfo info) {
        class_1297 entity = (class_1297) (Object) this;
        if (reason.method_31486() && !entity.method_31481()
                && entity.method_73183() instanceof class_3218 && BossSuspension.isActive()) {
            BossSuspension.journalEntity(entity);
        }
    }
}
