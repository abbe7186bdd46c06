package cyou.rimuru.mrityu.render;

import cyou.rimuru.mrityu.geometry.PointMath;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3532;

/** Ground heights the attacks place their shapes and effects on. */
public final class AngleMath {

    private AngleMath() {
    }

    /** Called by the start; this class registers nothing, so the call only loads it. */
    public static void register() {
    }

    /** The height just above the highest block of the column. */
    public static int surfaceY(class_3218 world, int x, int z) {
        return world.method_8624(class_2902.class_2903.field_13203, x, z);
    }

    public static int angleAt(class_3218 world, PointMath.Point point) {
        return surfaceY(world, class_3532.method_15357(point.x()), class_3532.method_15357(point.z())) - 1;
    }
}
