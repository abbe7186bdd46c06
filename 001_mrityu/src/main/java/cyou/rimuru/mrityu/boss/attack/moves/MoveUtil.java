package cyou.rimuru.mrityu.boss.attack.moves;

import net.minecraft.class_243;

/** Places the steps of an attack along its path of sample points. */
public final class MoveUtil {

    private MoveUtil() {
    }

    public static double stepLength(int radius) {
        return 2.0 * radius;
    }

    public static int computeSteps(class_243[] samples, int radius, double[] out) {
        if (samples.length == 0) {
            return 0;
        }
        double step = stepLength(radius);
        class_243 origin = samples[0];
        int count = 0;
        double along = 0.0;
        for (int i = 1; i < samples.length && count * 2 < out.length; i++) {
            class_243 from = samples[i - 1];
            class_243 to = samples[i];
            double dx = to.field_1352 - from.field_1352;
            double dz = to.field_1350 - from.field_1350;
            double length = Math.sqrt(dx * dx + dz * dz);
            while (along + step <= length && count * 2 < out.length) {
                along += step;
                double t = along / length;
                out[count * 2] = from.field_1352 + dx * t - origin.field_1352;
                out[count * 2 + 1] = from.field_1350 + dz * t - origin.field_1350;
                count++;
            }
            along -= length;
        }
        return count;
    }
}
