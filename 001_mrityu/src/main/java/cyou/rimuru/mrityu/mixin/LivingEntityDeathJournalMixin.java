/*
 * At the start of method_6078 on a class_1309, this passes the entity to
 * BossSuspension.journalEntity when method_31481 is false, method_73183 yields a class_3218 and
 * BossSuspension.isActive() is true.
 */
package cyou.rimuru.mrityu.mixin;

import cyou.rimuru.mrityu.boss.BossSuspension;

import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_3218;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1309.class)
abstract class LivingEntityDeathJournalMixin {

    @Inject(method = "method_6078", at = @At("HEAD"))
    private void mrityu$dying(class_1282 source, CallbackInfo info) {
        // The source argument is not read, so every cause reaching this method is journaled the
        // same way.
        class_1309 entity = (class_1309) (Object) this;
        if (!entity.method_31481() && entity.method_73183() instanceof class_3218 && BossSuspension.isActive()) {
            BossSuspension.journalEntity(entity);
        }
    }
}
