package cyou.rimuru.mrityu.mixin;

import net.minecraft.class_1661;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(class_1661.class)
abstract class InventoryCarryMixin {
}
