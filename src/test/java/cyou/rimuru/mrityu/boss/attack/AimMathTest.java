package cyou.rimuru.mrityu.boss.attack;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_243;
import org.junit.jupiter.api.Test;

class AimMathTest {
    private static final class_243 CENTER = new class_243(0, 64, 0);
    private static final class_243[] POINTS = {CENTER};

    @Test
    void sectorCoversItsArcBetweenItsRadiiOnly() {
        AttackFrame frame = new AttackFrame(CENTER, 0F, 1.0, 64);
        AimMath sector = new AimMath.SectorShape(class_243.field_1353, 8.8, 11.2, 90, 15, 4, 12, 0);
        assertTrue(sector.covers(frame, POINTS, 0F, new class_243(10, 64, 1)));
        assertFalse(sector.covers(frame, POINTS, 0F, new class_243(0, 64, 10)));
        assertFalse(sector.covers(frame, POINTS, 0F, new class_243(5, 64, 0)));
    }

    @Test
    void laneRunsBothWaysAndMovesOutward() {
        AttackFrame frame = new AttackFrame(CENTER, 0F, 1.0, 64);
        AimMath lane = new AimMath.LaneMarker(0, 0.0, 0.75, 1.0, 3.0, 4.0, 0.0, 2, 8.0);
        assertTrue(lane.covers(frame, POINTS, 0F, new class_243(0.5, 64, 5)));
        assertFalse(lane.covers(frame, POINTS, 0F, new class_243(2, 64, 5)));
        assertFalse(lane.covers(frame, POINTS, 2F, new class_243(0, 64, 5)));
        assertTrue(lane.covers(frame, POINTS, 2F, new class_243(0, 64, -12)));
    }

    @Test
    void ringBandLeavesItsGapsOpenInTheCastersFrame() {
        AttackFrame frame = new AttackFrame(CENTER, 90F, 1.0, 64);
        AimMath ring = new AimMath.AimTarget(0, 12, 0, 12, 1.2, 4, 12, new double[] {0, 180}, 16);
        assertTrue(ring.covers(frame, POINTS, 0F, new class_243(0, 64, 12)));
        assertFalse(ring.covers(frame, POINTS, 0F, new class_243(-12, 64, 1)));
        assertFalse(ring.covers(frame, POINTS, 0F, new class_243(0, 64, 9)));
    }
}
