/*
 * Accessor mixin that lets code holding a class_765, cast to this interface, read its private
 * field_4138.
 */
package cyou.rimuru.mrityu.client.mixin.port;

import net.minecraft.class_1043;
import net.minecraft.class_765;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_765.class)
public interface LightTextureAccess {

    // The lightmap texture.
    @Accessor("field_4138")
    class_1043 mrityu$texture();
}
