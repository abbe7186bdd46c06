package cyou.rimuru.mrityu.boss.attack;

import net.minecraft.class_243;

/**
 * Where a move is cast: its origin, the caster's yaw in degrees, a scale and the ground height.
 * Local angle 0 points along the local z axis, which is the caster's facing, and 90 along local x.
 */
public record AttackFrame(class_243 origin, float yaw, double size, double groundY) {

    public class_243 toWorld(class_243 local) {
        double yawRad = Math.toRadians(yaw);
        double cos = Math.cos(yawRad);
        double sin = Math.sin(yawRad);
        return new class_243(local.field_1352 * cos - local.field_1350 * sin, local.field_1351,
                local.field_1352 * sin + local.field_1350 * cos);
    }

    public class_243 direction() {
        return toWorld(new class_243(0.0D, 0.0D, 1.0D));
    }

    public class_243 localToWorld(class_243 local) {
        return origin.method_1019(toWorld(local.method_1021(size)));
    }

    public class_243 worldToLocal(class_243 world) {
        double yawRad = Math.toRadians(yaw);
        double cos = Math.cos(yawRad);
        double sin = Math.sin(yawRad);
        class_243 d = world.method_1020(origin);
        return new class_243((d.field_1352 * cos + d.field_1350 * sin) / size, d.field_1351 / size,
                (-d.field_1352 * sin + d.field_1350 * cos) / size);
    }
}
