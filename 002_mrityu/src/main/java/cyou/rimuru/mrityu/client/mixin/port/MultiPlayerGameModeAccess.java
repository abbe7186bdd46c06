/*
 * Invoker mixin: casting a class_636 to this interface lets callers run its non-public
 * method_2911.
 */
package cyou.rimuru.mrityu.client.mixin.port;

import net.minecraft.class_636;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(class_636.class)
public interface MultiPlayerGameModeAccess {

    @Invoker("method_2911")
    void mrityu$ensureHasSentCarriedItem();
}
