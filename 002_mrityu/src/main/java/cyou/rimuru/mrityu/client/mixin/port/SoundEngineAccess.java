/*
 * Accessor mixin that exposes the field_18950 map of class_1140. Mixin's generated getter returns
 * the field itself, so a change made to the map changes the engine's own state.
 */
package cyou.rimuru.mrityu.client.mixin.port;

import java.util.Map;

import net.minecraft.class_1113;
import net.minecraft.class_1140;
import net.minecraft.class_4235;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_1140.class)
public interface SoundEngineAccess {

    // The live channels, keyed by sound.
    @Accessor("field_18950")
    Map<class_1113, class_4235.class_4236> mrityu$channels();
}
