/*
 * Gates several class_329 draw methods on CutsceneDirector.hideHud() and BossState.isHolding(), and appends
 * extra layers at the tail of method_1753. hideHud() always takes precedence and cancels before
 * any substitute drawing. When only BossState.isHolding() holds, method_56136 is cancelled outright, while
 * method_1736 and method_1765 are replaced by BossRender.drawCrosshair and BossRender.drawEffects.
 */
package cyou.rimuru.mrityu.client.mixin;

import cyou.rimuru.mrityu.Il1lI.CrossingCoverLayer;
import cyou.rimuru.mrityu.Il1lI.IlIl1;
import cyou.rimuru.mrityu.Il1lI.LastHudLayer;
import cyou.rimuru.mrityu.client.boss.I1Il;
import cyou.rimuru.mrityu.client.boss.BossHud;
import cyou.rimuru.mrityu.client.boss.MarkerOverlay;
import cyou.rimuru.mrityu.client.boss.SoundSuppressor;
import cyou.rimuru.mrityu.render.CameraState;
import cyou.rimuru.mrityu.client.boss.BossState;
import cyou.rimuru.mrityu.client.boss.BossRender;
import cyou.rimuru.mrityu.client.boss.lIlI;
import cyou.rimuru.rimulib.client.cinematic.CutsceneDirector;

import net.minecraft.class_310;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_329.class)
abstract class GuiHudMixin {

    @Inject(method = "method_56136", at = @At("HEAD"), cancellable = true)
    private void mrityu$level(class_332 graphics, class_9779 deltaTracker, CallbackInfo info) {
        if (CutsceneDirector.hideHud() || BossState.isHolding()) {
            info.cancel();
        }
    }

    @Inject(method = "method_1736", at = @At("HEAD"), cancellable = true)
    private void mrityu$crosshair(class_332 graphics, class_9779 deltaTracker, CallbackInfo info) {
        if (CutsceneDirector.hideHud()) {
            info.cancel();
            return;
        }

        if (BossState.isHolding()) {
            BossRender.drawCrosshair(graphics, deltaTracker);
            info.cancel();
        }
    }

    @Inject(method = "method_1765", at = @At("HEAD"), cancellable = true)
    private void mrityu$effects(class_332 graphics, class_9779 deltaTracker, CallbackInfo info) {
        if (CutsceneDirector.hideHud()) {
            info.cancel();
            return;
        }

        if (BossState.isHolding()) {
            BossRender.drawEffects(graphics, deltaTracker);
            info.cancel();
        }
    }

    /**
     * These five methods are only hidden during a cutscene; BossState.isHolding() has no effect on them.
     */
    @Inject(method = {"method_55802", "method_55800", "method_55803", "method_55801", "method_55804"},
            at = @At("HEAD"), cancellable = true)
    private void mrityu$film(class_332 graphics, class_9779 deltaTracker, CallbackInfo info) {
        if (CutsceneDirector.hideHud()) {
            info.cancel();
        }
    }

    @Inject(method = "method_1753", at = @At("TAIL"))
    private void mrityu$over(class_332 graphics, class_9779 deltaTracker, CallbackInfo info) {
        // The partial tick is read once, with true, and passed to every layer that takes a float.
        // LastHudLayer.render receives the tracker itself.
        float partial = deltaTracker.method_60637(true);

        // While hideHud() holds, only the cutscene HUD and CrossingCoverLayer.renderCover are drawn here; the five
        // custom layers and lIlI.renderOverlay are skipped.
        if (CutsceneDirector.hideHud()) {
            CutsceneDirector.renderHud(graphics, partial);
            CrossingCoverLayer.renderCover(graphics);
        } else {
            CameraState.renderHud(graphics, partial);
            IlIl1.renderShade(graphics, partial);
            BossHud.renderBossHud(graphics, partial);
            MarkerOverlay.render(graphics, partial);
            I1Il.render(graphics, partial);
            // lIlI.renderOverlay is skipped whenever the options flag field_1842 is set.
            if (!class_310.method_1551().field_1690.field_1842) {
                lIlI.renderOverlay(graphics);
            }
            // CutsceneDirector.renderHud and CrossingCoverLayer.renderCover run in both branches. In this branch they
            // run after the layers above.
            CutsceneDirector.renderHud(graphics, partial);
            CrossingCoverLayer.renderCover(graphics);
        }
        // SoundSuppressor.renderVeil and LastHudLayer.render run in every case and run last, after everything drawn above.
        SoundSuppressor.renderVeil(graphics, partial);
        LastHudLayer.render(graphics, deltaTracker);
    }
}
