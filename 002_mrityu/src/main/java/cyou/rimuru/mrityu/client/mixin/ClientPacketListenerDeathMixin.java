/*
 * Targets class_634 but declares no members, so it adds nothing.
 */
package cyou.rimuru.mrityu.client.mixin;

import net.minecraft.class_634;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(class_634.class)
abstract class ClientPacketListenerDeathMixin {
}
