/*
 * Exposes the private field_21616 of class_408 as a class_4717 through a generated accessor, for
 * code that casts a class_408 to this interface.
 */
package cyou.rimuru.mrityu.client.mixin;

import net.minecraft.class_408;
import net.minecraft.class_4717;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_408.class)
public interface ChatScreenAccessor {

    @Accessor("field_21616")
    class_4717 mrityu$suggestions();
}
