package cyou.rimuru.mrityu.geometry;

import java.util.ArrayList;
import java.util.List;

/** Square cells laid on the ground around a centre. */
public final class PointMath {

    /** A square cell of side {@code size} centred on (x, z). */
    public record Point(double x, double z, double size) {
    }

    private PointMath() {
    }

    public static List<Point> circle(double x, double z, int radius, int size) {
        List<Point> points = new ArrayList<>();
        int steps = radius / size;
        for (int i = -steps; i <= steps; i++) {
            for (int j = -steps; j <= steps; j++) {
                if ((i * i + j * j) * size * size <= radius * radius) {
                    points.add(new Point(x + i * size, z + j * size, size));
                }
            }
        }
        return points;
    }
}
