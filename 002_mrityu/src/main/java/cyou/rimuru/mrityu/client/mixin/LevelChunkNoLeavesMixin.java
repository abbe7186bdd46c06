/*
 * After class_2818.method_12224 finishes, this recomputes this chunk's field_13203 heightmap
 * whenever the supplied class_2487 lacked it. The check passes that type's name from method_12605
 * and tag type 12 to method_10573, so only a long-array entry counts as present. Any other entry,
 * or none, triggers class_2902.method_16684 for that single type.
 */
package cyou.rimuru.mrityu.client.mixin;

import java.util.EnumSet;
import java.util.function.Consumer;

import net.minecraft.class_2487;
import net.minecraft.class_2540;
import net.minecraft.class_2818;
import net.minecraft.class_2902;
import net.minecraft.class_6603;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_2818.class)
abstract class LevelChunkNoLeavesMixin {

    @Inject(method = "method_12224", at = @At("TAIL"))
    private void mrityu$noLeaves(class_2540 buffer, class_2487 heightmaps,
                                 Consumer<class_6603.class_6605> blockEntity,
                                 CallbackInfo info) {
        if (!heightmaps.method_10573(
                class_2902.class_2903.field_13203.method_12605(), 12)) {
            class_2902.method_16684((class_2818) (Object) this,
                    EnumSet.of(class_2902.class_2903.field_13203));
        }
    }
}
