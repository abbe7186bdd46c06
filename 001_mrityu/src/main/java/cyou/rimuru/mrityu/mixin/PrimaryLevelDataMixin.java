/*
 * Hooks the static parse of the primary level data and its save method so that LevelDataStore can
 * keep its own entry inside the same saved data. On load, the value under
 * LevelDataStore.getNameKey() is handed to loadHolderNbt together with the newly built level data
 * object. On save, saveHolderNbt receives this object and the data compound. LevelDataStore owns
 * the key and the entry's format.
 */
package cyou.rimuru.mrityu.mixin;

import com.mojang.serialization.Dynamic;
import com.mojang.serialization.Lifecycle;

import cyou.rimuru.mrityu.boss.LevelDataStore;

import net.minecraft.class_1940;
import net.minecraft.class_2487;
import net.minecraft.class_2509;
import net.minecraft.class_2520;
import net.minecraft.class_31;
import net.minecraft.class_5285;
import net.minecraft.class_5455;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Reads and writes the mod's own entry within the primary level data, so it is saved and
 * loaded along with the world.
 */
@Mixin(class_31.class)
abstract class PrimaryLevelDataMixin {

    /** Loads the mod's entry, if present, into the freshly parsed level data. */
    @Inject(method = "method_29029", at = @At("RETURN"))
    private static <T> void mrityu$read(
        Dynamic<T> data,
        class_1940 settings,
        class_31.class_7729 overworldData,
        class_5285 dataPacks,
        Lifecycle lifecycle,
        CallbackInfoReturnable<class_31> cir
    ) {
        // Injecting at RETURN makes the constructed level data available from cir, and the
        // Dynamic's value is converted and cast to class_2520 for loadHolderNbt. A missing key
        // gives an empty result, so nothing is loaded and the level data keeps its defaults.
        data.get(LevelDataStore.getNameKey()).result().ifPresent(tag ->
            LevelDataStore.loadHolderNbt(cir.getReturnValue(), (class_2520) tag.convert(class_2509.field_11560).getValue())
        );
    }

    /** Writes the mod's entry alongside the rest of the level data. */
    @Inject(method = "method_158", at = @At("TAIL"))
    private void mrityu$write(class_5455 registryAccess, class_2487 data, class_2487 levelNbt, CallbackInfo ci) {
        // TAIL runs after the method's own writes, so the mod's entry is added to data last.
        LevelDataStore.saveHolderNbt(this, data);
    }
}
