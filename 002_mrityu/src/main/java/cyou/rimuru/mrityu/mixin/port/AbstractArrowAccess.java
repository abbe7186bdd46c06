/*
 * Lets code cast a class_1665 to this interface and read its private field_7588 through a
 * generated getter.
 */
package cyou.rimuru.mrityu.mixin.port;

import net.minecraft.class_1665;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Reads whether the arrow is stuck in the ground. */
@Mixin(class_1665.class)
public interface AbstractArrowAccess {
    @Accessor("field_7588") boolean mrityu$inGround();
}
