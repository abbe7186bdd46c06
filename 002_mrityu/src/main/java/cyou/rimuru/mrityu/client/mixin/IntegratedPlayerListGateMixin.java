/*
 * Targets class_1130 with an empty body, so it changes nothing in that class.
 */
package cyou.rimuru.mrityu.client.mixin;

import net.minecraft.class_1130;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(class_1130.class)
abstract class IntegratedPlayerListGateMixin {
}
