/*
 * Exposes four int fields of class_465 (field_2776, field_2800, field_2792 and field_2779) as
 * read-only accessors for code that casts a class_465 to this interface.
 */
package cyou.rimuru.mrityu.client.mixin;

import net.minecraft.class_465;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_465.class)
public interface ContainerScreenAccessor {

    @Accessor("field_2776")
    int mrityu$leftPos();

    @Accessor("field_2800")
    int mrityu$topPos();

    @Accessor("field_2792")
    int mrityu$imageWidth();

    @Accessor("field_2779")
    int mrityu$imageHeight();
}
