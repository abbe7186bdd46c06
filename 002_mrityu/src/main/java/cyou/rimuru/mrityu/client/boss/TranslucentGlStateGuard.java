package cyou.rimuru.mrityu.client.boss;

import cyou.rimuru.rimulib.client.render.PostFxRenderer;

/**
 * Brackets the translucent layer of the level: the GL state is taken before the layer draws and
 * put back after it, so nothing the layer's draws leave set (depth writes, blending) spills over
 * into what is drawn after the water.
 */
public final class TranslucentGlStateGuard {

    private static PostFxRenderer.GlState saved;

    private TranslucentGlStateGuard() {}

    /** Before the translucent layer. */
    public static void beforeTranslucent() {
        saved = PostFxRenderer.GlState.capture();
    }

    /** After the translucent layer. */
    public static void afterTranslucent() {
        if (saved != null) {
            saved.restore();
            saved = null;
        }
    }
}
