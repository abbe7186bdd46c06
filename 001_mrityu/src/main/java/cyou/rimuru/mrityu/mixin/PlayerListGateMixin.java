package cyou.rimuru.mrityu.mixin;

import net.minecraft.class_3324;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Mixin on the player list without any injections.
 */
@Mixin(class_3324.class)
abstract class PlayerListGateMixin {
}
