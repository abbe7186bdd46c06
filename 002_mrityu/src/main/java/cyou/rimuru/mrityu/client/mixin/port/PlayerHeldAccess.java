/*
 * Accessor mixin that gives read and write access to field_7525 of class_1657 through a cast. Both
 * methods target that same field.
 */
package cyou.rimuru.mrityu.client.mixin.port;

import net.minecraft.class_1657;
import net.minecraft.class_1799;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_1657.class)
public interface PlayerHeldAccess {

    // The player's last held item stack
    @Accessor("field_7525")
    class_1799 mrityu$lastHeld();

    @Accessor("field_7525")
    void mrityu$setLastHeld(class_1799 stack);
}
