// Stand-in for the rimulib library's HUD type helpers on the draw context: text is measured with fixed advances
// per face (the metrics of Minecraft's default font); with no renderer nothing is drawn.
package cyou.rimuru.rimulib.client.text;

import net.minecraft.class_310;
import net.minecraft.class_332;

public final class HudType {
    private HudType() {
    }

    /** A font face: its advance per character and its cap height, in pixels at size 1. */
    public enum Face {
        DISPLAY(6.0f, 7.0f), LABEL(6.0f, 7.0f), MONO(6.0f, 7.0f);

        public final float advance;
        public final float cap;

        Face(float advance, float cap) {
            this.advance = advance;
            this.cap = cap;
        }
    }

    /** A fill for text: one colour. */
    public record Paint(int argb) {
        public static Paint flat(int argb) {
            return new Paint(argb);
        }

        /** A fill with an edge of its own colour; with no renderer only the fill colour is kept. */
        public static Paint stroked(int strokeArgb, int fillArgb) {
            return new Paint(fillArgb);
        }
    }

    /** Width of the text at this size, with {@code tracking} pixels added between characters. */
    public static float width(class_332 graphics, Face face, String text, float size, float tracking) {
        if (text.isEmpty()) {
            return 0.0f;
        }
        return text.length() * face.advance * size + (text.length() - 1) * tracking;
    }

    /** Pixels per GUI unit: the window's scale factor. */
    public static float density(class_332 graphics) {
        return class_310.method_1551().method_22683().method_4495();
    }

    public static void drawEdged(class_332 graphics, Face face, String text, float x, float y, float align, float size,
                                 float tracking, Paint paint, float opacity, int shadowArgb, float density) {
    }

    public static void box(class_332 graphics, float x, float y, float width, float height, int argb) {
    }

    /** A diamond around the centre, {@code radius} from it to each point, lit by {@code glow}. */
    public static void diamond(class_332 graphics, float centerX, float centerY, float radius, float glow, int argb) {
    }
}
