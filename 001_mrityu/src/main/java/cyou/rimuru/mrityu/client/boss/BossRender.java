package cyou.rimuru.mrityu.client.boss;

import cyou.rimuru.mrityu.boss.BossMonster;
import cyou.rimuru.rimulib.client.text.HudType;

import net.minecraft.class_1293;
import net.minecraft.class_156;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_746;
import net.minecraft.class_9779;

/**
 * The HUD's drawing pieces in the fight's style, built from filled rectangles of the draw context and
 * the library's text. While time is held it also draws the still hotbar, crosshair and effects in place
 * of the vanilla ones.
 */
public final class BossRender {

    private static final int PANEL_RGB = 0x0B0C10;
    private static final int GOLD_RGB = 0xF0C860;
    private static final int PALE_RGB = 0xFFE3A0;
    private static final int SHADOW_ARGB = 0xFF0B0C10;
    private static final float PULSE_MILLIS = 200f;

    private static long pulseStart = Long.MIN_VALUE / 2;

    private BossRender() {}

    public static int withAlpha(int rgb, float alpha) {
        int a = Math.round(class_3532.method_15363(alpha, 0f, 1f) * 255f);
        return a << 24 | rgb & 0xFFFFFF;
    }

    private static void fill(class_332 g, float x, float y, float w, float h, int argb) {
        if (w <= 0f || h <= 0f || argb >>> 24 == 0) return;
        g.method_25294(Math.round(x), Math.round(y), Math.round(x + w), Math.round(y + h), argb);
    }

    /**
     * A dark panel. Its left and right ends are cut by {@code leftCut} and {@code rightCut} pixels
     * towards the bottom, a gold edge {@code edge} pixels wide runs down its left side, and only the
     * share {@code reveal} of its width, from the left, is shown.
     */
    public static void drawPanel(class_332 g, float x, float y, float w, float h, int leftCut, int rightCut,
                                 float edge, float reveal, float alpha) {
        float shown = w * class_3532.method_15363(reveal, 0f, 1f);
        int rows = Math.max(1, Math.round(h));
        int fillArgb = withAlpha(PANEL_RGB, alpha);
        for (int row = 0; row < rows; row++) {
            float share = rows == 1 ? 1f : row / (float) (rows - 1);
            float left = leftCut * share;
            float right = rightCut * share;
            fill(g, x + left, y + row, Math.min(shown, w - right) - left, 1f, fillArgb);
        }
        if (edge > 0f) fill(g, x, y, Math.min(edge, shown), h, withAlpha(GOLD_RGB, alpha));
    }

    public static void drawGradientBox(class_332 g, float x, float y, float w, float h, int topRgb, int bottomRgb,
                                       float alpha) {
        int rows = Math.max(2, Math.round(h));
        fill(g, x, y, w, 1f, withAlpha(topRgb, alpha));
        fill(g, x, y + rows - 1, w, 1f, withAlpha(bottomRgb, alpha));
        for (int row = 1; row < rows - 1; row++) {
            int argb = withAlpha(lerpRgb(row / (float) (rows - 1), topRgb, bottomRgb), alpha);
            fill(g, x, y + row, 1f, 1f, argb);
            fill(g, x + w - 1f, y + row, 1f, 1f, argb);
        }
    }

    private static int lerpRgb(float t, int from, int to) {
        int r = Math.round(class_3532.method_16439(t, from >> 16 & 0xFF, to >> 16 & 0xFF));
        int gr = Math.round(class_3532.method_16439(t, from >> 8 & 0xFF, to >> 8 & 0xFF));
        int b = Math.round(class_3532.method_16439(t, from & 0xFF, to & 0xFF));
        return r << 16 | gr << 8 | b;
    }

    /**
     * An edged label in the face at {@code x}, aligned by {@code align} (0 left, 0.5 centred, 1
     * right), {@code y} being its baseline. Returns its width.
     */
    public static float drawLabel(class_332 g, HudType.Face face, String text, float x, float y, float align,
                                  float size, float tracking, int rgb, float alpha) {
        float width = HudType.width(g, face, text, size, tracking);
        if (alpha > 0.01f) {
            HudType.drawEdged(g, face, text, x, y, align, size, tracking, HudType.Paint.flat(0xFF000000 | rgb), alpha,
                    SHADOW_ARGB, HudType.density(g));
        }
        return width;
    }

    public static void drawIcon(class_332 g, float cx, float cy, float radius, float sweep, float start,
                                int segments, int style, float alpha) {
        int r = Math.max(1, Math.round(radius));
        int disc = withAlpha(PANEL_RGB, alpha * 0.85f);
        for (int dy = -r; dy < r; dy++) {
            float half = (float) Math.sqrt(r * r - (dy + 0.5f) * (dy + 0.5f));
            fill(g, cx - half, cy + dy, half * 2f, 1f, disc);
        }
        int mark = withAlpha(PALE_RGB, alpha * 0.6f);
        for (int i = 0; i < segments; i++) {
            double angle = (start + i / (float) segments) * Math.PI * 2.0;
            fill(g, cx + (float) Math.sin(angle) * (r - 2), cy - (float) Math.cos(angle) * (r - 2), 1f, 1f, mark);
        }
        float turn = class_3532.method_15363(sweep, 0f, 1f);
        int steps = Math.max(1, Math.round(turn * r * 2f * (float) Math.PI));
        int arc = withAlpha(GOLD_RGB, alpha);
        for (int i = 0; i <= steps; i++) {
            double angle = (start + turn * i / steps) * Math.PI * 2.0;
            float sin = (float) Math.sin(angle);
            float cos = (float) Math.cos(angle);
            if (style == 0) {
                fill(g, cx + sin * r - 0.5f, cy - cos * r - 0.5f, 1f, 1f, arc);
            } else {
                for (int step = 0; step < r; step++) fill(g, cx + sin * step, cy - cos * step, 1f, 1f, arc);
            }
        }
    }

    public static void drawFlare(class_332 g, float cx, float cy, float size, float intensity, float turn,
                                 int rays, float alpha) {
        float reach = size / 2f;
        for (int ray = 0; ray < rays; ray++) {
            double angle = (turn + ray / (2f * rays)) * Math.PI * 2.0;
            float dx = (float) Math.cos(angle);
            float dy = (float) Math.sin(angle);
            for (int step = -Math.round(reach); step <= Math.round(reach); step++) {
                float fade = 1f - Math.abs(step) / reach;
                fill(g, cx + dx * step, cy + dy * step, 1f, 1f, withAlpha(PALE_RGB, alpha * intensity * fade * fade));
            }
        }
    }

    public static void drawBar(class_332 g, float x, float y, float w, float h, float alpha) {
        fill(g, x, y, w, h, withAlpha(GOLD_RGB, alpha));
    }

    public static float drawRangedMark(class_332 g, BossMonster boss, int rank, float x, float w, float y,
                                       float alpha, float partial) {
        float since = boss.getWorld().method_75260() - boss.getRangedTick() + partial;
        float blink = 0.6f + 0.4f * (float) Math.cos(since * 0.5f);
        float size = 4f;
        float gap = 3f;
        float left = x + (w - (rank * (size + gap) - gap)) / 2f;
        for (int i = 0; i < rank; i++) {
            drawPanel(g, left + i * (size + gap), y + 2f, size, size, 0, 0, 0f, 1f, alpha);
            fill(g, left + i * (size + gap) + 1f, y + 3f, size - 2f, size - 2f, withAlpha(GOLD_RGB, alpha * blink));
        }
        return y + size + 4f;
    }

    /** A hit of the player's landed: the crosshair lights up for a moment. */
    public static void pulseCrosshair() {
        pulseStart = class_156.method_658();
    }

    public static void drawCrosshair(class_332 g, class_9779 tick) {
        float lit = 1f - class_3532.method_15363((class_156.method_658() - pulseStart) / PULSE_MILLIS, 0f, 1f);
        int argb = withAlpha(lerpRgb(lit, 0xFFFAF0, PALE_RGB), 0.9f);
        float cx = g.method_51421() / 2f;
        float cy = g.method_51443() / 2f;
        float arm = 4f + 2f * lit;
        fill(g, cx - arm, cy - 0.5f, arm * 2f, 1f, argb);
        fill(g, cx - 0.5f, cy - arm, 1f, arm * 2f, argb);
    }

    public static void drawEffects(class_332 g, class_9779 tick) {
        class_746 player = class_310.method_1551().field_1724;
        if (player == null) return;
        float x = g.method_51421() - 26f;
        for (class_1293 effect : player.method_6026()) {
            drawPanel(g, x, 2f, 24f, 24f, 0, 6, 2f, 1f, 0.85f);
            for (int level = 0; level <= Math.min(effect.method_5578(), 4); level++) {
                fill(g, x + 6f + level * 4f, 8f, 2f, 2f, withAlpha(PALE_RGB, 0.9f));
            }
            float left = effect.method_5584() < 0 ? 1f : class_3532.method_15363(effect.method_5584() / 600f, 0f, 1f);
            drawBar(g, x + 3f, 21f, 18f * left, 1f, 0.9f);
            x -= 26f;
        }
    }

    public static void drawHotbar(class_332 g, class_9779 tick) {
        class_746 player = class_310.method_1551().field_1724;
        if (player == null) return;
        int slots = BossState.isLimited() ? BossState.limit() : 9;
        float size = 20f;
        float left = (g.method_51421() - slots * size) / 2f;
        float top = g.method_51443() - size - 2f;
        int selected = player.method_31548().field_7545;
        for (int slot = 0; slot < slots; slot++) {
            drawPanel(g, left + slot * size + 1f, top, size - 2f, size - 2f, 0, 0, 0f, 1f, 0.8f);
            if (slot == selected) {
                drawGradientBox(g, left + slot * size, top - 1f, size, size, PALE_RGB, GOLD_RGB, 1f);
            }
        }
        if (BossState.engaged && BossState.maxHealth() > 0) {
            float share = class_3532.method_15363(BossState.health() / (float) BossState.maxHealth(), 0f, 1f);
            drawPanel(g, left, top - 6f, slots * size, 3f, 0, 0, 0f, 1f, 0.8f);
            drawBar(g, left, top - 6f, slots * size * share, 3f, 1f);
        }
    }
}
