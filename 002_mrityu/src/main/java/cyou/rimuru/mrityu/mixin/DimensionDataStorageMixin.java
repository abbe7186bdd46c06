/*
 * Hooks the head of class_26.method_125. It passes the storage instance and its field_134 map to
 * StorageSaver.saveAll before any of the original method body runs.
 */
package cyou.rimuru.mrityu.mixin;

import cyou.rimuru.mrityu.boss.StorageSaver;

import java.util.Map;

import net.minecraft.class_18;
import net.minecraft.class_26;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_26.class)
abstract class DimensionDataStorageMixin {

    /**
     * Shadowed map of cached entries, keyed by string. The mixin only reads the reference and
     * passes along the live map itself, not a copy.
     */
    @Shadow
    @Final
    private Map<String, class_18> field_134;

    // Before the storage saves, hand the cached entries of this dimension
    // to StorageSaver.
    @Inject(method = "method_125", at = @At("HEAD"))
    private void ryuu$saving(CallbackInfo ci) {
        StorageSaver.saveAll((class_26) (Object) this, this.field_134);
    }
}
