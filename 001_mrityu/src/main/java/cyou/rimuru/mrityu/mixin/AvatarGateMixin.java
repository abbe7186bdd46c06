/*
 * Applies to class_11890 but adds no fields, methods or injections.
 */
package cyou.rimuru.mrityu.mixin;

import net.minecraft.class_11890;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(class_11890.class)
abstract class AvatarGateMixin {
}
