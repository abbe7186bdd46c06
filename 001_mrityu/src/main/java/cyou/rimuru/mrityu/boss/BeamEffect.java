package cyou.rimuru.mrityu.boss;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_3218;

/**
 * The visible beam of the targeted beam: it grows from its origin towards its aim point, sweeps
 * on to the points it is retargeted at, and is drawn with particles along its length, which
 * every player near it sees. It ends cut short (interrupted) or completed, and then removed.
 */
final class BeamEffect {

    /** Blocks the beam's end moves per tick. */
    private static final double SPEED = 1.5;
    private static final double SPACING = 1.0;
    /** Ticks the beam stays on each retargeted point. */
    private static final int DWELL = 12;

    private final class_3218 world;
    private final class_243 origin;
    private final long seed;
    private final BossMonster boss;
    private final List<class_243> targets = new ArrayList<>();
    private class_243 end;
    private boolean active;
    private boolean interrupted;

    BeamEffect(class_3218 world, class_243 origin, class_243 target, long seed, BossMonster boss) {
        this.world = world;
        this.origin = origin;
        this.seed = seed;
        this.boss = boss;
        this.targets.add(target);
        this.end = origin;
    }

    void start() {
        active = true;
        end = origin;
    }

    void setTargets(List<class_243> points) {
        if (points.isEmpty()) return;
        targets.clear();
        targets.addAll(points);
    }

    void update(int tick) {
        if (!active || boss.canAct()) return;
        int index = (int) Math.floorMod(tick / DWELL + seed, (long) targets.size());
        class_243 aim = targets.get(index);
        class_243 step = aim.method_1020(end);
        double length = step.method_1033();
        end = length <= SPEED ? aim : end.method_1019(step.method_1021(SPEED / length));
        draw(1);
    }

    void interrupt() {
        active = false;
        interrupted = true;
    }

    void complete() {
        if (!interrupted) draw(3);
        active = false;
    }

    void remove() {
        active = false;
    }

    private void draw(int count) {
        class_243 span = end.method_1020(origin);
        double length = span.method_1033();
        int points = Math.max(1, (int) (length / SPACING));
        for (int i = 0; i <= points; i++) {
            class_243 at = origin.method_1019(span.method_1021(i / (double) points));
            world.method_14199(class_2398.field_11207, at.field_1352, at.field_1351, at.field_1350, count, 0.05, 0.05, 0.05, 0.0);
        }
    }
}
