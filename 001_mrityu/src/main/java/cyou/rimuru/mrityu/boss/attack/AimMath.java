package cyou.rimuru.mrityu.boss.attack;

import java.util.List;

import cyou.rimuru.mrityu.geometry.PointMath;
import net.minecraft.class_243;

/**
 * The shape a move step hits. Shapes sit at a move's target points (by index, falling back to the
 * frame's origin) and are tested on the ground plane unless they say otherwise. Angles in degrees
 * are local to the frame (see {@link AttackFrame}); lane angles are world yaw in radians.
 */
public interface AimMath {

    boolean covers(AttackFrame frame, class_243[] points, float elapsed, class_243 pos);

    /** Ticks the shape goes on changing after its step starts, shown that long past the start. */
    default int defaultTicks(AttackFrame frame, class_243[] points) {
        return 0;
    }

    static double wrapDegrees(double degrees) {
        double wrapped = degrees % 360.0D;
        if (wrapped >= 180.0D) {
            wrapped -= 360.0D;
        }
        if (wrapped < -180.0D) {
            wrapped += 360.0D;
        }
        return wrapped;
    }

    static double relativeYaw(class_243 offset, AttackFrame frame) {
        class_243 local = frame.worldToLocal(frame.origin().method_1019(offset));
        return wrapDegrees(Math.toDegrees(Math.atan2(local.field_1352, local.field_1350)));
    }

    static class_243 aimPosition(int index, AttackFrame frame, class_243[] points) {
        return points != null && index >= 0 && index < points.length && points[index] != null
                ? points[index]
                : frame.origin();
    }

    private static double horizontalDistance(class_243 a, class_243 b) {
        double dx = a.field_1352 - b.field_1352;
        double dz = a.field_1350 - b.field_1350;
        return Math.sqrt(dx * dx + dz * dz);
    }

    private static class_243 flat(class_243 from, class_243 to) {
        return new class_243(to.field_1352 - from.field_1352, 0.0D, to.field_1350 - from.field_1350);
    }

    record AimRange(int index, double radius) implements AimMath {
        @Override
        public boolean covers(AttackFrame frame, class_243[] points, float elapsed, class_243 pos) {
            return horizontalDistance(aimPosition(index, frame, points), pos) <= radius;
        }
    }

    /**
     * A ring band {@code width} wide around the target point, growing from {@code startRadius} by
     * {@code speed} blocks a tick up to {@code maxRadius}, open for {@code gap} degrees on each side
     * of every angle in {@code angles}. {@code trailLength} and {@code trailAt} place the guide ring
     * drawn with it.
     */
    record AimTarget(int index, double startRadius, double speed, double maxRadius, double width,
                     double trailLength, double trailAt, double[] angles, double gap) implements AimMath {

        public double sweep(float elapsed) {
            return Math.min(maxRadius, startRadius + speed * elapsed);
        }

        @Override
        public int defaultTicks(AttackFrame frame, class_243[] points) {
            return speed > 0.0D ? (int) Math.ceil((maxRadius - startRadius) / speed) : 0;
        }

        @Override
        public boolean covers(AttackFrame frame, class_243[] points, float elapsed, class_243 pos) {
            class_243 center = aimPosition(index, frame, points);
            if (Math.abs(horizontalDistance(center, pos) - sweep(elapsed)) > width * 0.5D) {
                return false;
            }
            double angle = relativeYaw(flat(center, pos), frame);
            for (double open : angles) {
                if (Math.abs(wrapDegrees(angle - open)) < gap) {
                    return false;
                }
            }
            return true;
        }
    }

    /** A beam of thickness {@code length} from the frame's origin to the target point. */
    record BeamShape(int index, float length) implements AimMath {

        public class_243 startAt(AttackFrame frame) {
            return frame.origin();
        }

        public class_243 endPoint(AttackFrame frame, class_243[] points) {
            return aimPosition(index, frame, points);
        }

        @Override
        public boolean covers(AttackFrame frame, class_243[] points, float elapsed, class_243 pos) {
            class_243 from = startAt(frame);
            class_243 along = endPoint(frame, points).method_1020(from);
            class_243 rel = pos.method_1020(from);
            double lengthSq = along.method_1025(class_243.field_1353);
            double t = lengthSq == 0.0D ? 0.0D : Math.max(0.0D, Math.min(1.0D,
                    (rel.field_1352 * along.field_1352 + rel.field_1351 * along.field_1351
                            + rel.field_1350 * along.field_1350) / lengthSq));
            return rel.method_1022(along.method_1021(t)) <= length * 0.5D;
        }
    }

    record BladeGroup(AimMath[] parts) implements AimMath {
        @Override
        public boolean covers(AttackFrame frame, class_243[] points, float elapsed, class_243 pos) {
            for (AimMath part : parts) {
                if (part.covers(frame, points, elapsed, pos)) {
                    return true;
                }
            }
            return false;
        }
    }

    record LaneMarker(int index, double angle, double halfWidth, double thickness, double strength,
                      double speed, double start, int count, double length) implements AimMath {
        @Override
        public boolean covers(AttackFrame frame, class_243[] points, float elapsed, class_243 pos) {
            class_243 rel = flat(aimPosition(index, frame, points), pos);
            double dirX = -Math.sin(angle);
            double dirZ = Math.cos(angle);
            double along = rel.field_1352 * dirX + rel.field_1350 * dirZ;
            double across = Math.abs(rel.field_1352 * dirZ - rel.field_1350 * dirX);
            double reach = count >= 2 ? Math.abs(along) : along;
            double near = start + speed * elapsed;
            return across <= halfWidth && reach >= near && reach <= near + length;
        }

        @Override
        public int defaultTicks(AttackFrame frame, class_243[] points) {
            return speed > 0.0D ? (int) Math.ceil(length / speed) : 0;
        }
    }

    record LineShape(int index, class_243 offset, double halfLength, double height, double halfWidth,
                     double angle, class_243 velocity) implements AimMath {

        public class_243 originAt(AttackFrame frame, class_243[] points, float elapsed) {
            return aimPosition(index, frame, points).method_1019(offset).method_1019(velocity.method_1021(elapsed));
        }

        @Override
        public boolean covers(AttackFrame frame, class_243[] points, float elapsed, class_243 pos) {
            class_243 rel = pos.method_1020(originAt(frame, points, elapsed));
            double yaw = Math.toRadians(angle);
            double localX = rel.field_1352 * Math.cos(yaw) + rel.field_1350 * Math.sin(yaw);
            double localZ = -rel.field_1352 * Math.sin(yaw) + rel.field_1350 * Math.cos(yaw);
            return Math.abs(localX) <= halfLength && Math.abs(rel.field_1351) <= height
                    && Math.abs(localZ) <= halfWidth;
        }
    }

    record ParticleShape(List<PointMath.Point> particles, int[] offsets, double below, double above)
            implements AimMath {
        @Override
        public boolean covers(AttackFrame frame, class_243[] points, float elapsed, class_243 pos) {
            for (int i = 0; i < particles.size(); i++) {
                PointMath.Point cell = particles.get(i);
                double top = offsets[i] + 1.0D;
                if (Math.abs(pos.field_1352 - cell.x()) <= cell.size() * 0.5D
                        && Math.abs(pos.field_1350 - cell.z()) <= cell.size() * 0.5D
                        && pos.field_1351 >= top - below && pos.field_1351 <= top + above) {
                    return true;
                }
            }
            return false;
        }
    }

    record SectorShape(class_243 offset, double innerRadius, double outerRadius, double centerAngle,
                       double halfWidth, double trailLength, double trailAt, int index) implements AimMath {
        @Override
        public boolean covers(AttackFrame frame, class_243[] points, float elapsed, class_243 pos) {
            class_243 center = aimPosition(index, frame, points).method_1019(frame.toWorld(offset));
            double distance = horizontalDistance(center, pos);
            return distance >= innerRadius && distance <= outerRadius
                    && Math.abs(wrapDegrees(relativeYaw(flat(center, pos), frame) - centerAngle)) <= halfWidth;
        }
    }

    /** The settings of a trap: its square's side {@code size} and {@code height}, and how it is fired. */
    record Config(int index, int seed, double size, double height, double speed, double range,
                  double maxDamage, double damage, boolean flag, double width, int option,
                  double extraA, double extraB) {
    }

    record FixedTarget(class_243 position, Config config) implements AimMath {
        @Override
        public boolean covers(AttackFrame frame, class_243[] points, float elapsed, class_243 pos) {
            class_243 rel = pos.method_1020(position);
            double half = config.size() * 0.5D;
            return Math.abs(rel.field_1352) <= half && Math.abs(rel.field_1350) <= half
                    && rel.field_1351 >= 0.0D && rel.field_1351 <= config.height();
        }
    }
}
