/*
 * Accessor mixin over the nested class class_374$class_375, named by a string in targets. It gives
 * a getter and a setter for each of its two long fields, field_2243 and field_2242.
 */
package cyou.rimuru.mrityu.client.mixin.port;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

// the two timing fields of a queued toast instance
@Mixin(targets = "net/minecraft/class_374$class_375")
public interface ToastInstanceAccess {

    @Accessor("field_2243")
    long mrityu$animationTime();

    @Accessor("field_2243")
    void mrityu$setAnimationTime(long time);

    @Accessor("field_2242")
    long mrityu$visibleTime();

    @Accessor("field_2242")
    void mrityu$setVisibleTime(long time);
}
