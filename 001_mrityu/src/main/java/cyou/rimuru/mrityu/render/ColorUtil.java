package cyou.rimuru.mrityu.render;

/** Colour helpers for the attack effects. */
public final class ColorUtil {
    private ColorUtil() {
    }

    public static int withAlpha(int color, float alpha) {
        int a = Math.round(Math.max(0.0f, Math.min(1.0f, alpha)) * 255.0f);
        return a << 24 | color & 0xFFFFFF;
    }
}
