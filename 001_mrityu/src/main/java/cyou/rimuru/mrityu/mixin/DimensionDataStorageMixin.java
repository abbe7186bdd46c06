/*
 * At the start of method_61881, this hands this class_26 and its shadowed field_134 map to
 * ChunkDataRegistry.attachSavedData. The registry therefore sees the map as it stands just before
 * the method's own body runs.
 */
package cyou.rimuru.mrityu.mixin;

import cyou.rimuru.mrityu.boss.ChunkDataRegistry;

import java.util.Map;
import java.util.Optional;

import net.minecraft.class_10741;
import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_26;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_26.class)
abstract class DimensionDataStorageMixin {

    /**
     * Shadow of the target's map from class_10741 keys to optional class_18 values; the field's
     * reference is passed, so the registry works on this same map object.
     */
    @Shadow
    @Final
    private Map<class_10741<?>, Optional<class_18>> field_134;

    @Inject(method = "method_61881", at = @At("HEAD"))
    private void mrityu$saving(CallbackInfoReturnable<Map<class_10741<?>, class_2487>> returnable) {
        ChunkDataRegistry.attachSavedData((class_26) (Object) this, this.field_134);
    }
}
