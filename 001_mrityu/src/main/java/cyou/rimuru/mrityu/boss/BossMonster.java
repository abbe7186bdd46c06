/*
 * BossMonster is a boss entity whose combat numbers (health, health cap, tier, armor, shield) come
 * from a TamperGuard.Stats snapshot held by TamperLoader whenever one is attached, and from its
 * own fields otherwise. applyTamper copies the snapshot into those fields after every change.
 * buildFromData builds a mob from a TrackedPosition and restores phase, aggro and death timers.
 * Each server tick, tickMovement re-fetches the snapshot, settles a queued revival, then runs
 * either the death countdown or the AI and momentum. Hits enter through hurt or hurtWithForce,
 * pass ordered checks in applyHit, and take a separate route in handleHitAdvanced at tier 4 and
 * above. Many numbers and texts are read from per-slot caches in ConstantLink, and writeState and
 * readState must keep one shared field order.
 */
package cyou.rimuru.mrityu.boss;

import cyou.rimuru.mrityu.render.ItemRegistry;
import cyou.rimuru.mrityu.render.DamagePacket;
import cyou.rimuru.mrityu.MrityuDemo;
import cyou.rimuru.mrityu.boss.rig.RigConstants;
import cyou.rimuru.mrityu.tamper.TamperGuard;
import cyou.rimuru.mrityu.tamper.TamperLoader;
import cyou.rimuru.rimulib.net.RimuNet;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1303;
import net.minecraft.class_1309;
import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2743;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_3726;
import net.minecraft.class_3959;
import net.minecraft.class_5321;
import net.minecraft.class_8103;
import net.minecraft.class_8111;
import net.minecraft.class_9129;
import net.minecraft.server.MinecraftServer;

public final class BossMonster extends Boss {

    /**
     * Passes no world or position override, so the mob keeps the dimension and position already
     * stored in p.
     */
    static BossMonster fromSpawn(MinecraftServer server, TrackedPosition p, int id) {
        return buildFromData(server, p, id, null, null);
    }

    /**
     * Returns null when TamperLoader has no stats for p.ownerId, so callers must handle a null
     * mob. A match score of 0 counts as a first load. Any other score is logged through
     * TamperWatch.logFlag, with a score of 2 raising the flag argument.
     */
    static BossMonster buildFromData(MinecraftServer server, TrackedPosition p, int id, class_3218 worldOverride, class_243 posOverride) {
        byte[] settings = p.settingsCodec();
        int score = TamperLoader.instance.match(p.ownerId, p.extraData, settings, p.maxHeight);
        TamperGuard.Stats view = TamperLoader.instance.statsOf(p.ownerId);
        // Stats are needed before anything else, because the mob's health, tier and death state
        // are read from them from here on.
        if (view == null) return null;

        boolean isInit = score == 0;
        // The stored record is refreshed only on a first load without a world override. A load
        // that moves the boss to a new world leaves the stored record alone.
        if (isInit && worldOverride == null) ChunkDataRegistry.refreshStored(p);
        if (!isInit) {
            TamperWatch.logFlag(p.ownerId, score == 2);
            // A non-initial load relocates p only while ChunkDataRegistry reports it is not
            // loaded.
            if (!ChunkDataRegistry.isLoaded()) p.relocate(server);
        }
        // Overrides apply only on a first load, and both values are taken together. With a nonzero
        // score, worldOverride and posOverride are ignored.
        if (worldOverride != null && isInit) {
            p.dimension = worldOverride.method_27983();
            p.position = posOverride;
        }
        // Runs after any override has been written into p, so it works from the final dimension
        // and position.
        p.relocateToTracked(server);

        BossMonster mob = new BossMonster(p.resolveWorld(server), p.ownerId, id);
        mob.placeAt(p.position);
        // Body yaw, current yaw and previous yaw all get the same stored value, so the mob starts
        // with no turn between its previous and current yaw.
        mob.setBodyYaw(p.yaw);
        mob.yaw = p.yaw;
        mob.prevYaw = p.yaw;
        // tamperState must be set before syncTamperWorld, which returns early while it is null.
        mob.tamperState = view;
        mob.syncTamperWorld();

        // On a first load, the count is set to 1 when the record was active but the stats are not.
        // Otherwise the stored ticksAlive is kept when it lies in 1..width. For example, with
        // width 3, ticksAlive 2 sets the count to 2, and ticksAlive 5 changes nothing.
        if (isInit && p.active && !view.isActive()) {
            TamperLoader.instance.setCount(p.ownerId, 1);
        } else if (isInit && p.ticksAlive > 0 && p.ticksAlive <= mob.tamperState.width()) {
            TamperLoader.instance.setCount(p.ownerId, p.ticksAlive);
        }
        // Runs after setCount so the copied fields already reflect the new count.
        mob.applyTamper();
        if (mob.isDead()) {
            // The death timer resumes from teleportCount, bounded to 0..240, and phaseStartTick is
            // moved back by the same amount. This makes the READY phase look as if it began when
            // the death timer started.
            mob.deathTicks = class_3532.method_15340(p.teleportCount, 0, 240);
            mob.setPhase(AttackPhase.READY);
            mob.phaseStartTick -= mob.deathTicks;
        }
        // At tier 2 and above the wind-up window opens at tick 0 rather than staying closed at -1.
        if (mob.getTier() >= 2) mob.windowTick = 0;
        mob.ai.configure(p.walkSpeed, isInit && p.silent);
        // Only aggro stages 1 and 2 survive a reload; any other stored attempts value resets the
        // stage to 0.
        mob.aggroStage = (p.attempts != 1 && p.attempts != 2) ? 0 : p.attempts;
        mob.dirty = true;
        return mob;
    }

    // --- Movement ---

    public static final float walkSpeed = 9.0f;
    /**
     * Returned by getFollowRange; walkSpeed above is returned by getWalkSpeed.
     */
    public static final float sightRange = 24.0f;
    public static final float attackRange = 18.11051f;
    public static final double spawnBudget = 2000.0;
    /**
     * Per-hit damage cap fraction in applyHit: the cap is max health times this value. At the
     * default 2000 health that is about 33.33 per hit.
     */
    public static final float tickLength = 0.016666668f;
    /**
     * Used by getStepScale for slot 1 and as the per-extra-player increase in computeSpawnBudget.
     */
    public static final float halfStep = 0.5f;
    public static final float quarterStep = 0.25f;

    public static final int phaseLimit = phaseLimitConstant();
    /**
     * Added on top of the highest sampled terrain column in getSpawnHeightScore.
     */
    public static final double spawnHeight = 2.0;

    public static final long lockDuration = lockDurationConstant();
    public static final int cooldownTicks = cooldownTicksConstant();
    private static final float orbRadius = 4.0f * 3.0f;
    private static final float bodyHeight = 8.0f;
    public static final int packetBudget = packetBudgetConstant();

    // --- Anchors ---

    public static final class_243 anchorA = vecFrom(RigConstants.ROOT_OFFSET);
    public static final class_243 anchorB = vecFrom(RigConstants.ROOT_SIZE);
    private static class_243 vecFrom(double[] a) { return new class_243(a[0], a[1], a[2]); }

    public static final int spawnSkew = spawnSkewConstant();
    public static final int burstLimit = burstLimitConstant();
    public static final int sprayCount = sprayCountConstant();
    public static final int fuseTicks = fuseTicksConstant();
    public static final int pullRange = pullRangeConstant();

    public static final int ragePoints = ragePointsConstant();
    public static final int stunTicks = stunTicksConstant();
    static final int armorValue = armorValueConstant();
    static final int resistTicks = resistTicksConstant();
    static final int boostTicks = boostTicksConstant();
    public static final int shieldFlag = shieldFlagConstant();
    public static final float slamScale = 1.0f;
    public static final int roarTicks = roarTicksConstant();
    public static final int windupTicks = windupTicksConstant();

    /**
     * healthCap and health start at spawnBudget (2000) and are read only while no stats snapshot
     * is attached; otherwise applyTamper overwrites them.
     */
    private float healthCap = (float) spawnBudget;
    private float health = (float) spawnBudget;
    private int level = 1;
    /**
     * -1 means no phase. writeState sends it as value + 1 so the "none" value is sent as 0.
     */
    private int phaseIndex = -1;
    private int phaseStartTick;
    /**
     * -1 means nothing queued; setPhase clears it back to -1.
     */
    private int queuedPhase = -1;
    private int rangedTarget;
    private int rangedTick;
    /**
     * -1 means the window is closed. isWindingUp and getWindupFraction both treat any negative
     * value as no window.
     */
    private int windowTick = -1;
    private int attackerId = -1;
    private int lastHitTick = -1;
    /**
     * Bit meanings used in this class: 2 invulnerable, 4 slamming, 8 boosted, 16 shield (fallback
     * without stats), 32 pull, 64 raging (fallback without stats).
     */
    private int flagBits;
    /**
     * Moves only 0 → 1 in tryAggro and 1 → 2 in escalateAggro; buildFromData is the only other
     * writer.
     */
    private int aggroStage;
    private int armorBase;
    /**
     * Tick before which handleHitAdvanced treats hits as blocked. It is set 80 to 160 ticks ahead
     * on a landed hit and cleared to 0 on a block result of 2 or in resetState.
     */
    private int enrageThreshold;
    private long rechargeTick = rechargeTickConstant();
    private long lastDamageTick = lastDamageTickConstant();
    /**
     * Four values that travel only through writeState and readState, in index order.
     */
    private final long[] spellData = new long[4];
    private final AttackRules ai = new AttackRules(this);

    private class_1282 lastDamageSource;
    private long lastHitAt = lastHitAtConstant();
    /**
     * Offset applied once per tick by applyMomentum, which then replaces it with method_1021(0.8)
     * of itself.
     */
    private class_243 pendingKnockback = class_243.field_1353;
    private class_1309 lastAttacker;
    /**
     * The age at which lastAttacker was recorded; getLastAttacker drops the attacker once 100
     * ticks have passed.
     */
    private int attackerTick = attackerTickConstant();
    /**
     * Non-null only while tickRevive is dropping loot, so that dropItem can collect the spawned
     * item entities for ItemDropper.
     */
    private List<class_1542> dropList;

    private TamperGuard.Stats tamperState;
    /**
     * Set together with pendingPlayer by setPendingPlayer and consumed by tickMovement, which
     * either cancels the revival or runs onDeath.
     */
    private boolean reviveQueued;
    boolean dirty;
    boolean spawnReady;
    boolean frozen;
    private boolean dying;
    private class_3222 pendingPlayer;

    class_5321<class_1937> dimension;
    long stampTime;

    public BossMonster(class_1937 world, UUID ownerId, int entityId) {
        super(world, ownerId, entityId);
    }

    // --- Tamper lifecycle ---

    private void applyTamper() {
        if (tamperState == null) return;
        healthCap = tamperState.speed();
        health = tamperState.scale();
        level = tamperState.width();
        armorBase = tamperState.height();
        setFlag(16, tamperState.isLocked());
        setFlag(64, isRaging());
    }

    /**
     * The comparison is by reference, so any new snapshot object counts as a swap and is reported,
     * even if its contents match the old one. applyTamper then runs in every case.
     */
    private void refreshTamper() {
        TamperGuard.Stats current = TamperLoader.instance.statsOf(getUuid());
        if (current != tamperState) {
            tamperState = current;
            TamperWatch.trespass(stateSwapMessage());
        }
        applyTamper();
    }

    private void syncTamperWorld() {
        // Only server worlds push the position to TamperLoader; on any other world, or without
        // stats, nothing happens.
        if (tamperState == null || !(getWorld() instanceof class_3218 sw)) return;
        TamperLoader.instance.spawnAt(getUuid(), sw, getX(), getY(), getZ());
    }

    void syncFromTamper() {
        if (tamperState == null || !(getWorld() instanceof class_3218 sw)) return;
        // An unsealed snapshot takes the entity's position. A sealed one is the reverse: the
        // entity is pulled into the snapshot's dimension and position.
        if (!tamperState.isSealed()) { syncTamperWorld(); return; }

        if (tamperState.dimension() != null && tamperState.dimension() != sw.method_27983()) {
            // The world field is switched only when the server resolves the snapshot's dimension
            // key; an unknown key leaves the entity where it is.
            class_3218 target = sw.method_8503().method_3847(tamperState.dimension());
            if (target != null) {
                world = target;
                TamperWatch.trespass(trespassDimensionMessage());
            }
        }

        if (tamperState.x() != getX() || tamperState.y() != getY() || tamperState.z() != getZ()) {
            // super.moveTo is used so that the override below does not push the position back into
            // TamperLoader. Setting prev coordinates to the same point means previous and current
            // positions match, and syncCount records the pull.
            super.moveTo(tamperState.x(), tamperState.y(), tamperState.z());
            prevX = tamperState.x();
            prevY = tamperState.y();
            prevZ = tamperState.z();
            syncCount++;
            TamperWatch.trespass(trespassSpawnMessage());
        }
    }

    @Override
    public void moveTo(double x, double y, double z) {
        // After every move the new position is pushed to TamperLoader. If the snapshot is sealed,
        // the entity is sent straight back to the stored coordinates, so a sealed boss cannot be
        // moved through this method.
        super.moveTo(x, y, z);
        if (tamperState == null) return;
        syncTamperWorld();
        if (tamperState.isSealed()) {
            if (tamperState.x() != getX() || tamperState.y() != getY() || tamperState.z() != getZ()) {
                super.moveTo(tamperState.x(), tamperState.y(), tamperState.z());
            }
        }
    }

    /**
     * Dimension keys are compared by reference, not with equals.
     */
    boolean isInDimension(class_5321<class_1937> key) { return tamperState != null && tamperState.dimension() == key; }
    public boolean isBossActive() { return tamperState != null && tamperState.isVisible(); }
    boolean isOwnedByTamper() { return TamperLoader.instance.isGuarded(getUuid()); }
    /**
     * True only while the attached snapshot is the same object TamperLoader currently returns, the
     * same identity test refreshTamper uses.
     */
    boolean isCurrentState() { return tamperState != null && tamperState == TamperLoader.instance.statsOf(getUuid()); }

    // --- Movement overrides ---

    @Override public int getArmorTier() { return 0; }
    @Override public float getWalkSpeed() { return walkSpeed; }
    @Override public float getFollowRange() { return sightRange; }
    @Override public float getAttackReach() { return attackRange; }
    @Override public boolean isPersistent() { return true; }
    /**
     * True only when the boss cannot act and is not dead, so a tamper lock alone (which makes
     * canAct false) is enough while the boss is alive.
     */
    @Override public boolean canMoveFreely() { return !canAct() && !isDead(); }
    @Override public boolean canAct() { return super.canAct() && !isTamperLocked(); }

    @Override
    public void tickAttack() {
        // A locked boss reports itself and skips the inherited attack tick entirely.
        if (isTamperLocked()) {
            TamperWatch.flagEntity(this, tamperLockMessage(), null);
            return;
        }
        super.tickAttack();
    }

    private boolean isTamperLocked() {
        return tamperState != null && TamperLoader.instance.isSealed(getUuid());
    }

    // --- Combat stats ---

    public boolean isDead() { return tamperState != null ? tamperState.isActive() : health <= 0.0f; }

    /**
     * Span between a slot's upper step and its own step, at least 1. At 2000 max health: slot 1
     * gives 2000 − 1000 = 1000, slot 2 gives 1000 − 500 = 500, slot 3 gives 500 − 1 = 499, slot 4
     * gives 1 − 0 = 1, and slot 0 gives 2000 − 0 = 2000.
     */
    public float getStepDamage(int slot) {
        return Math.max(1.0f, getPrevStep(slot) - getStepScale(slot));
    }

    /** Power of two nearest to the slot's damage span times 1000, at least 2. */
    public long getSlotCount(int slot) {
        // Example: a span of 1000 gives log2(1,000,000) ≈ 19.93, rounded to 20, so the count is 1
        // << 20 = 1,048,576. A span of 1 gives log2(1000) ≈ 9.97, so the count is 1024. The max(1,
        // …) keeps the exponent at least 1.
        return 1L << (int) Math.max(1L, Math.round(Math.log(getStepDamage(slot) * 1000.0) / Math.log(2.0)));
    }

    public double getSlotRatio(int slot) {
        // For the 1000 span above the ratio is 1,048,576 / 1000 = 1048.576.
        return (double) getSlotCount(slot) / getStepDamage(slot);
    }

    public float getMaxHealth() { return tamperState != null ? tamperState.speed() : healthCap; }
    public float getMaxHealthView() { return getMaxHealth(); }
    public float getHealth() { return tamperState != null ? tamperState.scale() : health; }
    public int getTier() { return tamperState != null ? tamperState.width() : level; }
    public int getLastHitTick() { return lastHitTick; }
    public boolean hasPullFlag() { return (flagBits & 32) != 0; }

    /**
     * Without stats this is just bit 64. With stats it is true only at aggro stage 1, width 1, and
     * scale within 0.001 of speed, that is, at full health.
     */
    public boolean isRaging() {
        if (tamperState == null) return (flagBits & 64) != 0;
        return aggroStage == 1 && tamperState.width() == 1 && tamperState.scale() >= tamperState.speed() - 0.001f;
    }

    int getAggroStage() { return aggroStage; }
    void tryAggro() {
        // Blocked whenever the room guard reports, and a no-op unless the stage is still 0.
        if (EntityGuard.reportTamper(roomGuardKeyA()) || aggroStage != 0) return;
        aggroStage = 1;
        dirty = true;
    }
    void escalateAggro() {
        // Called at the top of every applyHit that gets past the basic input checks, so any such
        // hit moves stage 1 to stage 2 and logs once.
        if (aggroStage != 1) return;
        aggroStage = 2;
        dirty = true;
        TamperWatch.LOGGER.info(tamperInfoMessage());
    }

    public boolean isSlamming() { return (flagBits & 4) != 0; }
    /**
     * Any of bit 2, an open wind-up window or death makes the boss ignore hits in applyHit.
     */
    public boolean isInvulnerable() { return (flagBits & 2) != 0 || isWindingUp() || isDead(); }
    public long getSpellData(int stepIndex) { return spellData[stepIndex]; }
    /**
     * Slot 1 is half of max health, slot 2 a quarter, slot 3 a flat 1, and any other slot 0.
     * getPrevStep chains these into descending bands.
     */
    public float getStepScale(int slot) {
        return switch (slot) {
            case 1 -> getMaxHealthView() * halfStep;
            case 2 -> getMaxHealthView() * quarterStep;
            case 3 -> 1.0f;
            default -> 0.0f;
        };
    }
    public float getPrevStep(int slot) {
        // Slots 0 and 1 start from full max health; higher slots start where the previous slot's
        // step ends.
        return slot <= 1 ? getMaxHealthView() : getStepScale(slot - 1);
    }
    public AttackPhase getPhase() { return AttackPhase.fromIndex(phaseIndex); }
    public int getPhaseStartTick() { return phaseStartTick; }
    public int getQueuedPhase() { return queuedPhase; }
    public int getRangedTarget() { return rangedTarget; }
    public int getRangedTick() { return rangedTick; }
    public int getWindowTick() { return windowTick; }
    public int getAttackerId() { return attackerId; }
    /**
     * A null phase is stored as -1. The start tick is stamped from the world, and any queued phase
     * is always cleared.
     */
    void setPhase(AttackPhase p) { phaseIndex = p == null ? -1 : p.ordinal(); phaseStartTick = (int) getWorld().method_75260(); queuedPhase = -1; }
    /**
     * setPhase clears queuedPhase, so the index has to be written after the call or it would be
     * lost.
     */
    void queuePhase(int index) { setPhase(AttackPhase.QUEUED); queuedPhase = index; }
    /**
     * Recording a target also stamps the tick it was chosen.
     */
    void setRangedTarget(int target) { rangedTarget = target; rangedTick = (int) getWorld().method_75260(); }
    void setAttacker(class_1297 entity) { attackerId = entity == null ? -1 : entity.method_5628(); }

    /**
     * Works only when TamperLoader owns this UUID. It then reloads stats, opens the wind-up window
     * at the current tick, clears the last-hit tick and reports the change to BossRegistry.
     */
    boolean tryEnterState() {
        if (!TamperLoader.instance.isOwned(getUuid())) return false;
        applyTamper();
        windowTick = (int) getWorld().method_75260();
        lastHitTick = -1;
        BossRegistry.trackChange(this);
        return true;
    }

    void enterCharge(int count) {
        // The count passes through method_15340 with bounds 1 and 4 before being stored, and the
        // ranged target is reset to 0.
        TamperLoader.instance.setCount(getUuid(), class_3532.method_15340(count, 1, 4));
        applyTamper();
        windowTick = (int) getWorld().method_75260();
        lastHitTick = -1;
        setRangedTarget(0);
        BossRegistry.markDirty(this);
    }
    void updateLastHit() {
        if (EntityGuard.reportTamper(roomGuardKeyB())) return;
        lastHitTick = (int) getWorld().method_75260();
    }
    /**
     * All flag writes, including those from applyTamper, are dropped while the room guard reports.
     */
    void setFlag(int bit, boolean value) {
        if (EntityGuard.reportTamper(roomGuardKeyC())) return;
        flagBits = value ? flagBits | bit : flagBits & ~bit;
    }
    public int getArmor() { return tamperState != null ? tamperState.height() : armorBase; }
    public int getEnrageThreshold() { return enrageThreshold; }
    public boolean isBoosted() { return (flagBits & 8) != 0; }
    public boolean shieldFlag() { return tamperState != null ? tamperState.isLocked() : (flagBits & 16) != 0; }
    public int getArmorLevel() { return tierOf(getArmor()); }
    /**
     * Bands: below 16 → 1, 16–31 → 2, 32–47 → 3, 48–59 → 4, 60–63 → 5, 64 and up → 6. For example,
     * 50 falls in the 48–59 band and gives 4.
     */
    public static int tierOf(int threatScore) {
        if (threatScore >= 64) return 6;
        if (threatScore < 16) return 1;
        if (threatScore < 32) return 2;
        if (threatScore < 48) return 3;
        return threatScore < 60 ? 4 : 5;
    }
    void extendRecharge(int amount) {
        // Sets an absolute tick (now + amount) rather than adding to the current rechargeTick.
        // Note this uses reportIfTampered, not reportTamper.
        if (EntityGuard.reportIfTampered(roomGuardKeyD())) return;
        rechargeTick = getWorld().method_75260() + amount;
    }
    /**
     * True only during the exact tick in which lastDamageTick was last stamped by a filtered or
     * blocked hit.
     */
    public boolean isChargeReady() { return lastDamageTick == getWorld().method_75260(); }

    void resetState() {
        // Resets TamperLoader's configuration for this UUID and reloads stats. It then clears the
        // enrage window and the boosted bit and puts rechargeTick back to its reset value.
        if (EntityGuard.reportIfTampered(roomGuardKeyE())) return;
        TamperLoader.instance.configure(getUuid());
        applyTamper();
        enrageThreshold = 0;
        rechargeTick = rechargeResetConstant();
        setFlag(8, false);
    }

    // --- Hits at tier 4 and above ---

    private boolean handleHitAdvanced(class_3218 sw, class_1282 source, class_3222 player, class_243 point, long tick, boolean isPlayer, boolean bypassCooldown) {
        if (DimensionKeys.isExcluded(this)) return false;
        class_1297 actor = source.method_5529();

        if (shieldFlag()) {
            if (ai.isOnCooldown(tick)) return false;
            if (evaluateDamageCheck(player, isPlayer, bypassCooldown) != BLOCK_PERM) return false;
            lastHitAt = tick;
            applyHitEffects(sw, source, 1.0f, 3, point);
            ai.lockOn(player);
            return true;
        }

        // Any one of these conditions skips the damage check and forces the temporary-block path.
        boolean cooldownActive = tick < enrageThreshold || ai.isReady(tick) || HitFilter.isFiltered(this, source);
        int blockResult = cooldownActive ? BLOCK_TEMPORARY : evaluateDamageCheck(player, isPlayer, bypassCooldown);
        // Reloads stats right after the damage check so later reads see whatever it changed.
        applyTamper();

        if (blockResult == BLOCK_SILENT) return false;
        // A blocked hit still stamps both hit ticks, sends an arg-4 effect packet, pushes a player
        // attacker back and records threat, but reports failure to the caller.
        if (blockResult == BLOCK_TEMPORARY) {
            lastHitAt = tick;
            lastDamageTick = tick;
            applyHitEffects(sw, source, 0.0f, 4, point);
            knockBackAttacker(source);
            ai.getThreatTable().recordHit(actor, tick);
            return false;
        }

        lastHitAt = tick;
        hurtTime = 10;
        if (actor instanceof class_1309 hurt) { lastAttacker = hurt; attackerTick = age; }

        // After the recharge tick, a landed hit opens an enrage window starting 80 ticks ahead
        // plus method_43048(81), and sets the boosted bit.
        if (tick >= rechargeTick) {
            enrageThreshold = (int) tick + 80 + getRandom().method_43048(81);
            setFlag(8, true);
        }

        applyHitEffects(sw, source, 0.0f, 7, point);
        ai.setTarget(actor);
        BossTracker.react(this, actor, source, false);

        // A damage-check result of 2 closes the window just opened and resets the AI's attack.
        if (blockResult == 2) {
            enrageThreshold = 0;
            setFlag(8, false);
            ai.resetAttack();
        }

        BossRegistry.markDirty(this);
        return true;
    }

    /**
     * Result codes from evaluateDamageCheck; handleHitAdvanced also handles a 2 inline, and any
     * code not named here counts as a landed hit.
     */
    private static final int BLOCK_SILENT = 4;
    private static final int BLOCK_TEMPORARY = 0;
    private static final int BLOCK_PERM = 3;

    private int evaluateDamageCheck(class_3222 player, boolean isPlayer, boolean bypassCooldown) {
        // With bypassCooldown set, the result is always BLOCK_SILENT. At tier 4 that makes every
        // such hit fail, shielded or not, though the temporary-block path can still send effects
        // first.
        if (!bypassCooldown) return TamperLoader.instance.resolve(getUuid(), player, isPlayer);
        getArmor();
        shieldFlag();
        getUuid();
        return BLOCK_SILENT;
    }

    private void updateRageFlag(long tick) {
        // Recomputed every tick, so the boosted bit clears on its own once the tick passes
        // enrageThreshold or the tier drops below 4.
        setFlag(8, getTier() >= 4 && !shieldFlag() && tick < enrageThreshold);
    }

    private void knockBackAttacker(class_1282 source) {
        // Pushes back only a class_1657 that is both method_5526() and method_5529() of the source
        // and whose method_7325() is false.
        if (!(source.method_5526() instanceof class_1657 pushPlayer)) return;
        if (source.method_5529() != pushPlayer || pushPlayer.method_7325()) return;

        class_243 delta = pushPlayer.method_73189().method_1020(getPosition());
        // No push when method_37267() of the offset from the boss exceeds 34.
        if (delta.method_37267() > 34.0d) return;

        class_243 horiz = new class_243(delta.field_1352, 0.0d, delta.field_1350);
        // If the horizontal offset is almost zero (squared length below 1.0E-4), +x is used so
        // normalising never divides by zero.
        class_243 dir = horiz.method_1027() < 1.0E-4d ? new class_243(1.0d, 0.0d, 0.0d) : horiz.method_1029();

        // Horizontal speed 3.2 along the away direction and vertical 1.0. A class_3222 player is
        // also sent a class_2743 packet, field_6017 is reset to 0, and a 60-tick effect is added.
        pushPlayer.method_18800(dir.field_1352 * 3.2d, 1.0d, dir.field_1350 * 3.2d);
        pushPlayer.field_6037 = true;
        if (pushPlayer instanceof class_3222 sp) sp.field_13987.method_14364(new class_2743(sp));
        pushPlayer.field_6017 = 0.0d;
        pushPlayer.method_6092(new class_1293(class_1294.field_5906, 60, 0, false, false, true));
    }

    public boolean isWindingUp() {
        int phaseTick = getWindowTick();
        // Open for windowLengthConstant ticks after windowTick. A negative windowTick never counts
        // as open.
        return phaseTick >= 0 && getWorld().method_75260() - phaseTick < windowLengthConstant();
    }

    public AttackRules getAi() { return ai; }

    void refreshTamperState() {
        // Replaces the snapshot with a fresh one sized by the current player-based budget, then
        // pushes position and copies stats.
        tamperState = TamperLoader.instance.snapshot(getUuid(), computeSpawnBudget());
        syncTamperWorld();
        applyTamper();
    }

    // --- Lifecycle ---

    @Override
    public void tickMovement() {
        super.tickMovement();
        // The rest of the tick runs only on server worlds.
        if (!(getWorld() instanceof class_3218 sw)) return;

        // Order matters here: the UUID is removed from TamperLoader before refreshTamper fetches
        // stats again, and a null result ends the tick.
        TamperLoader.instance.remove(getUuid());
        refreshTamper();
        if (tamperState == null) return;

        if (reviveQueued) {
            // A queued revival is cancelled and reported when the snapshot is no longer visible.
            // When it is still visible, onDeath runs once TamperLoader marks the UUID.
            if (!tamperState.isVisible()) {
                class_3222 savedPlayer = pendingPlayer;
                reviveQueued = false;
                pendingPlayer = null;
                TamperWatch.trespass(reviveMessage());
                TamperWatch.reportTamper(sw.method_8503(), this, reportTamperKey(), null, savedPlayer);
            } else if (TamperLoader.instance.isMarked(getUuid())) {
                onDeath(sw, pendingPlayer);
            }
        }

        // A dead boss only advances its death countdown; the AI, rage bit and momentum are
        // skipped.
        if (isDead()) { tickRevive(sw); return; }

        if (ai.isAgitated() && !tamperState.isVisible()) {
            ai.calm();
            TamperWatch.trespass(trespassRecoveryMessage());
        }
        // Every 20 ticks of age the snapshot's scale is reset to the budget from nearby players.
        if (age % 20 == 0) TamperLoader.instance.setScale(getUuid(), computeSpawnBudget());
        ai.tick(sw);

        updateRageFlag(sw.method_75260());
        applyMomentum();
        // Falling more than 8 blocks below method_31607() lifts the boss back above the terrain.
        if (getY() < getWorld().method_31607() - 8.0) escapeToSky();
    }

    @Override
    public void tickCooldown() { super.tickCooldown(); if (isDead()) deathTicks++; }

    /**
     * Samples nine columns at offsets −step, 0 and +step around (x, z), starting from
     * method_31607(), and keeps the highest method_8624 value. It adds spawnHeight and, at tier 2
     * and above, up to 6 more by wind-up progress. For example, a top of 70 at tier 2 and fraction
     * 0.5 gives 70 + 2 + 3 = 75.
     */
    public double getSpawnHeightScore(double x, double z) {
        int topY = getWorld().method_31607();
        int step = class_3532.method_15384(4.5);

        for (int dx = -step; dx <= step; dx += step)
            for (int dz = -step; dz <= step; dz += step)
                topY = Math.max(topY, getWorld().method_8624(class_2902.class_2903.field_13203, class_3532.method_15357(x) + dx, class_3532.method_15357(z) + dz));

        return topY + spawnHeight + (getTier() >= 2 ? 6.0 * getWindupFraction() : 0.0);
    }

    private double getWindupFraction() {
        int phaseTick = getWindowTick();
        // A closed window (negative windowTick) gives 0.
        if (phaseTick < 0) return 0.0d;
        // Ramps over 20 ticks after windupOffsetConstant: 10 ticks past the offset gives 0.5,
        // inside the 0 to 1 bounds.
        return class_3532.method_15350((getWorld().method_75260() - phaseTick - windupOffsetConstant()) / 20.0d, 0.0d, 1.0d);
    }

    private void applyMomentum() {
        class_243 momentum = pendingKnockback;
        // Moves through the overridden moveTo, so the position is pushed to TamperLoader and a
        // sealed snapshot snaps the boss back.
        if (momentum.method_1027() > 0.0d) moveTo(getX() + momentum.field_1352, getY() + momentum.field_1351, getZ() + momentum.field_1350);
        pendingKnockback = momentum.method_1021(0.8d);
    }

    /**
     * Guarded, so resetTo, setPositionAndStop and escapeToSky leave the old momentum in place
     * while the guard reports.
     */
    void setMomentum(class_243 momentum) { if (EntityGuard.reportTamper(momentumGuardKey())) return; pendingKnockback = momentum; }
    /**
     * resetTo uses placeAt while setPositionAndStop uses setPosition; both then clear momentum
     * through the guarded setter.
     */
    void resetTo(class_243 position) { placeAt(position); setMomentum(class_243.field_1353); }
    public void setPositionAndStop(class_243 point) { setPosition(point); setMomentum(class_243.field_1353); }

    @Override
    public boolean canDespawn() {
        // Despawn needs all of these: free to move, not slamming, no pull bit, a spawn point
        // BossRegistry accepts, an open world, and no failed chunk save.
        return canMoveFreely() && !isSlamming() && !hasPullFlag() && isLoaded() && hasNoPlayers() && !ChunkDataRegistry.isSaveFailed();
    }

    private boolean hasNoPlayers() { return BossRegistry.isOpen(getWorld()); }

    private boolean isLoaded() {
        // Non-server worlds always count as loaded.
        return !(getWorld() instanceof class_3218 sw) || BossRegistry.canSpawnAt(sw, getSpawnPoint());
    }

    // --- Damage & Death ---

    @Override
    public boolean hurt(class_3218 sw, class_1282 source, float amount, class_243 point) {
        // Plain hurts never set forceBypass, so the amount is not treated as health.
        return hurtWithForce(sw, source, amount, point, false);
    }

    @Override
    public boolean hurtWithForce(class_3218 sw, class_1282 source, float amount, class_243 point, boolean forceBypass) {
        // forceBypass becomes applyHit's amountIsHealth, and skipCooldown is always false from
        // here.
        if (EntityGuard.reportTamper(damageGuardKey())) return false;
        return applyHit(sw, source, amount, point, forceBypass, false);
    }

    private boolean applyHit(class_3218 sw, class_1282 source, float amount, class_243 point, boolean amountIsHealth, boolean skipCooldown) {
        // Checks run in order: a field_44869 source is reported and refused, non-positive or NaN
        // amounts are refused, and a field_42347 source moves the boss up out of the void instead
        // of hurting it.
        if (source.method_49708(class_8111.field_44869)) {
            TamperWatch.flagEntity(this, flagEntityMessage(), source.method_5529());
            return false;
        }
        if (Float.isNaN(amount) || amount <= 0.0f) return false;

        if (source.method_49708(class_8111.field_42347)) {
            escapeToSky();
            return false;
        }

        // Runs before the invulnerability check, so even a hit that is then refused can move aggro
        // from stage 1 to 2.
        escalateAggro();
        // The boss takes damage only while it cannot act, is not invulnerable and its AI is not
        // recovering.
        if (isInvulnerable() || canAct() || getAi().isRecovering()) return false;

        long tick = sw.method_75260();
        // Hits closer together than damageCooldownConstant ticks are dropped.
        if ((tick - lastHitAt) < damageCooldownConstant()) return false;

        int tier = getTier();
        class_3222 player = source.method_5529() instanceof class_3222 p ? p : null;
        // Tier 4 and above goes down a separate route; amountIsHealth and skipCooldown are passed
        // through as isPlayer and bypassCooldown.
        if (tier >= 4) return handleHitAdvanced(sw, source, player, point, tick, amountIsHealth, skipCooldown);
        if (skipCooldown && source.method_48789(class_8103.field_42246)) return false;
        // A filtered hit stamps the hit ticks and sends an arg-4 packet but deals nothing.
        if (HitFilter.isFiltered(this, source)) {
            lastHitAt = tick;
            lastDamageTick = tick;
            applyHitEffects(sw, source, 0.0f, 4, point);
            return false;
        }

        float step = BossMonster.scaleDamage(source, amount, tier);
        // The scaled step is capped at max health × tickLength. For example, at 2000 health a
        // 50-point step becomes about 33.33.
        step = Math.min(step, getMaxHealthView() * tickLength);
        float oldHealth = getHealth();

        if (!skipCooldown) {
            // TamperLoader applies the damage to the snapshot, and applyTamper copies the new
            // health back.
            TamperLoader.instance.adjust(getUuid(), player, step, amountIsHealth);
        } else {
            getUuid();
        }
        applyTamper();

        // The real damage is the drop in health. The !(x > 0) form also rejects a NaN result, and
        // a zero result means the hit failed.
        float appliedDamage = oldHealth - getHealth();
        if (!(appliedDamage > 0.0f)) return false;

        // Read after the damage is applied, so it reflects the state this hit produced.
        boolean isKillingBlow = TamperLoader.instance.isGuarded(getUuid());
        playHitSound(sw, source);
        lastHitAt = tick;

        // A hit counts as a crit when it reaches the per-hit cap, within 0.001. Packet arg 3 marks
        // a killing blow, 1 a crit and 0 an ordinary hit.
        boolean isCrit = appliedDamage >= (getMaxHealthView() * tickLength) - 0.001f;
        applyHitEffects(sw, source, appliedDamage, isKillingBlow ? 3 : isCrit ? 1 : 0, point);

        ai.setTarget(source.method_5529());
        BossTracker.react(this, source.method_5529(), source, isCrit);
        if (isKillingBlow) ai.recall(sw);
        return true;
    }

    private void applyHitEffects(class_3218 sw, class_1282 source, float amount, int arg, class_243 point) {
        // Zero-damage calls send packets only with arg 4 or 7, and threat is added only for
        // positive damage.
        if (amount <= 0.0f && arg != 4 && arg != 7) return;
        if (amount > 0.0f) ai.getThreatTable().addThreat(source.method_5529(), amount);

        class_238 bb = getBoundingBox();
        class_243 attackerPos = source.method_5510();
        // The marker position is taken, by priority, from a direct entity that is not the
        // attacker, then from the attacker, then from the source itself.
        if (source.method_5526() != null && source.method_5526() != source.method_5529()) attackerPos = source.method_5526().method_5829().method_1005();
        else if (source.method_5529() != null) attackerPos = source.method_5529().method_33571();

        // Aim point: the box centre raised by 0.15 of method_17940() of the box.
        class_243 target = bb.method_1005().method_1031(0.0, bb.method_17940() * 0.15, 0.0);
        class_243 blood;
        if (point != null) {
            blood = point.method_35590(target, 0.1);
        } else if (attackerPos != null) {
            // Without an impact point, the attacker position is kept inside the box (vertically
            // from 2 above the bottom to 1 below the top) and then moved 0.35 toward the aim
            // point.
            blood = new class_243(class_3532.method_15350(attackerPos.field_1352, bb.field_1323, bb.field_1320), class_3532.method_15350(attackerPos.field_1351, bb.field_1322 + 2.0, bb.field_1325 - 1.0), class_3532.method_15350(attackerPos.field_1350, bb.field_1321, bb.field_1324)).method_35590(target, 0.35);
        } else {
            blood = target;
        }

        int attackerId = source.method_5529() != null ? source.method_5529().method_5628() : -1;
        DamagePacket packet = new DamagePacket(getEntityId(), attackerId, amount, (float) blood.field_1352, (float) blood.field_1351, (float) blood.field_1350, arg);
        // The packet goes only to players in this world that Allies.isAlly accepts.
        for (class_3222 sp : sw.method_18456()) {
            if (Allies.isAlly(this, sp)) RimuNet.send(sp, packet);
        }
    }

    public static float scaleDamage(class_1282 source, float amount, int tier) {
        // Only below tier 4, and only for sources without tag field_42241: factor = 12 − amount/4
        // within 2.4..20, and damage is amount × (1 − factor/25). For example, 20 gives factor 7
        // and 14.4 damage. Since amounts here are positive, the factor stays under 12, so the
        // upper bound never applies.
        if (tier < 4 && !source.method_48789(class_8103.field_42241)) {
            float factor = class_3532.method_15363(12.0f - amount / 4.0f, 2.4f, 20.0f);
            return amount * (1.0f - factor / 25.0f);
        }
        return amount;
    }

    private void playHitSound(class_3218 sw, class_1282 source) {
        // Records the hurt time and attacker the same way handleHitAdvanced does for landed hits.
        hurtTime = 10;
        if (source.method_5529() instanceof class_1309 hurt) { lastAttacker = hurt; attackerTick = age; }
        BossRegistry.markDirty(this);
        class_3414 sound = SoundPicker.pick();
        // Volume 10, pitch 1 ± 0.2 from two random floats. Nothing plays when SoundPicker returns
        // null.
        if (sound != null) sw.method_43128(null, getX(), getY(), getZ(), sound, class_3419.field_15251, 10.0f, (getRandom().method_43057() - getRandom().method_43057()) * 0.2f + 1.0f);
    }

    public class_1309 getLastAttacker() {
        // The remembered attacker is dropped once method_5805() is false or 100 ticks of age have
        // passed since it was set.
        if (lastAttacker != null && (!lastAttacker.method_5805() || age - attackerTick > 100)) lastAttacker = null;
        return lastAttacker;
    }

    public boolean canSee(class_1297 entity) {
        // Needs the same world and at most 128 blocks between eye and target. Server worlds use
        // BlockRay, others a class_3959 ray that must report field_1333.
        if (entity.method_73183() != getWorld()) return false;
        class_243 eye = getEyePosition();
        class_243 target = entity.method_33571();
        if (eye.method_1022(target) > 128.0) return false;
        if (getWorld() instanceof class_3218 sw) return BlockRay.clearPath(sw, eye, target);
        return getWorld().method_17742(new class_3959(eye, target, class_3959.class_3960.field_17558, class_3959.class_242.field_1348, class_3726.method_16194())).method_17783() == class_239.class_240.field_1333;
    }

    /**
     * New height is the larger of the terrain score and method_31607() + 8, with momentum cleared.
     */
    private void escapeToSky() { placeAt(new class_243(getX(), Math.max(getSpawnHeightScore(getX(), getZ()), getWorld().method_31607() + 8.0), getZ())); setMomentum(class_243.field_1353); }

    // --- Death & Revival ---

    void setPendingPlayer(class_3222 player) {
        // Accepted only while the boss can move freely and the guard is silent. The revival is
        // queued only if the snapshot is visible, though the player is stored either way.
        if (!canMoveFreely() || EntityGuard.reportTamper(attackGuardKey())) return;
        reviveQueued = tamperState != null && tamperState.isVisible();
        pendingPlayer = player;
    }

    /**
     * The kill source is built from the player when one was saved. recordKiller changes nothing
     * unless the boss is already dead.
     */
    private void onDeath(class_3218 sw, class_3222 player) {
        reviveQueued = false;
        pendingPlayer = null;
        applyTamper();
        setFlag(2, false);
        lastHitAt = deathHitConstant();
        class_1282 killSource = player != null ? sw.method_48963().method_48802(player) : sw.method_48963().method_48831();
        hurtTime = 10;
        BossRegistry.markDirty(this);
        recordKiller(killSource);
        applyHitEffects(sw, killSource, 1.0f, 3, null);
        MrityuDemo.LOGGER.info(deathLogMessage(), new Object[0]);
    }

    // --- State sync ---

    public void configure(int tier, float healthScore, float maxHealth, int flags) { configureAll(tier, healthScore, maxHealth, flags, -1); }
    /**
     * Refused when isDimensionSafe is false. Otherwise max health is at least 1, health at least
     * 0, tier is bounded to 1..4 by method_15340, and teleCount goes straight into windowTick.
     */
    public void configureAll(int tier, float healthScore, float maxHealth, int flags, int teleCount) {
        if (!isDimensionSafe()) return;
        healthCap = Math.max(1.0f, maxHealth);
        level = class_3532.method_15340(tier, 1, 4);
        flagBits = flags;
        windowTick = teleCount;
        health = Math.max(0.0f, healthScore);
    }

    /**
     * Counts players whose method_7325() is false and whose method_5649 to the boss is at most
     * 4096. The multiplier is 1 + 0.5 per player beyond the first, capped at 3: 0 or 1 players
     * give 2000, 3 give 4000, and 5 or more give 6000.
     */
    private float computeSpawnBudget() {
        int count = 0;
        for (class_1657 p : getWorld().method_18456()) {
            if (!p.method_7325() && p.method_5649(getX(), getY(), getZ()) <= 4096.0) count++;
        }
        return (float) (spawnBudget * Math.min(3.0, 1.0 + halfStep * Math.max(0, count - 1)));
    }

    /**
     * Stores the cost in TamperLoader, reloads stats and marks the boss dirty.
     */
    void consumeEnergy(float cost) { TamperLoader.instance.setValue(getUuid(), cost); applyTamper(); BossRegistry.markDirty(this); }

    private void recordKiller(class_1282 source) {
        if (!isDead()) return;
        lastDamageSource = source;
        deathTicks = 0;
        ai.reset();
    }

    private void tickRevive(class_3218 sw) {
        // Counts up to 240 unless already dying. Dying starts at 236 ticks only when revival is
        // disabled and TamperLoader hides the UUID.
        deathTicks = dying ? deathTicks : Math.min(deathTicks + 1, 240);
        if (deathTicks >= 236 && !isRevivable() && TamperLoader.instance.isHidden(getUuid())) dying = true;
        if (dying) BossRegistry.trackChange(this);

        // A failed chunk save holds the drops back: dying stays set, the change is re-tracked each
        // tick, and the drop is retried on a later tick.
        if (dying && !ChunkDataRegistry.isSaveFailed()) {
            dying = false;
            // dropList is set only around this block, so the item from dropItem and LootHandler's
            // drops are collected for ItemDropper and then released.
            dropList = new ArrayList<>();
            dropItem(sw, new class_1799(ItemRegistry.jukeboxItem));
            LootHandler.dropLoot(sw, this);
            ItemDropper.launchDrops(sw, this, dropList);
            class_1303.method_31493(sw, rotatePoint(anchorA), 500);
            dropList = null;
            BossRegistry.release(this);
            BossRegistry.markDirty(this);
        }

        // Revival waits for the full 240 ticks, revival enabled, not dying, and a boss that still
        // cannot act.
        if (deathTicks >= 240 && isRevivable() && !dying && !canAct()) tryRecall(sw);
    }

    boolean isRevivable() { return tamperState != null && tamperState.isEnabled(); }

    /**
     * Spawns at anchorA rotated by body yaw and calls method_6988 before adding the entity. It is
     * collected only while tickRevive has dropList set.
     */
    public class_1542 dropItem(class_3218 sw, class_1799 stack) {
        class_243 dropPoint = rotatePoint(anchorA);
        class_1542 entity = new class_1542(sw, dropPoint.field_1352, dropPoint.field_1351, dropPoint.field_1350, stack);
        entity.method_6988();
        sw.method_8649(entity);
        if (dropList != null) dropList.add(entity);
        return entity;
    }

    private void tryRecall(class_3218 sw) {
        // Needs a silent guard and a closed TamperLoader state. Targets, revive data and
        // registration are then cleared, health is restored, and one attack tick runs last.
        if (EntityGuard.reportTamper(reviveGuardKey()) || !TamperLoader.instance.isClosed(getUuid())) return;
        ai.clearTargets();
        ReviveHandler.clearRevive(this);
        BossHealthGuard.restoreHealth(sw.method_8503(), getUuid());
        BossRegistry.unregister(this);
        tickAttack();
    }

    public class_1282 getLastDamageSource() { return lastDamageSource; }

    // --- Sync ---

    @Override
    public void writeState(class_9129 buf) {
        // Stats are copied first so the fallback fields match the snapshot being sent. Values that
        // may be -1 are sent as value + 1.
        applyTamper();
        // level, rangedTarget, flagBits and armorBase are read back with readByte, so each must
        // fit in a signed byte to come back unchanged.
        buf.method_52941(healthCap); buf.method_52941(health); buf.method_52997(level);
        buf.method_10804(phaseIndex + 1); buf.method_10804(phaseStartTick); buf.method_10804(queuedPhase + 1);
        buf.method_52997(rangedTarget); buf.method_10804(rangedTick); buf.method_10804(windowTick + 1);
        buf.method_10804(attackerId + 1); buf.method_10804(lastHitTick + 1); buf.method_52997(flagBits);
        buf.method_52997(armorBase); buf.method_10804(enrageThreshold);
        for (long v : spellData) buf.method_52974(v);
    }

    @Override
    protected void readState(class_9129 buf) {
        // Must read in exactly the order writeState writes, subtracting 1 from the fields sent as
        // value + 1.
        healthCap = buf.readFloat(); health = buf.readFloat(); level = buf.readByte();
        phaseIndex = buf.method_10816() - 1; phaseStartTick = buf.method_10816(); queuedPhase = buf.method_10816() - 1;
        rangedTarget = buf.readByte(); rangedTick = buf.method_10816(); windowTick = buf.method_10816() - 1;
        attackerId = buf.method_10816() - 1; lastHitTick = buf.method_10816() - 1;
        flagBits = buf.readByte(); armorBase = buf.readByte();
        enrageThreshold = buf.method_10816();
        for (int i = 0; i < spellData.length; i++) spellData[i] = buf.readLong();
    }

    // --- Coordinates ---

    public class_243 rotatePoint(class_243 local) { return rotateAround(getPosition(), bodyYaw, local); }

    /**
     * Rotates only the x/z part of the offset by yaw degrees, while y is added unrotated. For
     * example, yaw 90 turns offset (1, 0, 0) into centre + (0, 0, 1).
     */
    public static class_243 rotateAround(class_243 center, float yaw, class_243 offset) {
        double rad = Math.toRadians(yaw);
        double cos = Math.cos(rad); double sin = Math.sin(rad);
        return new class_243(center.field_1352 + offset.field_1352 * cos - offset.field_1350 * sin, center.field_1351 + offset.field_1351, center.field_1350 + offset.field_1352 * sin + offset.field_1350 * cos);
    }

    public class_2338 getSurfacePos(double x, double z) {
        // The height comes from the field_13203 heightmap at the floored column, while x and z
        // keep their fractional parts.
        return class_2338.method_49637(x, getWorld().method_8624(class_2902.class_2903.field_13203, class_3532.method_15357(x), class_3532.method_15357(z)), z);
    }

    /** Unscrambles a constant: a keyed linear congruential stream is XORed over the characters. */
    private static Object decodeConstant(MethodHandles.Lookup lookup, String name, Class<?> type, String data) {
        // The seed mixes the lookup class name's hash with the member name's hash. Since ^ binds
        // looser than + here, the mask applies to the sum. Renaming the class or the member
        // changes every result.
        int state = lookup.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0xB20222B8;
        char[] chars = data.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            state = state * 1103515245 + 12345;
            chars[i] ^= state >>> 16;
        }
        // A long takes four 16-bit characters, high first, and an int takes two. Any other type
        // returns the characters as an interned string.
        if (type == long.class) return ((long) chars[0] << 48) | ((long) chars[1] << 32) | ((long) chars[2] << 16) | (long) chars[3];
        if (type == int.class) return (chars[0] << 16) | chars[1];
        return new String(chars).intern();
    }

    /** Slot-safe cache for decoded constants; failed links are remembered, not retried. */
    private static final class ConstantLink {
        /**
         * Slots 0 to 45 each belong to one accessor below, with slot 1 holding the handle for
         * decodeConstant. The first value stored in a slot wins through compareAndSet, and later
         * racers get that stored entry.
         */
        static final AtomicReferenceArray<ConstantLink> cells = new AtomicReferenceArray<>(46);
        final Object value;
        final LinkageError error;

        ConstantLink(Object value, LinkageError error) { this.value = value; this.error = error; }
        static ConstantLink keep(int slot, Object value, LinkageError error) { cells.compareAndSet(slot, null, new ConstantLink(value, error)); return cells.get(slot); }
        /**
         * A stored error is thrown again on every read, so a failed slot fails the same way each
         * time.
         */
        Object get() { if (error != null) throw error; return value; }
        /**
         * The bootstrap result must be a CallSite whose target type equals args[2]. Errors pass
         * through unchanged and other throwables are wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) { try { Object site = bootstrap.invokeWithArguments(args); if (!(site instanceof CallSite cs)) throw new ClassCastException();
            if (!cs.getTarget().type().equals(args[2])) throw new WrongMethodTypeException(); return site; } catch (Error error) { throw error; } catch (Throwable e) { throw new BootstrapMethodError(e); } }
        /**
         * The bootstrap must take a Lookup first and at least two parameters. Its result is passed
         * through MethodHandles.identity of the requested type args[2].
         */
        static Object constant(MethodHandle bootstrap, Object... args) { try { if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
            return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args)); } catch (Error error) { throw error; } catch (Throwable e) { throw new BootstrapMethodError(e); } }
        /**
         * A LinkageError cause is returned as it is. Otherwise IllegalAccess, NoSuchMethod and
         * NoSuchField become their matching errors, anything else becomes
         * IncompatibleClassChangeError, and the original cause is attached.
         */
        static LinkageError failure(ReflectiveOperationException error) { if (error.getCause() instanceof LinkageError linked) return linked; LinkageError result = new IncompatibleClassChangeError(error.getMessage()); if (error instanceof IllegalAccessException) result = new IllegalAccessError(error.getMessage()); if (error instanceof NoSuchMethodException) result = new NoSuchMethodError(error.getMessage()); if (error instanceof NoSuchFieldException) result = new NoSuchFieldError(error.getMessage()); result.initCause(error.getCause() == null ? error : error.getCause()); return result; }
        /** Rethrows any throwable without declaring it. */
        @SuppressWarnings({"unused", "unchecked"})
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T { throw (T) error; }
    }

    /**
     * Every accessor below follows this pattern: read its slot, link it once, then cache the value
     * or the error. Static fields call these while the class is being set up, so a stored error is
     * thrown during class initialization.
     */
    private static int phaseLimitConstant() {
        ConstantLink linked = ConstantLink.cells.get(0);
        if (linked == null) try { linked = ConstantLink.keep(0, ConstantLink.constant(bootstrapHandle(), MethodHandles.lookup(), "", int.class, ""), null); } catch (LinkageError error) { linked = ConstantLink.keep(0, null, error); }
        return (int) linked.get(); }

    /**
     * Slot 1 caches a findStatic handle to decodeConstant with the signature (Lookup, String,
     * Class, String) → Object. Reflective failures are turned into LinkageErrors by failure.
     */
    private static MethodHandle bootstrapHandle() { ConstantLink linked = ConstantLink.cells.get(1); if (linked == null) try { linked = ConstantLink.keep(1, MethodHandles.lookup().findStatic(BossMonster.class, "decodeConstant", MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, Class.class, String.class)), null); } catch (ReflectiveOperationException error) { linked = ConstantLink.keep(1, null, ConstantLink.failure(error)); } catch (LinkageError error) { linked = ConstantLink.keep(1, null, error); } return (MethodHandle) linked.get(); }

    /**
     * Slot 2 feeds the static lockDuration.
     */
    private static long lockDurationConstant() {
        ConstantLink linked = ConstantLink.cells.get(2);
        if (linked == null) try { linked = ConstantLink.keep(2, ConstantLink.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null); } catch (LinkageError error) { linked = ConstantLink.keep(2, null, error); }
        return (long) linked.get(); }

    /**
     * Slot 3 feeds cooldownTicks; slots 4 to 17 below feed the other static int fields in the
     * order they are declared.
     */
    private static int cooldownTicksConstant() {
        ConstantLink linked = ConstantLink.cells.get(3);
        if (linked == null) try { linked = ConstantLink.keep(3, ConstantLink.constant(bootstrapHandle(), MethodHandles.lookup(), "", int.class, ""), null); } catch (LinkageError error) { linked = ConstantLink.keep(3, null, error); }
        return (int) linked.get(); }

    private static int packetBudgetConstant() {
        ConstantLink linked = ConstantLink.cells.get(4);
        if (linked == null) try { linked = ConstantLink.keep(4, ConstantLink.constant(bootstrapHandle(), MethodHandles.lookup(), "", int.class, ""), null); } catch (LinkageError error) { linked = ConstantLink.keep(4, null, error); }
        return (int) linked.get(); }

    private static int spawnSkewConstant() {
        ConstantLink linked = ConstantLink.cells.get(5);
        if (linked == null) try { linked = ConstantLink.keep(5, ConstantLink.constant(bootstrapHandle(), MethodHandles.lookup(), "", int.class, ""), null); } catch (LinkageError error) { linked = ConstantLink.keep(5, null, error); }
        return (int) linked.get(); }

    private static int burstLimitConstant() {
        ConstantLink linked = ConstantLink.cells.get(6);
        if (linked == null) try { linked = ConstantLink.keep(6, ConstantLink.constant(bootstrapHandle(), MethodHandles.lookup(), "", int.class, ""), null); } catch (LinkageError error) { linked = ConstantLink.keep(6, null, error); }
        return (int) linked.get(); }

    private static int sprayCountConstant() {
        ConstantLink linked = ConstantLink.cells.get(7);
        if (linked == null) try { linked = ConstantLink.keep(7, ConstantLink.constant(bootstrapHandle(), MethodHandles.lookup(), "", int.class, ""), null); } catch (LinkageError error) { linked = ConstantLink.keep(7, null, error); }
        return (int) linked.get(); }

    private static int fuseTicksConstant() {
        ConstantLink linked = ConstantLink.cells.get(8);
        if (linked == null) try { linked = ConstantLink.keep(8, ConstantLink.constant(bootstrapHandle(), MethodHandles.lookup(), "", int.class, ""), null); } catch (LinkageError error) { linked = ConstantLink.keep(8, null, error); }
        return (int) linked.get(); }

    private static int pullRangeConstant() {
        ConstantLink linked = ConstantLink.cells.get(9);
        if (linked == null) try { linked = ConstantLink.keep(9, ConstantLink.constant(bootstrapHandle(), MethodHandles.lookup(), "", int.class, ""), null); } catch (LinkageError error) { linked = ConstantLink.keep(9, null, error); }
        return (int) linked.get(); }

    private static int ragePointsConstant() {
        ConstantLink linked = ConstantLink.cells.get(10);
        if (linked == null) try { linked = ConstantLink.keep(10, ConstantLink.constant(bootstrapHandle(), MethodHandles.lookup(), "", int.class, ""), null); } catch (LinkageError error) { linked = ConstantLink.keep(10, null, error); }
        return (int) linked.get(); }

    private static int stunTicksConstant() {
        ConstantLink linked = ConstantLink.cells.get(11);
        if (linked == null) try { linked = ConstantLink.keep(11, ConstantLink.constant(bootstrapHandle(), MethodHandles.lookup(), "", int.class, ""), null); } catch (LinkageError error) { linked = ConstantLink.keep(11, null, error); }
        return (int) linked.get(); }

    private static int armorValueConstant() {
        ConstantLink linked = ConstantLink.cells.get(12);
        if (linked == null) try { linked = ConstantLink.keep(12, ConstantLink.constant(bootstrapHandle(), MethodHandles.lookup(), "", int.class, ""), null); } catch (LinkageError error) { linked = ConstantLink.keep(12, null, error); }
        return (int) linked.get(); }

    private static int resistTicksConstant() {
        ConstantLink linked = ConstantLink.cells.get(13);
        if (linked == null) try { linked = ConstantLink.keep(13, ConstantLink.constant(bootstrapHandle(), MethodHandles.lookup(), "", int.class, ""), null); } catch (LinkageError error) { linked = ConstantLink.keep(13, null, error); }
        return (int) linked.get(); }

    private static int boostTicksConstant() {
        ConstantLink linked = ConstantLink.cells.get(14);
        if (linked == null) try { linked = ConstantLink.keep(14, ConstantLink.constant(bootstrapHandle(), MethodHandles.lookup(), "", int.class, ""), null); } catch (LinkageError error) { linked = ConstantLink.keep(14, null, error); }
        return (int) linked.get(); }

    /**
     * Slot 15 feeds the static field shieldFlag, which is separate from the shieldFlag() method;
     * that method reads the snapshot or bit 16.
     */
    private static int shieldFlagConstant() {
        ConstantLink linked = ConstantLink.cells.get(15);
        if (linked == null) try { linked = ConstantLink.keep(15, ConstantLink.constant(bootstrapHandle(), MethodHandles.lookup(), "", int.class, ""), null); } catch (LinkageError error) { linked = ConstantLink.keep(15, null, error); }
        return (int) linked.get(); }

    private static int roarTicksConstant() {
        ConstantLink linked = ConstantLink.cells.get(16);
        if (linked == null) try { linked = ConstantLink.keep(16, ConstantLink.constant(bootstrapHandle(), MethodHandles.lookup(), "", int.class, ""), null); } catch (LinkageError error) { linked = ConstantLink.keep(16, null, error); }
        return (int) linked.get(); }

    private static int windupTicksConstant() {
        ConstantLink linked = ConstantLink.cells.get(17);
        if (linked == null) try { linked = ConstantLink.keep(17, ConstantLink.constant(bootstrapHandle(), MethodHandles.lookup(), "", int.class, ""), null); } catch (LinkageError error) { linked = ConstantLink.keep(17, null, error); }
        return (int) linked.get(); }

    /**
     * Slots 18 to 21 set each new instance's starting rechargeTick, lastDamageTick, lastHitAt and
     * attackerTick. They are linked on first construction and cached after that.
     */
    private static long rechargeTickConstant() {
        ConstantLink linked = ConstantLink.cells.get(18);
        if (linked == null) try { linked = ConstantLink.keep(18, ConstantLink.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null); } catch (LinkageError error) { linked = ConstantLink.keep(18, null, error); }
        return (long) linked.get(); }

    private static long lastDamageTickConstant() {
        ConstantLink linked = ConstantLink.cells.get(19);
        if (linked == null) try { linked = ConstantLink.keep(19, ConstantLink.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null); } catch (LinkageError error) { linked = ConstantLink.keep(19, null, error); }
        return (long) linked.get(); }

    private static long lastHitAtConstant() {
        ConstantLink linked = ConstantLink.cells.get(20);
        if (linked == null) try { linked = ConstantLink.keep(20, ConstantLink.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null); } catch (LinkageError error) { linked = ConstantLink.keep(20, null, error); }
        return (long) linked.get(); }

    private static int attackerTickConstant() {
        ConstantLink linked = ConstantLink.cells.get(21);
        if (linked == null) try { linked = ConstantLink.keep(21, ConstantLink.constant(bootstrapHandle(), MethodHandles.lookup(), "", int.class, ""), null); } catch (LinkageError error) { linked = ConstantLink.keep(21, null, error); }
        return (int) linked.get(); }

    /**
     * Text reported by refreshTamper when a different snapshot object appears.
     */
    private static String stateSwapMessage() {
        ConstantLink linked = ConstantLink.cells.get(22);
        if (linked == null) try { linked = ConstantLink.keep(22, ConstantLink.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); } catch (LinkageError error) { linked = ConstantLink.keep(22, null, error); }
        return (String) linked.get(); }

    /**
     * Texts for syncFromTamper's dimension pull (slot 23) and position pull (slot 24).
     */
    private static String trespassDimensionMessage() {
        ConstantLink linked = ConstantLink.cells.get(23);
        if (linked == null) try { linked = ConstantLink.keep(23, ConstantLink.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); } catch (LinkageError error) { linked = ConstantLink.keep(23, null, error); }
        return (String) linked.get(); }

    private static String trespassSpawnMessage() {
        ConstantLink linked = ConstantLink.cells.get(24);
        if (linked == null) try { linked = ConstantLink.keep(24, ConstantLink.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); } catch (LinkageError error) { linked = ConstantLink.keep(24, null, error); }
        return (String) linked.get(); }

    /**
     * Text tickAttack sends with flagEntity while the boss is locked.
     */
    private static String tamperLockMessage() {
        ConstantLink linked = ConstantLink.cells.get(25);
        if (linked == null) try { linked = ConstantLink.keep(25, ConstantLink.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); } catch (LinkageError error) { linked = ConstantLink.keep(25, null, error); }
        return (String) linked.get(); }

    /**
     * Guard key checked by tryAggro; slots 28 to 31 are the keys for updateLastHit, setFlag,
     * extendRecharge and resetState.
     */
    private static String roomGuardKeyA() {
        ConstantLink linked = ConstantLink.cells.get(26);
        if (linked == null) try { linked = ConstantLink.keep(26, ConstantLink.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); } catch (LinkageError error) { linked = ConstantLink.keep(26, null, error); }
        return (String) linked.get(); }

    /**
     * Line logged when escalateAggro moves aggro to stage 2.
     */
    private static String tamperInfoMessage() {
        ConstantLink linked = ConstantLink.cells.get(27);
        if (linked == null) try { linked = ConstantLink.keep(27, ConstantLink.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); } catch (LinkageError error) { linked = ConstantLink.keep(27, null, error); }
        return (String) linked.get(); }

    private static String roomGuardKeyB() {
        ConstantLink linked = ConstantLink.cells.get(28);
        if (linked == null) try { linked = ConstantLink.keep(28, ConstantLink.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); } catch (LinkageError error) { linked = ConstantLink.keep(28, null, error); }
        return (String) linked.get(); }

    /**
     * setFlag checks this key on every call, including each applyTamper.
     */
    private static String roomGuardKeyC() {
        ConstantLink linked = ConstantLink.cells.get(29);
        if (linked == null) try { linked = ConstantLink.keep(29, ConstantLink.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); } catch (LinkageError error) { linked = ConstantLink.keep(29, null, error); }
        return (String) linked.get(); }

    private static String roomGuardKeyD() {
        ConstantLink linked = ConstantLink.cells.get(30);
        if (linked == null) try { linked = ConstantLink.keep(30, ConstantLink.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); } catch (LinkageError error) { linked = ConstantLink.keep(30, null, error); }
        return (String) linked.get(); }

    private static String roomGuardKeyE() {
        ConstantLink linked = ConstantLink.cells.get(31);
        if (linked == null) try { linked = ConstantLink.keep(31, ConstantLink.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); } catch (LinkageError error) { linked = ConstantLink.keep(31, null, error); }
        return (String) linked.get(); }

    /**
     * Value resetState puts into rechargeTick.
     */
    private static long rechargeResetConstant() {
        ConstantLink linked = ConstantLink.cells.get(32);
        if (linked == null) try { linked = ConstantLink.keep(32, ConstantLink.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null); } catch (LinkageError error) { linked = ConstantLink.keep(32, null, error); }
        return (long) linked.get(); }

    /**
     * Length in ticks of the window opened at windowTick, read by isWindingUp.
     */
    private static long windowLengthConstant() {
        ConstantLink linked = ConstantLink.cells.get(33);
        if (linked == null) try { linked = ConstantLink.keep(33, ConstantLink.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null); } catch (LinkageError error) { linked = ConstantLink.keep(33, null, error); }
        return (long) linked.get(); }

    /**
     * Slots 34 and 35 serve tickMovement's cancelled revival: the trespass text and the report
     * key.
     */
    private static String reviveMessage() {
        ConstantLink linked = ConstantLink.cells.get(34);
        if (linked == null) try { linked = ConstantLink.keep(34, ConstantLink.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); } catch (LinkageError error) { linked = ConstantLink.keep(34, null, error); }
        return (String) linked.get(); }

    private static String reportTamperKey() {
        ConstantLink linked = ConstantLink.cells.get(35);
        if (linked == null) try { linked = ConstantLink.keep(35, ConstantLink.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); } catch (LinkageError error) { linked = ConstantLink.keep(35, null, error); }
        return (String) linked.get(); }

    /**
     * Text reported when an agitated AI is calmed because the snapshot is not visible.
     */
    private static String trespassRecoveryMessage() {
        ConstantLink linked = ConstantLink.cells.get(36);
        if (linked == null) try { linked = ConstantLink.keep(36, ConstantLink.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); } catch (LinkageError error) { linked = ConstantLink.keep(36, null, error); }
        return (String) linked.get(); }

    /**
     * Ticks after windowTick before getWindupFraction starts rising.
     */
    private static long windupOffsetConstant() {
        ConstantLink linked = ConstantLink.cells.get(37);
        if (linked == null) try { linked = ConstantLink.keep(37, ConstantLink.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null); } catch (LinkageError error) { linked = ConstantLink.keep(37, null, error); }
        return (long) linked.get(); }

    /**
     * Guard key for setMomentum, which also gates resetTo, setPositionAndStop and escapeToSky.
     */
    private static String momentumGuardKey() {
        ConstantLink linked = ConstantLink.cells.get(38);
        if (linked == null) try { linked = ConstantLink.keep(38, ConstantLink.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); } catch (LinkageError error) { linked = ConstantLink.keep(38, null, error); }
        return (String) linked.get(); }

    /**
     * Guard key checked by hurtWithForce before applyHit runs.
     */
    private static String damageGuardKey() {
        ConstantLink linked = ConstantLink.cells.get(39);
        if (linked == null) try { linked = ConstantLink.keep(39, ConstantLink.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); } catch (LinkageError error) { linked = ConstantLink.keep(39, null, error); }
        return (String) linked.get(); }

    /**
     * Text applyHit reports for a field_44869 source.
     */
    private static String flagEntityMessage() {
        ConstantLink linked = ConstantLink.cells.get(40);
        if (linked == null) try { linked = ConstantLink.keep(40, ConstantLink.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); } catch (LinkageError error) { linked = ConstantLink.keep(40, null, error); }
        return (String) linked.get(); }

    /**
     * Minimum tick gap between hits that applyHit accepts.
     */
    private static long damageCooldownConstant() {
        ConstantLink linked = ConstantLink.cells.get(41);
        if (linked == null) try { linked = ConstantLink.keep(41, ConstantLink.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null); } catch (LinkageError error) { linked = ConstantLink.keep(41, null, error); }
        return (long) linked.get(); }

    /**
     * Guard key for setPendingPlayer.
     */
    private static String attackGuardKey() {
        ConstantLink linked = ConstantLink.cells.get(42);
        if (linked == null) try { linked = ConstantLink.keep(42, ConstantLink.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); } catch (LinkageError error) { linked = ConstantLink.keep(42, null, error); }
        return (String) linked.get(); }

    /**
     * Slots 43 and 44 serve onDeath: the value written into lastHitAt and the log line.
     */
    private static long deathHitConstant() {
        ConstantLink linked = ConstantLink.cells.get(43);
        if (linked == null) try { linked = ConstantLink.keep(43, ConstantLink.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null); } catch (LinkageError error) { linked = ConstantLink.keep(43, null, error); }
        return (long) linked.get(); }

    private static String deathLogMessage() {
        ConstantLink linked = ConstantLink.cells.get(44);
        if (linked == null) try { linked = ConstantLink.keep(44, ConstantLink.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); } catch (LinkageError error) { linked = ConstantLink.keep(44, null, error); }
        return (String) linked.get(); }

    /**
     * Guard key for tryRecall; this is the last slot, 45, of the 46 cells.
     */
    private static String reviveGuardKey() {
        ConstantLink linked = ConstantLink.cells.get(45);
        if (linked == null) try { linked = ConstantLink.keep(45, ConstantLink.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); } catch (LinkageError error) { linked = ConstantLink.keep(45, null, error); }
        return (String) linked.get(); }
}
