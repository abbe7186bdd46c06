/*
 * Replays each chosen living entity through its MotionRecorder history: the entities are frozen on
 * tick 0 and held on their first snapshot for SUMMON_TICKS ticks. Over stepCount ticks each is
 * then moved along an eased index into its kept snapshots, and the last snapshot is applied with
 * its fall distance before the entity is unfrozen. create filters the roster and builds the
 * action; the constructor keeps the mobs and paths lists index-aligned and adds each kept entity's
 * method_5628 value to params.
 */
package cyou.rimuru.mrityu.boss;

import net.minecraft.class_243;

/**
 * Pulls living entities back along their recorded motion history, easing through the
 * recorded steps and restoring the state of the last one.
 */
final class GatherSequence extends BossAction {

    private static final int SUMMON_TICKS = 6;

    /**
     * Largest number of steps after the first that each path keeps.
     */
    private final int size;
    /**
     * Number of ticks the eased phase takes.
     */
    private final int stepCount;
    private final java.util.List<net.minecraft.class_1309> mobs = new java.util.ArrayList<>();
    private final java.util.List<java.util.List<MotionRecorder.Snapshot>> paths
        = new java.util.ArrayList<>();

    private GatherSequence(BossMonster boss, java.util.List<net.minecraft.class_1309> roster, int size, long now) {
        super(AttackPhase.GATHER, boss, boss.getPosition(), boss.getPosition(), now);
        this.size = size;
        // For example size 40 gives 20 steps, while size 7 gives ceil(3.5) = 4 and is raised to 6.
        this.stepCount = Math.max(6, (int) Math.ceil(size / 2.0));
        params.add(size);
        params.add(stepCount);
        for (net.minecraft.class_1309 mob : roster) {
            java.util.List<MotionRecorder.Snapshot> path = MotionRecorder.history(mob);
            // Entities with fewer than two snapshots are left out entirely, so nothing freezes or
            // moves them.
            if (path.size() < 2) continue;
            mobs.add(mob);
            // Keep at most size + 1 recorded steps.
            paths.add(path.subList(0, Math.min(path.size(), size + 1)));
            // params then holds size, stepCount and one value for each kept entity, in roster
            // order.
            params.add(mob.method_5628());
        }
    }

    static GatherSequence create(BossMonster boss, java.util.List<net.minecraft.class_1309> roster, int size, long now) {
        java.util.List<net.minecraft.class_1309> alive = new java.util.ArrayList<>();
        for (net.minecraft.class_1309 mob : roster) {
            // class_1657 instances qualify only if they are also class_3222, pass method_5805 and
            // fail method_7325; every other entity must pass method_5805 and fail method_31481.
            if (mob instanceof net.minecraft.class_1657
                    ? mob instanceof net.minecraft.class_3222 np && np.method_5805() && !np.method_7325()
                    : (mob.method_5805() && !mob.method_31481())) {
                alive.add(mob);
            }
        }
        // size is passed through class_3532.method_15340 with the bounds 20 and 100 before it
        // reaches the constructor.
        return new GatherSequence(boss, alive, net.minecraft.class_3532.method_15340(size, 20, 100), now);
    }

    int getCount() {
        return size;
    }

    int getStepCount() {
        return stepCount;
    }

    @Override
    protected boolean isExpired() {
        // With stepCount 20 the action expires once age exceeds 6 + 20 + 8 = 34, a few ticks after
        // the final step on tick 26.
        return age > SUMMON_TICKS + stepCount + 8;
    }

    @Override
    public int getPhase() {
        return 0;
    }

    @Override
    protected void tick(int localTick) {
        if (localTick == 0) {
            for (net.minecraft.class_1309 mob : mobs) {
                // Every kept entity is frozen once at the start, whatever its state.
                MotionRecorder.setFrozen(mob, true, 0);
                if (mob.method_5765()) mob.method_5848();
            }
        }
        // Tick on which the final snapshot is pinned and the entity is unfrozen.
        int lastFeed = SUMMON_TICKS + stepCount;
        for (int i = 0; i < mobs.size(); i++) {
            net.minecraft.class_1309 mob = mobs.get(i);
            java.util.List<MotionRecorder.Snapshot> path = paths.get(i);
            // Entities failing method_5805 or passing method_31481 are skipped on that tick but
            // stay in the lists.
            if (!mob.method_5805() || mob.method_31481() || path.isEmpty()) continue;
            if (localTick < SUMMON_TICKS) {
                moveMob(mob, path.getFirst(), false);
            } else if (localTick < lastFeed) {
                // Eased progress along the recorded steps.
                double progress = (localTick - SUMMON_TICKS + 1) / (double) stepCount;
                double p = (1.0 - Math.cos(Math.PI * Math.min(1.0, progress))) * 0.5;
                // With stepCount 20 and 41 snapshots, tick 16 gives progress 0.55, p about 0.578
                // and index round(23.1) = 23; tick 25 reaches index 40.
                moveMob(mob, path.get(Math.min(path.size() - 1, (int) Math.round(p * (path.size() - 1)))), false);
            } else if (localTick == lastFeed) {
                moveMob(mob, path.getLast(), true);
                // Unfreezes with the index of the last kept snapshot, not 0 as in onCancel.
                MotionRecorder.setFrozen(mob, false, java.lang.Math.max(0, path.size() - 1));
            }
        }
    }

    private static void moveMob(net.minecraft.class_1309 mob, MotionRecorder.Snapshot point, boolean pin) {
        // Any entity for which method_5765 is true is made to call method_5848 before each move.
        if (mob.method_5765()) mob.method_5848();
        if (mob instanceof net.minecraft.class_3222 player) {
            // method_66281 runs only when method_6128 is true and the snapshot is not gliding.
            if (player.method_6128() && !point.gliding()) player.method_66281();
            if (player.method_31549().field_7478 && player.method_31549().field_7479 != point.flying()) {
                player.method_31549().field_7479 = point.flying();
                player.method_7355();
            }
            // Players move through their field_13987 handler, while other entities have position,
            // both rotations and the two extra yaw setters written directly.
            player.field_13987.method_14363(point.pos().field_1352, point.pos().field_1351, point.pos().field_1350, point.yaw(), point.pitch());
        } else {
            mob.method_5814(point.pos().field_1352, point.pos().field_1351, point.pos().field_1350);
            mob.method_36456(point.yaw());
            mob.method_36457(point.pitch());
            mob.method_5847(point.yaw());
            mob.method_5636(point.yaw());
        }
        mob.method_18799(class_243.field_1353);
        mob.field_6037 = true;
        // Only the final step restores the recorded fall distance.
        mob.field_6017 = pin ? point.fallDistance() : 0.0;
    }

    @Override
    protected void onCancel() {
        // Entities skipped by the final step are unfrozen here too, with 0.
        for (net.minecraft.class_1309 mob : mobs) {
            MotionRecorder.setFrozen(mob, false, 0);
        }
    }
}
