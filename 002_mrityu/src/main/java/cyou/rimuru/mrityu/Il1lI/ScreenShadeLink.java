package cyou.rimuru.mrityu.Il1lI;

import cyou.rimuru.mrityu.render.AttackContext;
import cyou.rimuru.mrityu.render.AttackLink;
import cyou.rimuru.mrityu.render.HudRenderer;
import cyou.rimuru.mrityu.render.Painter;

import net.minecraft.class_332;

/**
 * The link of an attack that is shown on the HUD: while it plays, {@link ShadeAttackTracker} keeps its progress,
 * and the HUD layer ({@code IlIl1.renderShade}) shades the screen by it.
 */
final class ScreenShadeLink implements AttackLink {
    @Override
    public void render(AttackContext context) {
        ShadeAttackTracker.playing = context;
    }

    @Override
    public void renderOverlay(AttackContext context, HudRenderer hud) {
    }

    @Override
    public void buildModel(Painter painter, int style) {
    }

    @Override
    public int getDuration() {
        return 0;
    }

    /** Shades the whole screen, from clear at progress 0 to half dark at 1. */
    static void drawShade(class_332 graphics, float progress) {
        int alpha = Math.round(Math.max(0.0F, Math.min(1.0F, progress)) * 127.0F);
        graphics.method_25294(0, 0, graphics.method_51421(), graphics.method_51443(), alpha << 24);
    }
}
