/*
 * Two accessors name the same field_7648, so one reads and the other writes the single flag on a
 * class_1685.
 */
package cyou.rimuru.mrityu.mixin.port;

import net.minecraft.class_1685;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Reads and writes the thrown trident's dealt-damage flag. */
@Mixin(class_1685.class)
public interface ThrownTridentAccess {
    @Accessor("field_7648") boolean mrityu$dealtDamage();
    @Accessor("field_7648") void mrityu$setDealtDamage(boolean dealtDamage);
}
