/*
 * Accessor mixin that reads field_5590 of class_1144, so callers can reach the class_1140 it
 * holds.
 */
package cyou.rimuru.mrityu.client.mixin.port;

import net.minecraft.class_1140;
import net.minecraft.class_1144;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

// SoundManager's engine field.
@Mixin(class_1144.class)
public interface SoundManagerAccess {

    @Accessor("field_5590")
    class_1140 mrityu$engine();
}
