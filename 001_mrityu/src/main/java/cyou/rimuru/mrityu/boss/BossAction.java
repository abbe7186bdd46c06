package cyou.rimuru.mrityu.boss;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1309;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3532;

/**
 * A timed action of a boss (rewind, gather, pattern, beam, relocation, countdown), run by
 * {@link cyou.rimuru.mrityu.render.BossTicker} once per server tick until it expires or is
 * cancelled. An action belongs to its boss by UUID, so it keeps running (and can clean up) when
 * the boss is gone; {@link #getBoss()} is then null. Its {@link #params} describe it to clients.
 *
 * <p>Positions an action tracks with {@link #trackPosition} form a path; living entities that
 * stand on it while the action runs are handed to {@link #damageEntities}, each at most once
 * every {@link #STRIKE_INTERVAL} ticks.
 */
public abstract class BossAction {

    private static final double DEFAULT_RANGE = 64.0;
    private static final double STRIKE_RADIUS = 1.5;
    private static final int STRIKE_INTERVAL = 10;

    final AttackPhase phase;
    final class_3218 world;
    final UUID ownerId;
    final class_243 anchor;
    final class_243 target;
    final long seed;
    /** Values that describe the action to clients, in a fixed order per kind. */
    final List<Integer> params = new ArrayList<>();
    int age;

    private final List<class_243> tracked = new ArrayList<>();
    private final Map<UUID, Integer> struck = new HashMap<>();

    BossAction(AttackPhase phase, BossMonster boss, class_243 anchor, class_243 target, long seed) {
        this.phase = phase;
        this.world = (class_3218) boss.getWorld();
        this.ownerId = boss.getUuid();
        this.anchor = anchor;
        this.target = target;
        this.seed = seed;
    }

    BossAction(AttackPhase phase, BossMonster boss, long seed) {
        this(phase, boss, boss.getPosition(), boss.getPosition(), seed);
    }

    /** Runs once per tick, from local tick 0 on (after {@link #getPhase()} ticks). */
    protected void tick(int localTick) {
    }

    public int getPhase() {
        return 0;
    }

    protected boolean isExpired() {
        return age > getPhase() + phase.duration;
    }

    /** Runs when the action ends on its own. */
    protected void tryFinish() {
    }

    protected void onCancel() {
    }

    public double getRange() {
        return DEFAULT_RANGE;
    }

    public class_243 getOrigin() {
        BossMonster boss = getBoss();
        return boss != null ? boss.getPosition() : anchor;
    }

    /** Weight of a player when the action orders its participants; higher comes first. */
    protected float getThreat(UUID uuid) {
        return 0.0f;
    }

    protected void damageEntities(List<class_1309> entities) {
    }

    /** The owning boss while it is still in the fight, else null. */
    BossMonster getBoss() {
        BossMonster boss = BossRegistry.byUuid(ownerId);
        return boss != null && boss.canMoveFreely() ? boss : null;
    }

    void trackPosition(class_243 point) {
        tracked.add(point);
    }

    List<class_3222> participants() {
        class_243 origin = getOrigin();
        double range = getRange();
        List<class_3222> players = new ArrayList<>();
        for (class_3222 player : world.method_18456()) {
            if (player.method_5805() && !player.method_7325() && player.method_73189().method_1025(origin) <= range * range) {
                players.add(player);
            }
        }
        players.sort(Comparator.comparingDouble(player -> -getThreat(player.method_5667())));
        return players;
    }

    List<class_3222> playersNear(class_3218 level, class_243 point) {
        double range = getRange();
        List<class_3222> players = new ArrayList<>();
        for (class_3222 player : level.method_18456()) {
            if (player.method_5805() && !player.method_7325() && player.method_73189().method_1025(point) <= range * range) {
                players.add(player);
            }
        }
        players.sort(Comparator.comparingDouble(player -> player.method_73189().method_1025(point)));
        return players;
    }

    float threatOf(UUID uuid) {
        BossMonster boss = BossRegistry.byUuid(ownerId);
        return boss == null ? 0.0f : boss.getAi().getThreatTable().threatOf(uuid);
    }

    static double findSurfaceY(class_3218 level, double x, double z) {
        return level.method_8624(class_2902.class_2903.field_13203, class_3532.method_15357(x), class_3532.method_15357(z));
    }

    public final boolean step() {
        int local = age - getPhase();
        if (local >= 0) {
            tick(local);
            strikeTracked();
        }
        age++;
        if (isExpired()) {
            tryFinish();
            return true;
        }
        return false;
    }

    public final void cancel() {
        onCancel();
    }

    private void strikeTracked() {
        if (tracked.size() < 2) return;
        List<class_1309> hit = new ArrayList<>();
        for (int i = 1; i < tracked.size(); i++) {
            class_243 from = tracked.get(i - 1);
            class_243 to = tracked.get(i);
            class_238 box = new class_238(from, to).method_1014(STRIKE_RADIUS);
            for (class_1309 living : world.method_8390(class_1309.class, box, class_1309::method_5805)) {
                if (hit.contains(living) || !onSegment(living.method_73189(), from, to)) continue;
                Integer last = struck.get(living.method_5667());
                if (last != null && age - last < STRIKE_INTERVAL) continue;
                struck.put(living.method_5667(), age);
                hit.add(living);
            }
        }
        if (!hit.isEmpty()) damageEntities(hit);
    }

    private static boolean onSegment(class_243 point, class_243 from, class_243 to) {
        class_243 segment = to.method_1020(from);
        double length = segment.method_1027();
        double t = length < 1.0E-6 ? 0.0 : class_3532.method_15350(point.method_1020(from).method_1026(segment) / length, 0.0, 1.0);
        return point.method_1025(from.method_1019(segment.method_1021(t))) <= STRIKE_RADIUS * STRIKE_RADIUS;
    }
}
