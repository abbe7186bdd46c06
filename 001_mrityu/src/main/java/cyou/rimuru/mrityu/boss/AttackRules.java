package cyou.rimuru.mrityu.boss;

import cyou.rimuru.mrityu.boss.attack.AttackBootstrap;
import cyou.rimuru.mrityu.boss.attack.AttackBuilder;
import cyou.rimuru.mrityu.boss.attack.AttackFrame;
import cyou.rimuru.mrityu.boss.attack.AttackSink;
import cyou.rimuru.mrityu.render.AngleMath;
import cyou.rimuru.mrityu.render.BossTicker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3532;

/**
 * The boss's attack rules. Each tick the boss takes its target (a locked-on player, else the
 * player with the most threat, else the nearest one in sight), turns to it and, when it is free,
 * either comes to the target (a relocation next to a player when it is out of reach), casts the
 * special of its tier, or runs the next move of the catalogue in rotation. Entering a tier opens
 * it with that tier's special; the last tier starts with the global countdown.
 */
final class AttackRules {

    private static final int MOVE_GAP = 20;
    private static final int MOVES_PER_SPECIAL = 4;
    private static final int LOCK_TICKS = 100;
    private static final int RECOVER_TICKS = 40;
    private static final int REWIND_TICKS = 200;
    private static final int GATHER_STEPS = 60;
    private static final int RECENT_HITS_TICKS = 200;
    private static final int MAX_MOVE_ID = 128;
    private static final double KEEP_DISTANCE = 8.0;
    private static final double MAX_STEP = 0.4;

    private static List<Integer> catalogue;

    private final BossMonster boss;
    private final ThreatTable threats = new ThreatTable();
    private final Tracker tracker = new Tracker();
    private class_1297 target;
    private UUID lockedOn;
    private long lockUntil;
    private int rotation;
    private boolean quiet;
    private boolean agitated;
    private long nextMoveAt;
    private long busyUntil;
    private long recoverUntil;
    private BossAction action;
    private int movesSinceSpecial;
    private boolean gatherNext;

    AttackRules(BossMonster boss) {
        this.boss = boss;
    }

    void configure(int rotation, boolean quiet) {
        this.rotation = Math.max(0, rotation);
        this.quiet = quiet;
    }

    int getRotation() {
        return rotation;
    }

    ThreatTable getThreatTable() {
        return threats;
    }

    Tracker getTracker() {
        return tracker;
    }

    // --- Reactions to hits ---

    void setTarget(class_1297 entity) {
        if (isCandidate(entity)) target = entity;
    }

    void lockOn(class_3222 player) {
        if (player == null) return;
        lockedOn = player.method_5667();
        lockUntil = now() + LOCK_TICKS;
        target = player;
    }

    boolean isOnCooldown(long tick) {
        return lockedOn != null && tick < lockUntil;
    }

    /** Whether the boss is guarding: it deflects hits while a special runs. */
    boolean isReady(long tick) {
        return action != null && BossTicker.isRunning(action);
    }

    boolean isRecovering() {
        return now() < recoverUntil;
    }

    /** Whether a move or a special is running. */
    boolean hasPacketBudget() {
        return now() < busyUntil || isReady(now());
    }

    void resetAttack() {
        busyUntil = 0;
        nextMoveAt = now() + MOVE_GAP;
    }

    boolean isAgitated() {
        return agitated;
    }

    void calm() {
        agitated = false;
        target = null;
        lockedOn = null;
    }

    void recall(class_3218 world) {
        cancelAction(world);
        busyUntil = 0;
        recoverUntil = world.method_75260() + RECOVER_TICKS;
        boss.setPendingPlayer(target instanceof class_3222 player ? player : null);
    }

    void reset() {
        if (boss.getWorld() instanceof class_3218 world) cancelAction(world);
        busyUntil = 0;
        target = null;
        lockedOn = null;
        agitated = false;
    }

    void clearTargets() {
        target = null;
        lockedOn = null;
        threats.clear();
        tracker.clear();
    }

    void onRewind(int count, long now) {
        action = null;
        busyUntil = 0;
        movesSinceSpecial = 0;
        nextMoveAt = now + MOVE_GAP;
        boss.setPhase(null);
    }

    // --- The tick ---

    void tick(class_3218 world) {
        long now = world.method_75260();
        if (action != null && !BossTicker.isRunning(action)) {
            action = null;
            boss.setPhase(null);
        }
        if (boss.tryEnterState()) enterTier(world, now);

        class_3222 player = pickTarget(world, now);
        if (player == null) {
            target = null;
            return;
        }
        target = player;
        agitated = true;
        boss.tryAggro();
        boss.setAttacker(player);
        class_243 delta = player.method_73189().method_1020(boss.getPosition());
        boss.yaw = (float) (class_3532.method_15349(delta.field_1350, delta.field_1352) * (180.0 / Math.PI)) - 90.0f;

        if (action != null || now < busyUntil) return;
        follow(player);
        if (now < nextMoveAt) return;
        if (busyUntil != 0) {
            busyUntil = 0;
            boss.setPhase(null);
        }
        if (boss.distanceTo(player) > BossMonster.sightRange) {
            start(world, new PlayerTrackingAction(boss, player, boss.getPosition()));
        } else if (movesSinceSpecial >= MOVES_PER_SPECIAL && boss.getTier() >= 2) {
            movesSinceSpecial = 0;
            startSpecial(world, player, now);
        } else {
            startMove(world, player, now);
        }
    }

    /** Drifts towards the target, keeping its distance, at the boss's hover height. */
    private void follow(class_3222 player) {
        class_243 pos = boss.getPosition();
        class_243 to = player.method_73189();
        double dx = to.field_1352 - pos.field_1352;
        double dz = to.field_1350 - pos.field_1350;
        double distance = Math.sqrt(dx * dx + dz * dz);
        double step = distance > KEEP_DISTANCE ? Math.min(MAX_STEP, distance - KEEP_DISTANCE) : 0.0;
        double x = pos.field_1352 + (distance > 0.0 ? dx / distance * step : 0.0);
        double z = pos.field_1350 + (distance > 0.0 ? dz / distance * step : 0.0);
        double y = boss.getSpawnHeightScore(x, z);
        boss.setMomentum(new class_243(x - pos.field_1352, (y - pos.field_1351) * 0.2, z - pos.field_1350));
    }

    private void enterTier(class_3218 world, long now) {
        cancelAction(world);
        busyUntil = 0;
        movesSinceSpecial = 0;
        nextMoveAt = now + MOVE_GAP;
        if (boss.getTier() >= 4) {
            if (!quiet) start(world, new BossCountdown(boss, now));
        } else if (boss.getTier() >= 2) {
            class_3222 player = pickTarget(world, now);
            if (player != null) startSpecial(world, player, now);
        }
        quiet = false;
    }

    private void startSpecial(class_3218 world, class_3222 player, long now) {
        switch (Math.min(boss.getTier(), 4)) {
            case 2 -> start(world, new TargetedBeamSkill(boss, now));
            case 3 -> {
                if (gatherNext) start(world, GatherSequence.create(boss, nearbyLiving(world), GATHER_STEPS, now));
                else start(world, RandomPatternAttack.random(boss, player, threats.hitsSince(now - RECENT_HITS_TICKS), boss.getRandom()));
                gatherNext = !gatherNext;
            }
            case 4 -> start(world, new ArenaSequence(boss, REWIND_TICKS, now));
            default -> startMove(world, player, now);
        }
    }

    private void startMove(class_3218 world, class_3222 player, long now) {
        List<Integer> moves = catalogue();
        if (moves.isEmpty()) return;
        int id = moves.get(Math.floorMod(rotation, moves.size()));
        rotation++;
        // One stage a cast: the stage used at the boss's tier, else the first.
        AttackBuilder move = AttackSink.fromId(id);
        for (AttackBuilder stage : move.allStages()) if (stage.level == boss.getTier()) move = stage;
        boss.queuePhase(id);
        AttackBootstrap.start(world, boss, new AttackFrame(boss.getPosition(), boss.bodyYaw, 1.0D,
                AngleMath.surfaceY(world, (int) Math.floor(boss.getX()), (int) Math.floor(boss.getZ()))),
                move, player, boss.getRandom().method_43055());
        busyUntil = now + Math.max(1, (long) (move.windup + move.duration));
        nextMoveAt = busyUntil + MOVE_GAP;
        movesSinceSpecial++;
        BossRegistry.markDirty(boss);
    }

    private void start(class_3218 world, BossAction started) {
        action = started;
        boss.setPhase(started.phase);
        BossTicker.start(world, started);
        BossRegistry.markDirty(boss);
    }

    private void cancelAction(class_3218 world) {
        UUID owner = boss.getUuid();
        BossTicker.cancelWhere(world, running -> owner.equals(running.ownerId));
        action = null;
    }

    private static List<Integer> catalogue() {
        if (catalogue == null) {
            List<Integer> ids = new ArrayList<>();
            for (int id = 0; id < MAX_MOVE_ID; id++) {
                if (AttackSink.fromId(id) != null) ids.add(id);
            }
            catalogue = ids;
        }
        return catalogue;
    }

    private class_3222 pickTarget(class_3218 world, long now) {
        if (lockedOn != null && now < lockUntil) {
            class_3222 locked = world.method_8503().method_3760().method_14602(lockedOn);
            if (isCandidate(locked)) return locked;
        }
        // The shield hit's window is over: the last tier's shield comes back.
        if (lockedOn != null) boss.resetState();
        lockedOn = null;
        // Most threat first; on a tie the player struck longest ago, then the nearest.
        class_3222 best = null;
        float bestThreat = 0.0f;
        long bestStruck = 0L;
        double bestDistance = Double.MAX_VALUE;
        for (class_3222 player : world.method_18456()) {
            if (!isCandidate(player)) continue;
            float threat = threats.threatOf(player.method_5667());
            double distance = boss.distanceTo(player);
            if (threat <= 0.0f && player != target && (distance > BossMonster.sightRange * 2.0 || !boss.canSee(player))) continue;
            long struck = tracker.lastAttacked(player.method_5667());
            if (best == null || threat > bestThreat
                    || (threat == bestThreat && (struck < bestStruck || (struck == bestStruck && distance < bestDistance)))) {
                best = player;
                bestThreat = threat;
                bestStruck = struck;
                bestDistance = distance;
            }
        }
        return best;
    }

    private boolean isCandidate(class_1297 entity) {
        return entity instanceof class_3222 player && player.method_5805() && !player.method_7325()
                && player.method_73183() == boss.getWorld() && Allies.isAllowed(boss, player);
    }

    private List<class_1309> nearbyLiving(class_3218 world) {
        double range = BossMonster.sightRange * 2.0;
        class_238 box = boss.getBoundingBox().method_1014(range);
        return new ArrayList<>(world.method_8390(class_1309.class, box, class_1309::method_5805));
    }

    private long now() {
        return boss.getWorld().method_75260();
    }

    static final class ThreatTable {
        private final Map<UUID, Float> threat = new HashMap<>();
        private final List<Long> hits = new ArrayList<>();

        /** A hit that the boss deflected still counts as a hit. */
        void recordHit(class_1297 attacker, long tick) {
            if (attacker == null) return;
            threat.merge(attacker.method_5667(), 0.0f, Float::sum);
            addHit(tick);
        }

        void addThreat(class_1297 attacker, float amount) {
            if (attacker == null) return;
            threat.merge(attacker.method_5667(), amount, Float::sum);
            addHit(attacker.method_73183().method_75260());
        }

        private void addHit(long tick) {
            hits.removeIf(hit -> hit < tick - RECENT_HITS_TICKS);
            hits.add(tick);
        }

        float threatOf(UUID uuid) {
            return threat.getOrDefault(uuid, 0.0f);
        }

        int hitsSince(long tick) {
            hits.removeIf(hit -> hit < tick);
            return hits.size();
        }

        void clear() {
            threat.clear();
            hits.clear();
        }
    }

    static final class Tracker {
        private final Map<UUID, Long> attacked = new HashMap<>();

        void markAttacked(class_1309 entity) {
            long tick = entity.method_73183().method_75260();
            if (attacked.size() > 256) attacked.values().removeIf(last -> last < tick - RECENT_HITS_TICKS);
            attacked.put(entity.method_5667(), tick);
        }

        long lastAttacked(UUID uuid) {
            return attacked.getOrDefault(uuid, 0L);
        }

        void clear() {
            attacked.clear();
        }
    }
}
