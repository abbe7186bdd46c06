package cyou.rimuru.mrityu.geometry;

import java.util.List;

/** Shapes made of ground cells. */
public final class Shapes {

    public record PointShape(List<PointMath.Point> points, int layers) {
    }

    private Shapes() {
    }
}
