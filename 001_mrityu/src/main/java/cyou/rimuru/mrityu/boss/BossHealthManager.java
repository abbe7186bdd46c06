/*
 * Turns eligible non-player living entities near a registered boss monster into "pooled" bosses:
 * each carries a persistent attachment holding an owner UUID, a damage pool from 0 to 4000 and a
 * saved health, where a negative saved health marks an entity that is bound but not active.
 * Incoming damage reaches the pool through handleDamage, and health writes from elsewhere reach it
 * through absorbDamage. The pool is shown as vanilla health, maxHealth * pool / 4000, written
 * through setHealthGuarded, whose healDepth counter makes absorbDamage ignore these writes. Each
 * server tick first works through queued deaths, then advances dead bosses toward finalization,
 * then scans a bounded slice of each world's entities to bind, resync or release them. All
 * tracking lives in static collections, which are emptied when the server stops.
 */
package cyou.rimuru.mrityu.boss;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import cyou.rimuru.mrityu.MrityuDemo;
import cyou.rimuru.mrityu.mixin.LivingEntityHurtAccess;
import cyou.rimuru.rimulib.erase.Erasure;

import it.unimi.dsi.fastutil.doubles.DoubleDoubleImmutablePair;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1676;
import net.minecraft.class_1937;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3532;
import net.minecraft.class_4050;
import net.minecraft.class_4844;
import net.minecraft.class_5321;
import net.minecraft.class_5712;
import net.minecraft.class_8103;
import net.minecraft.server.MinecraftServer;

/**
 * Tracks a damage pool of 4000 points on entities bound to a boss monster and
 * maps it onto their vanilla health.
 */
public final class BossHealthManager {
    /**
     * Persistent per-entity boss data. A saved health of zero or more means the entity is an
     * active boss, and -1 means it is bound to an owner but released. The pool runs from 0 to
     * 4000.
     */
    public record BossState(
        UUID getOwner,
        float getPool,
        float savedHealth) {
        /**
         * Serializes all three components. The field names come from cached decoded constants, so
         * changing them would make state saved earlier unreadable.
         */
        public static final Codec<BossState> CODEC = RecordCodecBuilder.create(i -> i.group(
            class_4844.field_25122.fieldOf(stringConst9()).forGetter(BossState::getOwner),
            Codec.FLOAT.fieldOf(stringConst10()).forGetter(BossState::getPool),
            Codec.FLOAT.fieldOf(stringConst11()).forGetter(BossState::savedHealth)).apply(i, BossState::new));

        /**
         * Zero counts as saved. Only the negative value that releaseBoss and assignOwner write
         * means "inactive".
         */
        boolean hasSavedHealth() {
            return savedHealth >= 0.0f;
        }

        /**
         * Returns a new record, because records are immutable; callers must setAttached the result
         * for it to take effect.
         */
        BossState withPool(final float pool) {
            return new BossState(getOwner, pool, savedHealth);
        }

        /**
         * Bootstrap used by the constant accessors. It derives an int key from the lookup class
         * name, the constant name and a fixed mask. For each char it advances the key as a linear
         * congruential sequence and XORs in the key's upper 16 bits. For long or int it packs four
         * or two chars into the number, and otherwise it returns the interned string.
         */
        private static Object decodeStateConstant(MethodHandles.Lookup lookup,String name,Class type,String encoded){int key=lookup.lookupClass().getName().hashCode()*31+name.hashCode()^0x5140355c;char[]chars=encoded.toCharArray();for(int index=0;index<chars.length;index++){key=key*1103515245+12345;chars[index]^=key>>>16;}if(type==long.class)return(long)chars[0]<<48|(long)chars[1]<<32|(long)chars[2]<<16|chars[3];if(type==int.class)return chars[0]<<16|chars[1];return new String(chars).intern();}

        /**
         * Reads slot 10 of the shared LinkageCell table and computes and stores the value only
         * when the slot is empty. A LinkageError is stored as well, so every later call rethrows
         * the same error instead of retrying.
         */
        private static String stringConst9(){LinkageCell _c=LinkageCell.cells.get(10);if(_c==null){try{_c=LinkageCell.keep(10,LinkageCell.constant(stateBootstrapHandle(),MethodHandles.lookup(),"",String.class,""),null);}catch(LinkageError _e){_c=LinkageCell.keep(10,null,_e);}}return(String)_c.get();}

        /**
         * Resolves the decoding bootstrap once into slot 11. A reflective failure is turned into
         * the matching LinkageError and cached, which makes every constant in this record fail the
         * same way.
         */
        private static MethodHandle stateBootstrapHandle(){LinkageCell _c=LinkageCell.cells.get(11);if(_c==null){try{_c=LinkageCell.keep(11,MethodHandles.lookup().findStatic(BossState.class,"decodeStateConstant",stateBootstrapType()),null);}catch(ReflectiveOperationException _e){_c=LinkageCell.keep(11,null,LinkageCell.failure(_e));}catch(LinkageError _e){_c=LinkageCell.keep(11,null,_e);}}return(MethodHandle)_c.get();}

        /**
         * Signature of the bootstrap: lookup, name, target type and encoded text, returning
         * Object.
         */
        private static MethodType stateBootstrapType(){Class<?>[]_p={MethodHandles.Lookup.class,String.class,Class.class,String.class};return MethodType.methodType(Object.class,_p);}

        /**
         * Same lazy, cached lookup as the other accessors, using slot 12.
         */
        private static String stringConst10(){LinkageCell _c=LinkageCell.cells.get(12);if(_c==null){try{_c=LinkageCell.keep(12,LinkageCell.constant(stateBootstrapHandle(),MethodHandles.lookup(),"",String.class,""),null);}catch(LinkageError _e){_c=LinkageCell.keep(12,null,_e);}}return(String)_c.get();}

        /**
         * Same lazy, cached lookup, using slot 13.
         */
        private static String stringConst11(){LinkageCell _c=LinkageCell.cells.get(13);if(_c==null){try{_c=LinkageCell.keep(13,LinkageCell.constant(stateBootstrapHandle(),MethodHandles.lookup(),"",String.class,""),null);}catch(LinkageError _e){_c=LinkageCell.keep(13,null,_e);}}return(String)_c.get();}
    }

    /**
     * A boss whose pool reached zero, from queueDeath until tickDeadBosses finalizes it.
     */
    private static final class PendingDeath {
        final class_1309 victim;
        /**
         * Mutable because queueing the same victim again only replaces the source, so the death
         * logic uses the latest killing blow.
         */
        class_1282 source;
        /**
         * Set only once processPendingDeath has run the death logic. tickDeadBosses measures its
         * delays from it.
         */
        long deathTick;

        PendingDeath(final class_1309 victim, final class_1282 source) {
            this.victim = victim;
            this.source = source;
        }
    }

    /**
     * Holds the entity weakly so the dead-boss history does not keep unloaded entities in memory.
     * The world is used to check that the entity's dimension is still loaded.
     */
    private record WeakBossRef(WeakReference<class_1309> getRef, class_3218 getWorld) {
    }

    /**
     * Last counted hit on one entity. handleDamage uses it to tell a fresh hit from a repeat of
     * the same hit.
     */
    private static final class HitRecord {
        /**
         * Starts at a decoded constant instead of zero, so the first comparison against the hit
         * window depends on that value.
         */
        long lastHitTime = longConst12();
        /**
         * Largest amount seen in the current hit window. Only the excess above it is applied
         * again.
         */
        float lastDamage;

        /**
         * Same decoding scheme as the other bootstraps, with a different mask.
         */
        private static Object decodeHitConstant(MethodHandles.Lookup lookup,String name,Class type,String encoded){int key=lookup.lookupClass().getName().hashCode()*31+name.hashCode()^0xaf01de23;char[]chars=encoded.toCharArray();for(int index=0;index<chars.length;index++){key=key*1103515245+12345;chars[index]^=key>>>16;}if(type==long.class)return(long)chars[0]<<48|(long)chars[1]<<32|(long)chars[2]<<16|chars[3];if(type==int.class)return chars[0]<<16|chars[1];return new String(chars).intern();}

        /**
         * Lazily decodes the initial hit time into slot 14 as a long. The identity handle in
         * LinkageCell.constant unboxes it.
         */
        private static long longConst12(){LinkageCell _c=LinkageCell.cells.get(14);if(_c==null){try{_c=LinkageCell.keep(14,LinkageCell.constant(hitBootstrapHandle(),MethodHandles.lookup(),"",long.class,""),null);}catch(LinkageError _e){_c=LinkageCell.keep(14,null,_e);}}return(long)_c.get();}

        /**
         * Caches the HitRecord bootstrap handle in slot 15, the last of the 16 slots the table
         * holds.
         */
        private static MethodHandle hitBootstrapHandle(){LinkageCell _c=LinkageCell.cells.get(15);if(_c==null){try{_c=LinkageCell.keep(15,MethodHandles.lookup().findStatic(HitRecord.class,"decodeHitConstant",hitBootstrapType()),null);}catch(ReflectiveOperationException _e){_c=LinkageCell.keep(15,null,LinkageCell.failure(_e));}catch(LinkageError _e){_c=LinkageCell.keep(15,null,_e);}}return(MethodHandle)_c.get();}

        /**
         * Same four-argument bootstrap signature as the other two nested types.
         */
        private static MethodType hitBootstrapType(){Class<?>[]_p={MethodHandles.Lookup.class,String.class,Class.class,String.class};return MethodType.methodType(Object.class,_p);}
    }

    /**
     * Persistent attachment type, so boss state is saved with the entity and restoreBoss can
     * rebuild tracking when the entity loads again.
     */
    public static final AttachmentType<BossState> bossStateType = AttachmentRegistry.createPersistent(class_2960.method_60655(stringConst0(), stringConst1()),
        BossState.CODEC);

    /**
     * Keyed by entity UUID. Entries are dropped on finalize, on full heal, on clearBossState and
     * through forgetTracking.
     */
    private static final Map<UUID, HitRecord> hitRecords = new HashMap<>();
    /**
     * Active bosses in insertion order. hasActiveBossIn scans it, and healBossesOf copies it
     * before iterating.
     */
    private static final Map<UUID, class_1309> activeBosses = new LinkedHashMap<>();
    /**
     * Deaths waiting for processPendingDeath. tick drains at most 32 per tick, and
     * setProcessingPaused drains them all.
     */
    private static final ArrayDeque<PendingDeath> pendingDeaths = new ArrayDeque<>();
    /**
     * Bosses whose death logic ran and which are waiting for the delays in tickDeadBosses.
     */
    private static final List<PendingDeath> deadBosses = new ArrayList<>();
    /**
     * Finalized bosses, held through weak keys so they vanish from the set once the entity is
     * collected.
     */
    private static final Set<class_1309> suppressedEntities = Collections.newSetFromMap(new WeakHashMap<>());
    /**
     * Recently finalized bosses whose tracking cleanup is repeated each tick. It is capped at 512
     * entries, oldest first out.
     */
    private static final ArrayDeque<WeakBossRef> recentlyDead = new ArrayDeque<>();
    /**
     * Per-dimension start index for the round-robin scan in tick.
     */
    private static final Map<class_5321<class_1937>, Integer> scanCursors = new HashMap<>();

    /**
     * Nesting depth of this class's own health writes. While it is above zero, absorbDamage treats
     * health changes as internal and leaves the pool alone.
     */
    private static int healDepth;
    /**
     * When true, tick still handles deaths but skips the entity scan.
     */
    private static boolean paused;

    private BossHealthManager() {}

    /**
     * Must be called once during initialization. The tick handler drives every periodic step, and
     * the load handler rebinds persisted bosses.
     */
    public static void registerEvents() {
        ServerTickEvents.END_SERVER_TICK.register(BossHealthManager::tick);
        ServerEntityEvents.ENTITY_LOAD.register((entity, world) -> {
            if (entity instanceof class_1309 living && !(entity instanceof class_1657)) restoreBoss(world, living);
        });
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            // State is cleared only when server.method_3750() returns true; otherwise the
            // collections survive into the next run of the same process.
            if (!server.method_3750()) return;
            hitRecords.clear();
            activeBosses.clear();
            pendingDeaths.clear();
            deadBosses.clear();
            suppressedEntities.clear();
            recentlyDead.clear();
            scanCursors.clear();
            paused = false;
        });
    }

    /** True when the tracker treats this entity as a pooled boss. */
    public static boolean isActiveBoss(final class_1297 entity) {
        // Players are never bosses.
        if (entity instanceof class_1657
            || !(entity instanceof class_1309 living)) {
            return false;
        }
        // An entity can carry the attachment while released; only one with a saved health counts
        // as active.
        final var state = living.getAttached(bossStateType);
        return state != null && state.hasSavedHealth();
    }

    /** Pool fraction of a boss in [0, 1], or -1 when the entity is not a tracked boss. */
    public static float getBossFraction(final class_1309 entity) {
        // Unlike isActiveBoss, this also reports a fraction for a released entity that still has
        // the attachment. For example, a pool of 1000 gives 0.25.
        final var state = entity.getAttached(bossStateType);
        return state == null ? -1.0f : class_3532.method_15363(state.getPool / 4000.0f, 0.0f, 1.0f);
    }

    /** True once the entity has been finalized as a dead boss. */
    static boolean isSuppressed(final class_1309 entity) {
        // The isEmpty check avoids hashing the entity in the usual case where nothing has been
        // finalized.
        return !suppressedEntities.isEmpty() && suppressedEntities.contains(entity);
    }

    /**
     * True for a non-player that is not dying or marked dead, whose tracked health
     * entry is not positive while it is alive with positive live health.
     */
    static boolean canBeTracked(final class_1309 entity) {
        if (entity instanceof class_1657 || entity.field_6213 > 0 || ((LivingEntityHurtAccess) entity).mrityu$dead()) {
            return false;
        }
        // A positive tracked entry means the entity's health is being kept by the tracker, so it
        // is not treated as losing health on its own.
        if ((float) entity.method_5841().method_12789(class_1309.field_6247) > 0.0f) return false;
        try {
            // Health getters that throw are treated as "not trackable" rather than stopping the
            // scan.
            return entity.method_5805() && entity.method_6032() > 0.0f;
        } catch (final RuntimeException e) {
            return false;
        }
    }

    /**
     * Health read from the tracked data entry, falling back to the live health
     * when that entry is not positive.
     */
    private static float getEffectiveHealth(final class_1309 entity) {
        final float fromTracker = (float) entity.method_5841().method_12789(class_1309.field_6247);
        if (fromTracker > 0.0f) return fromTracker;
        try {
            final float live = entity.method_6032();
            // When both readings are zero or less, returns the tracked value unchanged, which can
            // be zero or negative.
            return live > 0.0f ? live : fromTracker;
        } catch (final RuntimeException e) {
            return fromTracker;
        }
    }

    /**
     * Maps the pool onto vanilla health. With a max health of 20, a pool of 1000 gives 5.0, and a
     * pool of 0.1 gives 0.0005, which is raised to 0.001 so a pool that is not empty never shows
     * as zero health.
     */
    private static float toVanillaHealth(final class_1309 entity, final float poolValue) {
        // A max health below 1 is treated as 1, so a misconfigured entity still gets health above
        // zero.
        final float maxHealth = Math.max(1.0f, entity.method_6063());

        if (poolValue <= 0.0f) {
            return 0.0f;
        }

        return Math.max(0.001f, maxHealth * poolValue / 4000.0f);
    }

    /**
     * Every health write by this class goes through here so that absorbDamage, called from the
     * health write, knows to ignore it.
     */
    private static void setHealthGuarded(final class_1309 entity, final float health) {
        healDepth++;
        try {
            // The finally keeps healDepth balanced even if the write throws; a leaked increment
            // would stop every later write from reaching the pool.
            entity.method_6033(health);
        } finally {
            healDepth--;
        }
        // Also writes the tracked data entry directly, outside the guard, so getEffectiveHealth
        // and absorbDamage read the new value right away.
        entity.method_5841().method_12778(class_1309.field_6247, health);
    }

    /** Applies a health value written to a tracked boss to its pool instead. */
    public static boolean absorbDamage(final class_1297 entity, final float healAmount) {
        // Only outside internal writes and suspension, and only for non-player living entities.
        if (healDepth > 0 || BossSuspension.isSuspended()
            || !(entity instanceof class_1309 living)
            || (entity instanceof class_1657)) {
            return false;
        }
        final var state = living.getAttached(bossStateType);
        if (state == null || !state.hasSavedHealth()) {
            return false;
        }
        // Damage is measured against the tracked entry, which setHealthGuarded keeps in step with
        // the pool.
        final float current = (float) living.method_5841().method_12789(class_1309.field_6247);
        final float maxHealth = Math.max(1.0f, living.method_6063());
        if (state.getPool <= 0.0f) {
            // An empty pool is refilled from a positive value unless the boss is forced.
            if (healAmount > 0.0f && !BossForce.forced(living)) {
                // The refill is proportional: with a max health of 20, a value of 10 gives a pool
                // of 2000, capped at 4000. Returning false lets the write go ahead.
                living.setAttached(bossStateType, state.withPool(Math.min(4000.0f, healAmount * 4000.0f / maxHealth)));
                return false;
            }
            // A forced boss at zero refuses any positive value, which keeps it pinned at zero
            // health.
            return healAmount > 0.0f;
        }
        if (Float.isNaN(healAmount) || healAmount >= current) {
            // A value at or above current health is not damage. Only a strict increase returns
            // true, and NaN returns false.
            return healAmount > current;
        }
        // Scales the lost health into pool points. With current health 20, max health 20 and a
        // value of 15, dealt is 5 * 4000 / 20 = 1000, so a pool of 4000 becomes 3000 and health is
        // reset to 15.
        final float dealt = (current - Math.max(0.0f, healAmount)) * 4000.0f / maxHealth;
        final float newPool = Math.max(0.0f, state.getPool - dealt);
        living.setAttached(bossStateType, state.withPool(newPool));
        if (newPool > 0.0f) {
            setHealthGuarded(living, toVanillaHealth(living, newPool));
            return true;
        }
        // Once the pool reaches zero, the write is not blocked. No death is queued here, unlike
        // applyDamage.
        return false;
    }

    /** Returns true when the damage was consumed by this boss instead of doing anything normally. */
    static boolean handleDamage(final class_3218 world, final class_1309 boss, final class_1282 source, final float amount,
                                final boolean newHit) {
        // Entities that are not eligible, and damage that BossHealthGuard says to ignore, keep
        // vanilla behaviour.
        if (boss instanceof class_1657 || !BossEligibility.isEligible(boss)
            || BossHealthGuard.shouldIgnoreDamage(boss, source)) {
            return false;
        }
        if (Float.isNaN(amount) || amount <= 0.0f) {
            return false;
        }

        if (!isActiveBoss(boss)) {
            // Bind an untracked entity to the source's owner or, failing that, the nearest eligible monster.
            final UUID owner = source instanceof BossDamageSource bossSource && bossSource.sourceUuid != null
                ? bossSource.sourceUuid : findNearestOwner(world, boss);
            if (owner == null) {
                return false;
            }
            assignOwner(boss, owner);
        }

        final HitRecord record = hitRecords.computeIfAbsent(boss.method_5667(), uuid -> new HitRecord());
        final long time = world.method_75260();
        // A fresh hit comes from the caller, from a source tagged field_42969, or from enough
        // ticks since the last counted hit. Anything else counts as the same hit repeated.
        final boolean washHit = newHit || source.method_48789(class_8103.field_42969) || time - record.lastHitTime >= longConst2();

        if (!washHit) {
            // A repeat that is no larger than the hit already counted is not consumed, so vanilla
            // handling decides what happens.
            if (amount <= record.lastDamage) {
                return false;
            }
            // Only the excess is charged. With a last damage of 6 and a new amount of 10, the pool
            // loses 4, with no hurt animation or sound.
            final float delta = amount - record.lastDamage;
            record.lastDamage = amount;
            applyDamage(world, boss, source, delta, false);
            return true;
        }

        record.lastHitTime = time;
        record.lastDamage = amount;
        applyDamage(world, boss, source, amount, true);
        return true;
    }

    /**
     * Precondition: the boss already has state, which handleDamage ensures through assignOwner;
     * otherwise state.getPool would throw.
     */
    private static void applyDamage(final class_3218 world, final class_1309 boss, final class_1282 source, final float amount,
                                    final boolean realHit) {
        final var state = boss.getAttached(bossStateType);
        final float before = state.getPool;
        // Pool damage is the raw amount; a hit of 400 removes 400 of the 4000 points.
        final float hurt = Math.max(0.0f, before - amount);
        boss.setAttached(bossStateType, state.withPool(hurt));
        setHealthGuarded(boss, toVanillaHealth(boss, hurt));

        // Listeners and the damage tracker see the amount divided by 200, so a hit of 400 reports
        // 2.0. The cap keeps very large hits finite.
        final float effective = Math.min(amount / 200.0f, 1.7014117E38f);

        applyHurtEffects(world, boss, source, effective, realHit);

        ServerLivingEntityEvents.AFTER_DAMAGE.invoker().afterDamage(boss, source, effective, effective, false);

        // Logs the damage actually taken from the pool, which is less than the amount when the
        // pool runs out.
        BossDamageLog.logDamage(world, boss, source, before - hurt, hurt <= 0.0f);

        // An emptied pool queues a death instead of killing the boss at once; the hurt sound plays
        // only for fresh hits that leave it alive.
        if (hurt <= 0.0f) {
            queueDeath(boss, source);
        } else if (realHit) {
            ((LivingEntityHurtAccess) boss).mrityu$playHurtSound(source);
        }
    }

    /**
     * Records the damage and, for a new hit, applies hurt time, sound and
     * knockback.
     */
    static void applyHurtEffects(final class_3218 world, final class_1309 boss, final class_1282 source, final float amount,
                                 final boolean realHit) {
        final LivingEntityHurtAccess access = (LivingEntityHurtAccess) boss;
        // Records the reduced amount on the entity's damage tracker and resolves the attacking mob
        // and player, so kill credit and revenge follow the source as for vanilla damage.
        boss.method_6066().method_5547(source, amount);
        access.mrityu$resolveMob(source);
        access.mrityu$resolvePlayer(source);
        access.mrityu$setLastDamageSource(source);
        access.mrityu$setLastDamageStamp(world.method_75260());

        // The timers and knockback below run only for fresh hits, so repeat hits in the same
        // window do not restart the animation or push the boss again.
        if (realHit) {
            boss.field_6008 = 20;
            boss.field_6254 = 10;
            boss.field_6235 = boss.field_6254;

            world.method_48760(boss, source);

            // Sources tagged field_42255 leave field_6037 unchanged.
            if (!source.method_48789(class_8103.field_42255)) {
                boss.field_6037 = true;
            }

            if (!source.method_48789(class_8103.field_45065)) {
                // Knockback direction: the negated vector the projectile computes, or the vector
                // from the boss to the source position. With neither, both stay 0.
                double kbX = 0.0;
                double kbZ = 0.0;
                if (source.method_5526() instanceof class_1676 proj) {
                    final DoubleDoubleImmutablePair dir = proj.method_59959(boss, source);
                    kbX = -dir.leftDouble();
                    kbZ = -dir.rightDouble();
                } else if (source.method_5510() != null) {
                    kbX = source.method_5510().method_10216() - boss.method_23317();
                    kbZ = source.method_5510().method_10215() - boss.method_23321();
                }
                // Fixed strength of 0.4 whatever the damage.
                boss.method_6005(0.4000000059604645, kbX, kbZ);
                boss.method_48761(kbX, kbZ);
            }
        }

        // Emits the game event for every consumed hit, fresh or repeated.
        boss.method_32876(class_5712.field_28736);
    }

    private static void queueDeath(final class_1309 victim, final class_1282 source) {
        // Linear scan; a victim already queued only gets its source updated, so the death logic
        // runs once.
        for (final PendingDeath pending : pendingDeaths) {
            if (pending.victim == victim) {
                pending.source = source;
                return;
            }
        }
        // Pin the boss at zero health until its death is processed.
        BossForce.force(victim);
        // Forced zero health makes absorbDamage refuse heals until the death is processed or
        // released.
        setHealthGuarded(victim, 0.0f);
        pendingDeaths.add(new PendingDeath(victim, source));
    }

    private static void processPendingDeath(final PendingDeath pending) {
        final class_1309 victim = pending.victim;
        // A victim that left its server world or is no longer tracked loses its forced state and
        // is dropped without running the death logic.
        if (!(victim.method_73183() instanceof class_3218 world)
            || !BossTracking.isPresent(world, victim)) {
            BossForce.release(victim);
            return;
        }

        // Clears suspension before the death runs, because absorbDamage does nothing while
        // BossSuspension reports suspended.
        BossSuspension.clearFor(victim);

        if (BossDeathRules.skipsDeathAnimation(world, victim)) {
            finalizeDeath(world, victim);
            return;
        }

        // Health was already forced to 0 in queueDeath; play the death sound and run the death logic.
        victim.field_6008 = 0;

        final LivingEntityHurtAccess access = (LivingEntityHurtAccess) victim;

        try {
            // A failing death sound is ignored so the death logic still runs.
            victim.method_56078(access.mrityu$deathSound());
        } catch (final RuntimeException ignored) {
        }
        try {
            // Failures in the death logic are logged, not thrown, so one broken entity cannot stop
            // the tick loop.
            victim.method_6078(pending.source);
        } catch (final RuntimeException e) {
            MrityuDemo.LOGGER.warn(stringConst3(), new Object[]{victim, e});
        }

        // Mark dead and start the death animation if the death logic did not already.
        if (!access.mrityu$dead()) {
            access.mrityu$setDead(true);
            // Sends entity status 3 and switches the pose with field_18082, as a fallback for when
            // the death logic did not mark the entity dead itself.
            victim.method_73183().method_8421(victim, (byte) 3);
            victim.method_18380(class_4050.field_18082);
        }
        pending.deathTick = victim.method_73183().method_75260();
        deadBosses.add(pending);
    }

    /** Drops the hit record and active entry of an entity. */
    static void forgetTracking(final class_1309 entity) {
        // Leaves the persistent attachment in place, so the entity can be picked up again by later
        // scans or loads.
        hitRecords.remove(entity.method_5667());
        activeBosses.remove(entity.method_5667());
    }

    /** Stops tracking the entity and releases its forced health. */
    static void untrack(final class_1309 entity) {
        // Removes only when the mapped entity is this same instance, so a different entity sharing
        // the UUID keeps its entry.
        if (activeBosses.get(entity.method_5667()) == entity) {
            activeBosses.remove(entity.method_5667());
        }
        if (BossForce.forced(entity) && !(entity instanceof class_1657)) {
            BossForce.release(entity);
        }
    }

    /**
     * Finishes bosses whose death animation has had time to play, then cleans up
     * entries of bosses that already died.
     */
    private static void tickDeadBosses(final MinecraftServer server) {
        final Iterator<PendingDeath> it = deadBosses.iterator();
        while (it.hasNext()) {
            final PendingDeath pending = it.next();
            final class_1309 victim = pending.victim;
            // Victims that left their world or are no longer tracked are dropped with their forced
            // state released, and are not finalized.
            if (!(victim.method_73183() instanceof class_3218 world) || !BossTracking.isPresent(world, victim)) {
                BossForce.release(victim);
                it.remove();
                continue;
            }
            // Re-pins the victim at zero each tick while it waits.
            BossForce.zero(victim);
            final long elapsed = world.method_75260() - pending.deathTick;
            // Finalizes early once longConst4 ticks have passed and the entity shows as alive
            // again; otherwise it waits the full longConst5 ticks.
            final boolean leftOnItsOwn = elapsed >= longConst4() && isAliveNow(victim);
            if (!leftOnItsOwn && elapsed < longConst5()) {
                continue;
            }
            // The log message notes which of the two delays ended the wait.
            MrityuDemo.LOGGER.info(stringConst6(), new Object[]{victim, leftOnItsOwn ? stringConst7() : stringConst8()});
            finalizeDeath(world, victim);
            it.remove();
        }
        // Runs every tick, whether or not anything was finalized.
        cleanupStaleEntries();
    }

    /** True when the entity is alive and has not started its death time. */
    private static boolean isAliveNow(final class_1309 entity) {
        try {
            return entity.method_5805() && entity.field_6213 == 0;
        } catch (final RuntimeException ignored) {
            return false;
        }
    }

    /**
     * Order matters: Erasure.letGo goes first and its failures are ignored, then tracking cleanup,
     * and the forced state is released last, after the records are gone.
     */
    private static void finalizeDeath(final class_3218 world, final class_1309 entity) {
        try {
            Erasure.letGo(entity);
        } catch (final RuntimeException ignored) {
        }
        cleanupBoss(world, entity);
        // Mark as suppressed and remember it for later cleanup.
        suppressedEntities.add(entity);
        recentlyDead.add(new WeakBossRef(new WeakReference<>(entity), world));
        // Bounds the history to 512 entries by dropping the oldest.
        while (recentlyDead.size() > 512) {
            recentlyDead.poll();
        }
        // Clean our own records.
        hitRecords.remove(entity.method_5667());
        activeBosses.remove(entity.method_5667());
        BossForce.release(entity);
    }

    /**
     * Removes the entity from BossTracking by instance and by UUID, and excludes it from
     * eligibility so later scans do not bind it again.
     */
    private static void cleanupBoss(final class_3218 world, final class_1309 entity) {
        BossTracking.removeEntity(world, entity);
        BossTracking.removeById(world, entity.method_5667());
        BossEligibility.exclude(world, entity);
    }

    /**
     * Repeats the cleanup for dead bosses still present in their world and drops
     * entries whose entity or world is gone.
     */
    private static void cleanupStaleEntries() {
        final Iterator<WeakBossRef> it = recentlyDead.iterator();
        while (it.hasNext()) {
            final WeakBossRef ref = it.next();
            final class_1309 boss = ref.getRef().get();
            // Entity reclaimed or its world no longer loaded.
            if (boss == null || ref.getWorld().method_8503().method_3847(ref.getWorld().method_27983()) != ref.getWorld()) {
                it.remove();
                continue;
            }
            // A finalized boss that shows up in tracking again is removed again, until its entry
            // leaves the history.
            if (BossTracking.isPresent(ref.getWorld(), boss)) {
                cleanupBoss(ref.getWorld(), boss);
            }
        }
    }

    /** Drops dead-boss entries in this world with the given UUID and clears its tracking. */
    static void removeBossesOwnedBy(final class_3218 world, final UUID ownerId) {
        // Matches the dead entity's own UUID against ownerId in this world. Entries whose entity
        // was collected are dropped from any world.
        recentlyDead.removeIf(ref -> {
            final class_1309 boss = ref.getRef().get();
            return boss == null || (ref.getWorld() == world && boss.method_5667().equals(ownerId));
        });
        BossTracking.removeOwner(world, ownerId);
    }

    /**
     * Binds the entity to an owner and makes it active. Health is then set from the pool, so a new
     * boss shows full health.
     */
    private static void assignOwner(final class_1309 entity, final UUID ownerUuid) {
        var state = entity.getAttached(bossStateType);
        if (state == null || !state.getOwner.equals(ownerUuid)) {
            // A different owner resets the pool to full but keeps any saved health, so the
            // original health survives a change of owner.
            final float savedHealth = state != null && state.hasSavedHealth() ? state.savedHealth : -1.0f;
            state = new BossState(ownerUuid, 4000.0f, savedHealth);
        }
        // Happens for new bosses and for released ones. For example, an untracked entity at health
        // 12 becomes (owner, 4000, 12). A released one keeps its pool if that is above zero.
        if (!state.hasSavedHealth()) {
            // Save the current health so it can be restored on release.
            state = new BossState(state.getOwner, state.getPool > 0.0f ? state.getPool : 4000.0f, Math.max(1.0f, getEffectiveHealth(entity)));
        }
        entity.setAttached(bossStateType, state);
        activeBosses.put(entity.method_5667(), entity);
        setHealthGuarded(entity, toVanillaHealth(entity, state.getPool));
    }

    /**
     * Deactivates the entity but keeps owner and pool in the attachment, so rebinding to the same
     * owner continues from the remaining pool.
     */
    private static void releaseBoss(final class_1309 entity, final BossState state) {
        activeBosses.remove(entity.method_5667());

        entity.setAttached(bossStateType, new BossState(state.getOwner, state.getPool, -1.0f));

        if (state.getPool > 0.0f && !BossForce.forced(entity)) {
            // Gives back the saved health, clamped to between 1 and max health. Skipped when the
            // pool is empty or forced, so a dying boss is not revived.
            setHealthGuarded(entity, Math.min(entity.method_6063(), Math.max(1.0f, state.savedHealth)));
        }
    }

    /**
     * Unlike releaseBoss, removes the attachment entirely, so the entity keeps no owner or pool.
     */
    private static void clearBossState(final class_1309 entity, final BossState state) {
        activeBosses.remove(entity.method_5667());
        hitRecords.remove(entity.method_5667());
        entity.removeAttached(bossStateType);

        if (state.hasSavedHealth() && state.getPool > 0.0f && !BossForce.forced(entity)) {
            setHealthGuarded(entity, Math.min(entity.method_6063(), Math.max(1.0f, state.savedHealth)));
        }
    }

    private static void restoreBoss(final class_3218 world, final class_1309 entity) {
        var state = entity.getAttached(bossStateType);
        if (state == null) return;
        // Persisted state for an owner that is no longer registered is discarded when the entity
        // loads.
        if (!BossRegistry.isRegistered(world.method_8503(), state.getOwner)) {
            clearBossState(entity, state);
            return;
        }
        if (state.getPool <= 0.0f) {
            // A boss saved with an empty pool comes back with a full one.
            entity.setAttached(bossStateType, state.withPool(4000.0f));
            state = entity.getAttached(bossStateType);
        }
        // Released entities keep their attachment but are not put back into the active map.
        if (state.hasSavedHealth()) {
            activeBosses.put(entity.method_5667(), entity);
            setHealthGuarded(entity, toVanillaHealth(entity, state.getPool));
        }
    }

    /**
     * Unlike the scan, this has no distance limit; it picks the closest eligible monster in the
     * world.
     */
    private static UUID findNearestOwner(final class_3218 world, final class_1309 boss) {
        BossMonster best = null;
        for (final BossMonster candidate : BossRegistry.bossesIn(world)) {
            if (!isEligibleOwner(candidate)) {
                continue;
            }
            if (best == null || candidate.distanceTo(boss) < best.distanceTo(boss)) {
                best = candidate;
            }
        }
        return best == null ? null : best.getUuid();
    }

    private static boolean isEligibleOwner(final BossMonster candidate) {
        // Owners qualify only when canAct() is false and deathTicks is under 240.
        return !candidate.canAct() && candidate.deathTicks < 240;
    }

    /**
     * Linear over all active bosses. It lets a world with no eligible owner still be scanned so
     * its bosses get released.
     */
    private static boolean hasActiveBossIn(final class_3218 world) {
        for (final class_1309 entity : activeBosses.values()) {
            if (entity.method_73183() == world) {
                return true;
            }
        }
        return false;
    }

    private static void tick(final MinecraftServer server) {
        // Processes at most 32 queued deaths per tick; the rest wait for the following ticks.
        for (int i = 0; i < 32; i++) {
            final PendingDeath next = pendingDeaths.poll();
            if (next == null) {
                break;
            }
            processPendingDeath(next);
        }

        tickDeadBosses(server);

        // Checked after the death steps, so deaths keep moving while the scan is paused.
        if (paused) {
            return;
        }

        for (final class_3218 world : server.method_3738()) {
            final List<BossMonster> owners = BossRegistry.bossesIn(world);
            // Filters the returned list in place, which assumes BossRegistry.bossesIn hands back a
            // list that can be changed.
            owners.removeIf(c -> !isEligibleOwner(c));

            if (owners.isEmpty() && !hasActiveBossIn(world)) {
                continue;
            }

            final List<class_1309> bosses = BossEligibility.livingEntities(world);
            if (bosses.isEmpty()) {
                continue;
            }

            // Scan at most 128 entities per world per tick; the next tick continues
            // from where this one stopped.
            final int start = scanCursors.getOrDefault(world.method_27983(), 0);
            final int budget = Math.min(128, bosses.size());
            for (int i = 0; i < budget; i++) {
                final class_1309 entity = bosses.get((start + i) % bosses.size());
                // Skips players and entities whose world is not the one being scanned.
                if (entity instanceof class_1657 || entity.method_73183() != world) {
                    continue;
                }
                updateBossTarget(world, entity, owners);
            }
            // Math.max guards the modulo, although an empty list already skipped this world above.
            scanCursors.put(world.method_27983(), (start + budget) % Math.max(1, bosses.size()));
        }
    }

    private static void updateBossTarget(final class_3218 world, final class_1309 entity, final List<BossMonster> owners) {
        final var existing = entity.getAttached(bossStateType);
        // Checks the owner's registration only every 20 server ticks to keep the per-entity cost
        // low.
        if (existing != null
            && world.method_8503().method_3780() % 20 == 0
            && !BossRegistry.isRegistered(world.method_8503(), existing.getOwner)) {
            clearBossState(entity, existing);
            return;
        }
        if (!BossEligibility.isEligible(entity)) {
            return;
        }

        UUID nearestOwner = null;
        double nearestDist = Double.MAX_VALUE;
        for (final BossMonster owner : owners) {
            if (owner.isRaging()) {
                continue;
            }
            // 160000 is a squared distance, so the owner must be within 400 blocks. Raging owners
            // are passed over.
            final double dist = Allies.squaredDistance(owner, entity);
            if (dist <= 160000.0 && dist < nearestDist) {
                nearestDist = dist;
                nearestOwner = owner.getUuid();
            }
        }

        if (nearestOwner != null) {
            if (existing != null && existing.hasSavedHealth() && existing.getOwner.equals(nearestOwner)) {
                // Health below the pool's mapping lowers the pool when the entity
                // qualifies; any other mismatch resets the health to the mapping.
                final float mapped = toVanillaHealth(entity, existing.getPool);
                final float current = getEffectiveHealth(entity);
                if (current < mapped - 0.001f && canBeTracked(entity)) {
                    // With max health 20, a mapped health of 15 (pool 3000) and a current health
                    // of 12: lost is 3 * 4000 / 20 = 600, giving a pool of 2400. The floor of 1
                    // means this path never empties the pool or queues a death.
                    final float lost = (mapped - current) * 4000.0f / Math.max(1.0f, entity.method_6063());
                    entity.setAttached(bossStateType, existing.withPool(Math.max(1.0f, existing.getPool - lost)));
                } else if (Math.abs(current - mapped) > 0.001f) {
                    // Raises or lowers the health back to the pool's mapping; the 0.001 tolerance
                    // absorbs float rounding.
                    setHealthGuarded(entity, mapped);
                }
            } else {
                // No saved health, no state, or a different nearest owner all lead to a fresh
                // binding.
                assignOwner(entity, nearestOwner);
            }
        } else if (existing != null && existing.hasSavedHealth()) {
            // No owner in range releases an active boss and restores its saved health.
            releaseBoss(entity, existing);
        }
    }

    /**
     * Runs the scan's per-entity update at once for one entity, with the same owner filtering as
     * tick.
     */
    static void refreshTarget(final class_3218 world, final class_1309 entity) {
        final List<BossMonster> owners = BossRegistry.bossesIn(world);
        owners.removeIf(c -> !isEligibleOwner(c));
        updateBossTarget(world, entity, owners);
    }

    static void releaseBossesOf(final UUID ownerUuid) {
        final MinecraftServer server = BossEligibility.getServer();
        if (server == null) return;
        // Scans every living entity in every world, not only the active map, so released entities
        // of this owner also lose their attachment.
        for (final class_3218 world : server.method_3738()) {
            for (final class_1309 entity : BossEligibility.livingEntities(world)) {
                if (entity instanceof class_1657) continue;
                final var state = entity.getAttached(bossStateType);
                if (state != null && state.getOwner.equals(ownerUuid)) {
                    clearBossState(entity, state);
                }
            }
        }
    }

    static void setProcessingPaused(final boolean paused) {
        BossHealthManager.paused = paused;
        // Pausing flushes every pending death at once.
        if (paused) {
            // Unlike tick, pausing has no limit of 32 and processes every queued death at once.
            PendingDeath next = pendingDeaths.poll();
            while (next != null) {
                processPendingDeath(next);
                next = pendingDeaths.poll();
            }
        }
    }

    static void healBossesOf(final UUID ownerUuid) {
        // Iterates over a copy of the active map's values, so the map can change during the loop
        // without a concurrent modification error.
        final var tracked = new java.util.ArrayList<>(activeBosses.values());
        for (final class_1309 entity : tracked) {
            final var state = entity.getAttached(bossStateType);
            // Forced bosses, which are dying, are not healed.
            if (state != null && state.getOwner.equals(ownerUuid) && !BossForce.forced(entity)) {
                entity.setAttached(bossStateType, state.withPool(4000.0f));
                setHealthGuarded(entity, toVanillaHealth(entity, 4000.0f));
                // Dropping the hit record makes the next hit count as fresh.
                hitRecords.remove(entity.method_5667());
            }
        }
    }

    /**
     * Outer bootstrap for slots 0 to 9, with the same key stepping as the nested types but its own
     * mask.
     */
    private static Object decodeConstant(MethodHandles.Lookup lookup,String name,Class type,String encoded){int key=lookup.lookupClass().getName().hashCode()*31+name.hashCode()^0x2f0e32cc;char[]chars=encoded.toCharArray();for(int index=0;index<chars.length;index++){key=key*1103515245+12345;chars[index]^=key>>>16;}if(type==long.class)return(long)chars[0]<<48|(long)chars[1]<<32|(long)chars[2]<<16|chars[3];if(type==int.class)return chars[0]<<16|chars[1];return new String(chars).intern();}

    /**
     * Slot 0; together with slot 2 it forms the attachment identifier, so bossStateType depends on
     * these lookups working at class initialization.
     */
    private static String stringConst0(){LinkageCell _c=LinkageCell.cells.get(0);if(_c==null){try{_c=LinkageCell.keep(0,LinkageCell.constant(bootstrapHandle(),MethodHandles.lookup(),"",String.class,""),null);}catch(LinkageError _e){_c=LinkageCell.keep(0,null,_e);}}return(String)_c.get();}

    /**
     * Slot 1 caches the handle; a failure here makes every outer constant throw the same cached
     * error.
     */
    private static MethodHandle bootstrapHandle(){LinkageCell _c=LinkageCell.cells.get(1);if(_c==null){try{_c=LinkageCell.keep(1,MethodHandles.lookup().findStatic(BossHealthManager.class,"decodeConstant",bootstrapType()),null);}catch(ReflectiveOperationException _e){_c=LinkageCell.keep(1,null,LinkageCell.failure(_e));}catch(LinkageError _e){_c=LinkageCell.keep(1,null,_e);}}return(MethodHandle)_c.get();}

    /**
     * Same bootstrap signature as the nested types use.
     */
    private static MethodType bootstrapType(){Class<?>[]_p={MethodHandles.Lookup.class,String.class,Class.class,String.class};return MethodType.methodType(Object.class,_p);}

    private static String stringConst1(){LinkageCell _c=LinkageCell.cells.get(2);if(_c==null){try{_c=LinkageCell.keep(2,LinkageCell.constant(bootstrapHandle(),MethodHandles.lookup(),"",String.class,""),null);}catch(LinkageError _e){_c=LinkageCell.keep(2,null,_e);}}return(String)_c.get();}

    /**
     * Slot 3: the hit window in ticks that handleDamage uses to separate fresh hits from repeated
     * ones.
     */
    private static long longConst2(){LinkageCell _c=LinkageCell.cells.get(3);if(_c==null){try{_c=LinkageCell.keep(3,LinkageCell.constant(bootstrapHandle(),MethodHandles.lookup(),"",long.class,""),null);}catch(LinkageError _e){_c=LinkageCell.keep(3,null,_e);}}return(long)_c.get();}

    /**
     * Slot 4: the warning message used when the death logic throws.
     */
    private static String stringConst3(){LinkageCell _c=LinkageCell.cells.get(4);if(_c==null){try{_c=LinkageCell.keep(4,LinkageCell.constant(bootstrapHandle(),MethodHandles.lookup(),"",String.class,""),null);}catch(LinkageError _e){_c=LinkageCell.keep(4,null,_e);}}return(String)_c.get();}

    /**
     * Slot 5: the shorter delay, which applies only if the entity appears alive again.
     */
    private static long longConst4(){LinkageCell _c=LinkageCell.cells.get(5);if(_c==null){try{_c=LinkageCell.keep(5,LinkageCell.constant(bootstrapHandle(),MethodHandles.lookup(),"",long.class,""),null);}catch(LinkageError _e){_c=LinkageCell.keep(5,null,_e);}}return(long)_c.get();}

    /**
     * Slot 6: the longest a dead boss waits before it is finalized.
     */
    private static long longConst5(){LinkageCell _c=LinkageCell.cells.get(6);if(_c==null){try{_c=LinkageCell.keep(6,LinkageCell.constant(bootstrapHandle(),MethodHandles.lookup(),"",long.class,""),null);}catch(LinkageError _e){_c=LinkageCell.keep(6,null,_e);}}return(long)_c.get();}

    /**
     * Slot 7: the message logged when a dead boss is finalized.
     */
    private static String stringConst6(){LinkageCell _c=LinkageCell.cells.get(7);if(_c==null){try{_c=LinkageCell.keep(7,LinkageCell.constant(bootstrapHandle(),MethodHandles.lookup(),"",String.class,""),null);}catch(LinkageError _e){_c=LinkageCell.keep(7,null,_e);}}return(String)_c.get();}

    /**
     * Slots 8 and 9 hold the two labels for which delay ended the wait.
     */
    private static String stringConst7(){LinkageCell _c=LinkageCell.cells.get(8);if(_c==null){try{_c=LinkageCell.keep(8,LinkageCell.constant(bootstrapHandle(),MethodHandles.lookup(),"",String.class,""),null);}catch(LinkageError _e){_c=LinkageCell.keep(8,null,_e);}}return(String)_c.get();}

    private static String stringConst8(){LinkageCell _c=LinkageCell.cells.get(9);if(_c==null){try{_c=LinkageCell.keep(9,LinkageCell.constant(bootstrapHandle(),MethodHandles.lookup(),"",String.class,""),null);}catch(LinkageError _e){_c=LinkageCell.keep(9,null,_e);}}return(String)_c.get();}

    /**
     * Shared by the outer class and both nested types: 16 slots, each filled at most once. keep's
     * compareAndSet lets the first stored cell win, so concurrent callers all get the same value
     * or error. constant checks that the bootstrap takes a Lookup first, invokes it, and passes
     * the result through an identity handle for the requested type. failure maps reflective
     * exceptions to the matching LinkageError, preferring a LinkageError cause when there is one.
     */
    private static final class LinkageCell{static final AtomicReferenceArray<LinkageCell> cells=new AtomicReferenceArray<>(16);final Object value;final LinkageError error;LinkageCell(Object _v,LinkageError _x){value=_v;error=_x;}static LinkageCell keep(int _i,Object _v,LinkageError _x){cells.compareAndSet(_i,null,new LinkageCell(_v,_x));return cells.get(_i);}Object get(){if(error!=null)throw error;return value;}static Object site(MethodHandle _b,Object...A){try{Object _o=_b.invokeWithArguments(A);if(!(_o instanceof CallSite))throw new ClassCastException();if(!((CallSite)_o).getTarget().type().equals(A[2]))throw new WrongMethodTypeException();return _o;}catch(Error _e){throw _e;}catch(Throwable _t){throw new BootstrapMethodError(_t);}}static Object constant(MethodHandle _b,Object...A){try{if(_b.type().parameterCount()<2||_b.type().parameterType(0)!=MethodHandles.Lookup.class)throw new BootstrapMethodError();return MethodHandles.identity((Class<?>)A[2]).invoke(_b.invokeWithArguments(A));}catch(Error _e){throw _e;}catch(Throwable _t){throw new BootstrapMethodError(_t);}}static LinkageError failure(ReflectiveOperationException _e){if(_e.getCause()instanceof LinkageError)return(LinkageError)_e.getCause();LinkageError _x=new IncompatibleClassChangeError(_e.getMessage());if(_e instanceof IllegalAccessException)_x=new IllegalAccessError(_e.getMessage());if(_e instanceof NoSuchMethodException)_x=new NoSuchMethodError(_e.getMessage());if(_e instanceof NoSuchFieldException)_x=new NoSuchFieldError(_e.getMessage());_x.initCause(_e.getCause()==null?_e:_e.getCause());return _x;}@SuppressWarnings("unchecked")
 static <T extends Throwable>RuntimeException pass(Throwable _t)throws T{throw(T)_t;}}
}
