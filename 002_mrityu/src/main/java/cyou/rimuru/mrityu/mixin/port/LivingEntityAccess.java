/*
 * Exposes the static field_6247 of class_1309 through a static accessor whose body Mixin replaces.
 * The AssertionError only runs if that replacement never happened.
 */
package cyou.rimuru.mrityu.mixin.port;

import net.minecraft.class_1309;
import net.minecraft.class_2940;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** The synched health data accessor itself. */
@Mixin(class_1309.class)
public interface LivingEntityAccess {
    @Accessor("field_6247") static class_2940<Float> mrityu$healthId() {
        // Body is replaced by Mixin at runtime.
        throw new AssertionError();
    }
}
