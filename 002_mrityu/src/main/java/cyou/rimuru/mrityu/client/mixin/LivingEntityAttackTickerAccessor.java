/*
 * Exposes the private int field_6273 of class_1309 through a generated getter and setter, so other
 * code can read or overwrite it directly.
 */
package cyou.rimuru.mrityu.client.mixin;

import net.minecraft.class_1309;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Reads and writes the living entity's attack charge ticker.
 */
@Mixin(class_1309.class)
public interface LivingEntityAttackTickerAccessor {
    @Accessor("field_6273")
    int mrityuDemo$charge();

    @Accessor("field_6273")
    void mrityuDemo$setCharge(int value);
}
