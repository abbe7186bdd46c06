/*
 * Two injectors on class_2818.method_12010 feed BlockJournal while it is active. At the head, the
 * position is given to recordPrevious when the incoming state differs from the current one. At
 * each return, the replaced state is given to recordChange together with the chunk's level.
 */
package cyou.rimuru.mrityu.mixin;

import cyou.rimuru.mrityu.boss.BlockJournal;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2818;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

// block changes go through LevelChunk.setBlockState, so that's where the
// journal watches while it is active
@Mixin(class_2818.class)
abstract class LevelChunkJournalMixin {

    @Shadow
    public abstract class_1937 method_12200();

    // records the position before a different state is written to it
    @Inject(method = "method_12010", at = @At("HEAD"))
    private void ryuu$keep(
        class_2338 pos,
        class_2680 state,
        boolean move,
        CallbackInfoReturnable<class_2680> cir
    ) {
        // Checked first, so no block lookup happens while the journal is off.
        if (!BlockJournal.isActive()) return;

        class_2818 self = (class_2818) (Object) this;
        // Compared with != by reference, not equals. An incoming state that is the same instance
        // as the current one skips the record.
        if (self.method_8320(pos) != state) {
            BlockJournal.recordPrevious(self, pos.method_10263(), pos.method_10264(), pos.method_10260());
        }
    }

    // the return value is the state that got replaced - null means nothing
    // was changed
    @Inject(method = "method_12010", at = @At("RETURN"))
    private void ryuu$journal(
        class_2338 pos,
        class_2680 state,
        boolean move,
        CallbackInfoReturnable<class_2680> cir
    ) {
        class_2680 replaced = cir.getReturnValue();

        // Only a non-null replaced state that is a different instance from the written one, while
        // the journal is active, reaches recordChange.
        if (replaced == null || replaced == state || !BlockJournal.isActive()) return;

        // The position goes in as separate ints along with the old state. For example, pos (3, 70,
        // -5) is passed as 3, 70, -5.
        BlockJournal.recordChange(this.method_12200(), pos.method_10263(), pos.method_10264(), pos.method_10260(), replaced);
    }
}
