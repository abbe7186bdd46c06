package cyou.rimuru.mrityu.mixin;

import net.minecraft.class_3174;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(class_3174.class)
abstract class DedicatedPlayerListGateMixin {
}
