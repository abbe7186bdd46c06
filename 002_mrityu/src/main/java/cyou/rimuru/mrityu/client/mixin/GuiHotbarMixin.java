/*
 * Hides or replaces what class_329.method_55805 draws. When CutsceneDirector.hideHud() holds, the
 * method is cancelled outright. Otherwise, when BossState.isHolding() holds, BossRender.drawHotbar draws with the same
 * arguments and the original is cancelled. Because the cutscene check comes first, BossRender.drawHotbar is
 * never called during a cutscene.
 */
package cyou.rimuru.mrityu.client.mixin;

import cyou.rimuru.mrityu.client.boss.BossState;
import cyou.rimuru.mrityu.client.boss.BossRender;
import cyou.rimuru.rimulib.client.cinematic.CutsceneDirector;

import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_329.class)
abstract class GuiHotbarMixin {

    @Inject(method = "method_55805", at = @At("HEAD"), cancellable = true)
    private void mrityu$hotbar(class_332 graphics, class_9779 deltaTracker, CallbackInfo info) {
        if (CutsceneDirector.hideHud()) {
            info.cancel();
            return;
        }

        if (BossState.isHolding()) {
            BossRender.drawHotbar(graphics, deltaTracker);
            info.cancel();
        }
    }
}
