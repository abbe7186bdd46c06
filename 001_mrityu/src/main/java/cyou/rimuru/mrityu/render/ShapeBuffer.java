package cyou.rimuru.mrityu.render;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_243;

/**
 * The telegraph geometry an attack draws in one frame. A shape joins the frame's geometry when it is
 * drawn; the world pass takes the geometry and the next frame starts empty ({@link #clear}).
 */
public final class ShapeBuffer {
    private final List<Shape> drawn = new ArrayList<>();

    public Shape line(class_243 from, class_243 to, float width, int fromColor, int toColor, RenderLayer layer) {
        return new Shape(new class_243[]{from, to}, width, fromColor, toColor, layer);
    }

    public Shape quad(class_243 a, class_243 b, class_243 c, class_243 d, int color, RenderLayer layer) {
        return new Shape(new class_243[]{a, b, c, d}, 0.0F, color, color, layer);
    }

    public List<Shape> drawn() {
        return drawn;
    }

    public void clear() {
        drawn.clear();
    }

    public final class Shape {
        public final class_243[] corners;
        public final float width;
        public final int fromColor;
        public final int toColor;
        public final RenderLayer layer;
        public boolean doubleSided;

        private Shape(class_243[] corners, float width, int fromColor, int toColor, RenderLayer layer) {
            this.corners = corners;
            this.width = width;
            this.fromColor = fromColor;
            this.toColor = toColor;
            this.layer = layer;
        }

        /** Seen from both sides (flat ground shapes are seen from above and below). */
        public Shape doubleSided() {
            doubleSided = true;
            return this;
        }

        public void draw() {
            drawn.add(this);
        }
    }
}
