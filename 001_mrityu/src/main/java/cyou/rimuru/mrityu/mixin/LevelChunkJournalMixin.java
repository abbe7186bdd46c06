/*
 * While BossSuspension is active, this journals block changes on a class_2818 through two hooks on
 * method_12010. At the head it records the coordinates whenever the incoming state differs from
 * the current one. At return it records the coordinates and the returned state whenever that state
 * is non-null and differs from the requested one.
 */
package cyou.rimuru.mrityu.mixin;

import cyou.rimuru.mrityu.boss.BossSuspension;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2818;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_2818.class)
abstract class LevelChunkJournalMixin {

    @Shadow
    public abstract class_1937 method_12200();

    @Inject(method = "method_12010", at = @At("HEAD"))
    private void mrityu$keep(class_2338 pos, class_2680 state, int flags, CallbackInfoReturnable<class_2680> returnable) {
        if (BossSuspension.isActive()) {
            class_2818 chunk = (class_2818) (Object) this;
            // The != compares by reference, so setting a block to the very state instance it
            // already holds is not journaled.
            if (chunk.method_8320(pos) != state) {
                BossSuspension.journalBlockChange(chunk, pos.method_10263(), pos.method_10264(), pos.method_10260());
            }
        }
    }

    @Inject(method = "method_12010", at = @At("RETURN"))
    private void mrityu$journal(class_2338 pos, class_2680 state, int flags, CallbackInfoReturnable<class_2680> returnable) {
        // Only a non-null result that is a different instance from state is journaled, together
        // with the chunk's level from method_12200.
        class_2680 returnValue = returnable.getReturnValue();
        if (returnValue != null && returnValue != state && BossSuspension.isActive()) {
            BossSuspension.journalBlockUpdate(method_12200(), pos.method_10263(), pos.method_10264(), pos.method_10260(), returnValue);
        }
    }
}
