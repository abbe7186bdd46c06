package cyou.rimuru.mrityu.boss.attack;

import cyou.rimuru.mrityu.boss.BossAttacks;
import cyou.rimuru.mrityu.boss.BossMonster;
import cyou.rimuru.mrityu.render.AngleMath;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_238;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3218;

/**
 * Runs the moves a boss casts, and the marks moves leave on the ground: each breaks the blocks of
 * its shape, a column at a time from the top block down, where the move's actions land.
 */
public final class AttackBootstrap {

    private static final double RUN_RANGE = 64.0D;

    @FunctionalInterface
    public interface ColumnFilter {
        boolean test(int x, int z);
    }

    private static final Map<class_3218, List<Cast>> casts = new HashMap<>();

    private record Cast(BossMonster boss, AttackBuilder stage, class_1297 target, AttackBuilder.MoveContext context,
                        long start, Map<AttackBuilder.AttackStep, AimMath> shapes,
                        Map<AttackBuilder.AttackStep, Set<class_1309>> hit) {
    }

    private AttackBootstrap() {
    }

    /**
     * Starts running one stage of a move, cast in the frame at the target, as the client draws it:
     * its ticks count from its tick 0 after the windup, the seed's lowest bit picks its side, its
     * actions run at their ticks and its steps hit, once each, whoever their shapes cover.
     */
    public static void start(class_3218 world, BossMonster boss, AttackFrame frame, AttackBuilder stage,
                             class_1297 target, long seed) {
        casts.computeIfAbsent(world, key -> new ArrayList<>()).add(new Cast(boss, stage, target,
                new AttackBuilder.MoveContext(world, frame, new class_243[stage.count()], seed), world.method_75260(),
                new HashMap<>(), new HashMap<>()));
    }

    public static void tick(class_3218 world) {
        List<Cast> running = casts.get(world);
        if (running == null) {
            return;
        }
        long now = world.method_75260();
        running.removeIf(cast -> {
            int tick = (int) (now - cast.start()) - cast.stage().windup;
            aim(cast, tick);
            runStage(world, cast, cast.stage().side((cast.context().seed() & 1) != 0), tick);
            return tick >= cast.stage().duration;
        });
        if (running.isEmpty()) {
            casts.remove(world);
        }
    }

    private static void aim(Cast cast, int tick) {
        class_243[] targets = cast.context().targets();
        class_1297 target = cast.target();
        for (int i = 0; i < targets.length; i++) {
            AttackMath marker = cast.stage().lane(i);
            if (marker.kind() == AttackMath.Kind.FIXED) {
                targets[i] = cast.context().caster().localToWorld(marker.offset());
            } else if (target != null && tick <= marker.tick()) {
                class_243 lead = new class_243(target.method_23317() - target.field_6014, 0.0D,
                        target.method_23321() - target.field_5969).method_1021(Math.round(marker.lead() * 20.0F));
                if (lead.method_1033() > marker.maxDistance()) {
                    lead = lead.method_1029().method_1021(marker.maxDistance());
                }
                targets[i] = target.method_19538().method_1019(lead);
            }
        }
    }

    private static void runStage(class_3218 world, Cast cast, AttackBuilder.Side side, int tick) {
        for (AttackBuilder.Action action : side.actions()) {
            if (action.tick() == tick) {
                action.run().accept(cast.context());
            }
        }
        for (AttackBuilder.AttackStep step : side.steps()) {
            if (tick < step.start() || tick >= step.start() + step.duration()) {
                continue;
            }
            AimMath shape = cast.shapes().computeIfAbsent(step,
                    key -> key.aim() != null ? key.aim() : key.shape().apply(cast.context()));
            Set<class_1309> hit = cast.hit().computeIfAbsent(step, key -> new HashSet<>());
            class_243 origin = cast.context().caster().origin();
            for (class_1309 living : world.method_8390(class_1309.class,
                    new class_238(origin, origin).method_1014(RUN_RANGE), entity -> !hit.contains(entity))) {
                if (shape.covers(cast.context().caster(), cast.context().targets(), tick - step.start(),
                        living.method_19538())) {
                    hit.add(living);
                    BossAttacks.attackAndPush(world, living, cast.boss(), step.damage(), origin, step.knockback());
                }
            }
        }
    }

    public static void impact(class_3218 world, class_243 pos, double radius, int depth) {
        disc(world, pos, radius, null, depth);
    }

    public static void burst(class_3218 world, class_243 pos, double radius, ColumnFilter filter) {
        disc(world, pos, radius, filter, 1);
    }

    public static void sweep(class_3218 world, class_243 center, double radius, double halfWidth, int depth,
                             ColumnFilter filter) {
        int reach = (int) Math.ceil(radius + halfWidth);
        int cx = (int) Math.floor(center.field_1352);
        int cz = (int) Math.floor(center.field_1350);
        for (int x = cx - reach; x <= cx + reach; x++) {
            for (int z = cz - reach; z <= cz + reach; z++) {
                double dx = x + 0.5D - center.field_1352;
                double dz = z + 0.5D - center.field_1350;
                if (Math.abs(Math.sqrt(dx * dx + dz * dz) - radius) <= halfWidth
                        && (filter == null || filter.test(x, z))) {
                    breakColumn(world, x, z, depth);
                }
            }
        }
    }

    /** A whole ring: {@link #sweep} with no filter. */
    public static void spawnParticles(class_3218 world, class_243 center, double radius, double halfWidth, int depth) {
        sweep(world, center, radius, halfWidth, depth, null);
    }

    public static void spawn(class_3218 world, class_243 point, double angle, double length, double halfWidth, int y) {
        double dirX = -Math.sin(angle);
        double dirZ = Math.cos(angle);
        double endX = point.field_1352 + dirX * length;
        double endZ = point.field_1350 + dirZ * length;
        int minX = (int) Math.floor(Math.min(point.field_1352, endX) - halfWidth);
        int maxX = (int) Math.floor(Math.max(point.field_1352, endX) + halfWidth);
        int minZ = (int) Math.floor(Math.min(point.field_1350, endZ) - halfWidth);
        int maxZ = (int) Math.floor(Math.max(point.field_1350, endZ) + halfWidth);
        for (int x = minX; x <= maxX; x++) {
            for (int z = minZ; z <= maxZ; z++) {
                double dx = x + 0.5D - point.field_1352;
                double dz = z + 0.5D - point.field_1350;
                double along = dx * dirX + dz * dirZ;
                if (along >= 0.0D && along <= length && Math.abs(dx * dirZ - dz * dirX) <= halfWidth) {
                    world.method_8652(new class_2338(x, y, z), class_2246.field_10124.method_9564(), 3);
                }
            }
        }
    }

    public static void spawn(class_3218 world, AimMath.Config config, AttackFrame caster, class_243[] targets,
                             double range) {
        int depth = (int) Math.ceil(config.height());
        double half = config.size() * 0.5D;
        for (class_243 target : targets) {
            if (target == null || target.method_1022(caster.origin()) > range) {
                continue;
            }
            for (int x = (int) Math.floor(target.field_1352 - half); x <= (int) Math.floor(target.field_1352 + half); x++) {
                for (int z = (int) Math.floor(target.field_1350 - half); z <= (int) Math.floor(target.field_1350 + half); z++) {
                    if (Math.abs(x + 0.5D - target.field_1352) <= half && Math.abs(z + 0.5D - target.field_1350) <= half) {
                        breakColumn(world, x, z, depth);
                    }
                }
            }
        }
    }

    private static void disc(class_3218 world, class_243 pos, double radius, ColumnFilter filter, int depth) {
        int reach = (int) Math.ceil(radius);
        int cx = (int) Math.floor(pos.field_1352);
        int cz = (int) Math.floor(pos.field_1350);
        for (int x = cx - reach; x <= cx + reach; x++) {
            for (int z = cz - reach; z <= cz + reach; z++) {
                double dx = x + 0.5D - pos.field_1352;
                double dz = z + 0.5D - pos.field_1350;
                if (dx * dx + dz * dz <= radius * radius && (filter == null || filter.test(x, z))) {
                    breakColumn(world, x, z, depth);
                }
            }
        }
    }

    private static void breakColumn(class_3218 world, int x, int z, int depth) {
        int top = AngleMath.surfaceY(world, x, z) - 1;
        for (int y = top; y > top - depth; y--) {
            world.method_8652(new class_2338(x, y, z), class_2246.field_10124.method_9564(), 3);
        }
    }
}
