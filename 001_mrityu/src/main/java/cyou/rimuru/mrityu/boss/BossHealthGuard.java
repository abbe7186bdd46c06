/*
 * Keeps a separate health pool, held in TamperData, for players bound to a boss, and makes each
 * player's own health, death flow, saved data and client display follow that pool. Damage enters
 * through applyDamage, applyTamperHit or applyRecoveryHit and becomes a TamperResult.
 * applyHitEffects then replays hurt feedback, sends an EndPacket and, on a lethal result, drives
 * the player to death through markDeath and driveHealthDown. Each server tick runs initServer
 * until TamperData reports ready, then sweeps every world's players to bind them to the nearest
 * eligible boss or release them. Static maps keyed by player UUID hold sync state, death state,
 * grace deadlines and last saved stamps; they are emptied when the server stops and reset when a
 * new server finishes initialising. The suppressDepth counter marks health writes made by this
 * class so that tryCancelDamage and isActiveTamper let them through.
 */
package cyou.rimuru.mrityu.boss;

import com.mojang.serialization.Codec;

import cyou.rimuru.mrityu.render.BossTicker;
import cyou.rimuru.mrityu.render.DamageKeys;
import cyou.rimuru.mrityu.render.EndPacket;
import cyou.rimuru.mrityu.MrityuDemo;
import cyou.rimuru.mrityu.mixin.LivingEntityHurtAccess;
import cyou.rimuru.mrityu.tamper.ClassTamperState;
import cyou.rimuru.mrityu.tamper.TamperCheck;
import cyou.rimuru.mrityu.tamper.TamperData;
import cyou.rimuru.mrityu.tamper.TamperHolder;
import cyou.rimuru.rimulib.net.RimuNet;

import it.unimi.dsi.fastutil.doubles.DoubleDoubleImmutablePair;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.BooleanSupplier;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1267;
import net.minecraft.class_1282;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1676;
import net.minecraft.class_174;
import net.minecraft.class_1928;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2945;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_3324;
import net.minecraft.class_3468;
import net.minecraft.class_3532;
import net.minecraft.class_5321;
import net.minecraft.class_5712;
import net.minecraft.class_5892;
import net.minecraft.class_8043;
import net.minecraft.class_8103;
import net.minecraft.class_8110;
import net.minecraft.class_8111;
import net.minecraft.server.MinecraftServer;

/**
 * Routes damage taken by tracked players through their tamper health pool and keeps
 * vanilla health, death handling, saved data and client sync in step with it.
 */
public final class BossHealthGuard {

    /**
     * Full size of the pool. getHealthFraction divides by it and EndPacket carries it rounded as
     * the maximum, so a pool of 4000 shows as a full bar and 1000 shows as a quarter.
     */
    public static final float MAX_POOL = 4000.0f;
    /**
     * Conversion factor between vanilla damage and pool units. applyDamage multiplies by it and
     * applyHurtEffects divides by it, so 5 vanilla damage costs 1000 pool and is replayed to
     * vanilla systems as 5 again.
     */
    public static final float DAMAGE_SCALE = 200.0f;
    public static final float THRESHOLD = 200.0f;
    /**
     * Lowest health that setHealth, restoreHealth and restoreTamperHealth write back, and the
     * amount applyTamperHit leaves in the pool while BossCountdown is active.
     */
    public static final float MIN_HEALTH = 1.0f;
    /**
     * Both values are resolved once during class initialisation through Links cells 0 and 2. An
     * error stored in a cell is rethrown by get, which fails initialisation of the whole class.
     */
    static final int VERSION_TAG = computeVersionTag();
    public static final int FLAG_MASK = computeFlagMask();

    /**
     * Sync bookkeeping for one player. player and world identify the entity instance last seen,
     * startTick is the server tick of that sighting, and lastHealth, sentBossFlag and lastSent let
     * sendSyncPacket skip repeats. lastHealth starts at -1 so the first packet can never match a
     * real health, which is at least 0 after ceil.
     */
    private static final class PlayerState {
        class_3222 player;
        class_1937 world;
        int startTick;
        int lastHealth = -1;
        boolean sentBossFlag;
        long lastSent;
    }

    /**
     * Death bookkeeping for one player entity. Callers compare player by identity, so a respawned
     * entity gets a fresh state. dead ends the retry loop in driveHealthDown, strikes counts
     * failed death attempts, and messageSent limits the inventory drop and death screen to once
     * per state.
     */
    private static final class BossState {
        final class_3222 player;
        class_1282 source;
        boolean dead;
        int strikes;
        boolean messageSent;

        BossState(class_3222 player) {
            this.player = player;
        }
    }

    /**
     * Every read and write of the pool goes through this one shared instance.
     */
    private static final TamperData tamper = TamperHolder.instance;
    /**
     * Persistent attachment that mirrors the saved pool bytes on the player entity. Its identifier
     * is built from namespace() and path().
     */
    private static final AttachmentType<Attachment> attachmentType = AttachmentRegistry.createPersistent(
            class_2960.method_60655(namespace(), path()),
            Attachment.CODEC
    );
    private BossHealthGuard() {}

    /**
     * Keyed by player UUID and shared with sendSyncPacket, which creates entries on demand;
     * disconnect removes the entry.
     */
    private static final Map<UUID, PlayerState> playerStates = new HashMap<>();
    private static final Map<UUID, BossState> bossStates = new HashMap<>();
    /**
     * Players whose pool went lethal inside tryCancelDamage. syncPlayers drains this list on the
     * next tick.
     */
    private static final List<class_3222> pendingPlayers = new ArrayList<>();
    /**
     * Stamp last written per player. savePlayerData skips a write whose stamp is unchanged. The
     * keys also drive the save loops, so a player who is no longer tracked still gets a final
     * save.
     */
    private static final Map<UUID, Long> lastSavedStamps = new HashMap<>();
    /**
     * A counter rather than a boolean, so nested silent writes stay suppressed until the outermost
     * write finishes. Every increment is paired with a decrement in a finally block.
     */
    private static int suppressDepth;
    /**
     * The server for which initServer completed. Listeners and ticks for any other server are
     * ignored or trigger a new initialisation.
     */
    private static MinecraftServer currentServer;
    /**
     * Counts initServer calls made while TamperData is not ready. Past 600 the call throws, and
     * success resets the count to 0.
     */
    private static int startupAttempts;
    /**
     * Incremented once per tickPlayers call. Every 20th value marks a slow tick, and the gap from
     * lastSaveTick limits storage flushes.
     */
    private static int tickCounter;
    private static boolean cooldownEnabled;
    /**
     * Set when a hit lowers the pool or damage is forwarded. reportTrespassers clears it when it
     * flushes storage, at most once every 100 counted ticks.
     */
    private static boolean needsSync;
    private static int lastSaveTick;
    /**
     * Per boss UUID, the server tick at which isRecentlyHit first saw that boss's packet budget
     * open.
     */
    private static final Map<UUID, Integer> invalidatedAt = new HashMap<>();
    /**
     * Per player UUID, the last server tick at which tickPlayer still holds off
     * restoreTamperHealth.
     */
    private static final Map<UUID, Long> graceUntil = new HashMap<>();
    /**
     * Set only inside runWithHurtFlag. It changes how applyHurtEffects broadcasts the hurt and
     * suppresses the hurt sound in applyPostHurt.
     */
    private static boolean inHurtCall;

    public static void registerListeners() {
        // On disconnect, the player's pool is saved and the player's sync state is dropped, but
        // only for the current server.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            if (server != currentServer) {
                return;
            }
            UUID playerId = handler.field_14140.method_5667();
            // When method_18854 reports true, the save runs immediately. Otherwise the same work
            // is queued through server.execute and rechecks currentServer, because another server
            // may be current by the time it runs.
            if (server.method_18854()) {
                savePlayerData(server, playerId);
                playerStates.remove(playerId);
                return;
            }
            server.execute(() -> {
                if (server == currentServer) {
                    savePlayerData(server, playerId);
                    playerStates.remove(playerId);
                }
            });
        });
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            // Stop handling runs only when TamperCheck reports the server as tampered. Otherwise
            // nothing is saved or cleared here.
            if (!TamperCheck.isServerTampered()) {
                return;
            }
            if (server != currentServer) {
                return;
            }
            for (UUID playerId : tamper.getTrackedIds()) {
                savePlayerData(server, playerId);
            }
            // Iterates a copy because savePlayerData writes into lastSavedStamps.
            for (UUID playerId : new ArrayList<>(lastSavedStamps.keySet())) {
                savePlayerData(server, playerId);
            }
            playerStates.clear();
            bossStates.clear();
            pendingPlayers.clear();
            lastSavedStamps.clear();
            graceUntil.clear();
            invalidatedAt.clear();
            BossForce.clear();
        });
    }

    /**
     * True only for server players that have a pool entry. Exemption is not checked here.
     */
    public static boolean isTracked(class_1297 entity) {
        return entity instanceof class_3222 player && tamper.hasEntry(player.method_5667());
    }

    /**
     * The deadline is the current server tick plus ticks. At tick 1000 with 40 ticks it is 1040,
     * and isGraceActive stays true through tick 1040.
     */
    static void setGraceTicks(class_3222 player, int ticks) {
        graceUntil.put(player.method_5667(), (long) player.method_51469().method_8503().method_3780() + ticks);
    }

    static boolean isGraceActive(class_3222 player) {
        Long until = graceUntil.get(player.method_5667());
        if (until == null) {
            return false;
        }
        // From tick 1041 in that example the entry is removed, so later calls take the cheaper
        // null path.
        if (player.method_51469().method_8503().method_3780() > until) {
            graceUntil.remove(player.method_5667());
            return false;
        }
        return true;
    }

    /**
     * With a pool of 1000, the fraction is 1000 / 4000 = 0.25, clamped to [0, 1]. A negative pool
     * means no entry, so vanilla health over max health is used, with max(1) guarding against a
     * zero maximum.
     */
    public static float getHealthFraction(class_1657 entity) {
        if (entity instanceof class_3222 player) {
            float pool = tamper.getHealth(player.method_5667());
            if (pool >= 0.0f) {
                float max = MAX_POOL;
                return class_3532.method_15363(pool / max, 0.0f, 1.0f);
            }
        }
        return entity.method_6032() / Math.max(1.0f, entity.method_6063());
    }

    /**
     * A negative cached value means nothing is cached, so the player's own health is returned
     * instead.
     */
    public static float getTamperedHealth(class_3222 player) {
        float cached = tamper.getCachedHealth(player.method_5667());
        return cached >= 0.0f ? cached : player.method_6032();
    }

    public static UUID getOwnerId(class_3222 player) {
        return tamper.getOwner(player.method_5667());
    }

    /**
     * Checks run in order. An exempt or protected player is never active. A player with an entry
     * is active while the pool is positive. A player without an entry is active while stored
     * health is positive, and is otherwise marked invalid.
     */
    static boolean isTamperActive(class_3222 player) {
        if (tamper.isExempt(player) || tamper.isProtected(player)) {
            return false;
        }
        if (tamper.hasEntry(player.method_5667())) {
            return tamper.getHealth(player.method_5667()) > 0.0f;
        }
        if (readStoredHealth(player) > 0.0f) {
            return true;
        }
        tamper.markInvalid(player);
        return false;
    }

    // Reads the health value straight from the data tracker entries.
    private static float readStoredHealth(class_3222 player) {
        // Reads the tracker's raw entry array at the health data index instead of calling the
        // getter. A null array, an index out of range, a missing entry, a non-Float value or NaN
        // all give 0, which callers treat as dead.
        class_2945.class_2946[] values = player.field_6011.field_13331;
        int id = class_1309.field_6247.comp_2327;
        class_2945.class_2946 entry = values == null || id < 0 || id >= values.length ? null : values[id];
        return entry != null && entry.field_13338 instanceof Float value && !Float.isNaN(value) ? value : 0.0f;
    }

    /**
     * Returns true, meaning vanilla damage should be cancelled, only for tracked, non-exempt
     * players hit by a positive amount, when no silent write is in progress.
     */
    public static boolean tryCancelDamage(class_1297 entity, float amount) {
        if (suppressDepth > 0) {
            return false;
        }
        if (!(entity instanceof class_3222 player)) {
            return false;
        }
        if (!tamper.hasEntry(player.method_5667()) || tamper.isExempt(player)) {
            return false;
        }
        // A zero or negative amount is not cancelled, but it still pushes a Float.MAX_VALUE hit
        // with flags 6 into the pool. A lethal result sends a sync and queues the player for
        // syncPlayers.
        if (amount <= 0.0f) {
            TamperData.TamperResult outcome = tamper.applyTamper(player, tamper.getOwner(player.method_5667()), Float.MAX_VALUE, 6);
            if (outcome != null && outcome.isLethal()) {
                sendSyncPacket(player, 0, false, null);
                pendingPlayers.add(player);
            }
            return false;
        }
        return true;
    }

    public static boolean isActiveTamper(class_1297 entity) {
        return suppressDepth == 0 && isTracked(entity);
    }

    /**
     * Writes health and then absorption while suppressDepth is raised, so this class's own guards
     * let both writes through.
     */
    private static void setHealthSilently(class_3222 player, float health, float absorption) {
        suppressDepth++;
        try {
            player.method_6033(health);
            player.method_6073(absorption);
        } finally {
            suppressDepth--;
        }
    }

    /**
     * For a tracked player, only the pool value changes and vanilla health is left alone.
     * Otherwise health is clamped to [MIN_HEALTH, max health], so 0.2 becomes 1 and 30 becomes 20
     * when the maximum is 20.
     */
    public static void setHealth(class_3222 player, float health) {
        if (tamper.hasEntry(player.method_5667())) {
            tamper.setHealthValue(player, health);
            return;
        }
        suppressDepth++;
        try {
            player.method_6033(Math.min(player.method_6063(), Math.max(MIN_HEALTH, health)));
        } finally {
            suppressDepth--;
        }
    }

    /**
     * End damage is ignored in every case. Ally damage is ignored unless it comes from a
     * BossDamageSource.
     */
    public static boolean shouldIgnoreDamage(class_1297 target, class_1282 source) {
        if (BossEnd.isEndDamage(target, source)) {
            return true;
        }
        return !isBossDamage(source) && Allies.isAllyDamage(target, source);
    }

    /**
     * Applies a hit given in pool units, returning false when the target is invalid, the source
     * boss may not hit an unbound player, the countdown leaves no room, or TamperData returns no
     * result.
     */
    static boolean applyTamperHit(class_3218 world, class_3222 player, class_5321<class_8110> reason,
            BossMonster source, float amount, boolean cascade) {
        if (!BossAttacks.isValidTarget(player)) {
            return false;
        }
        UUID playerId = player.method_5667();
        if (source != null && !tamper.hasEntry(playerId) && !Allies.isAllowed(source, player)) {
            return false;
        }
        // While the countdown runs, the hit is capped so the pool keeps MIN_HEALTH. A pool of 500
        // hit for 800 takes 499. A missing pool counts as MAX_POOL, giving a cap of 3999, and a
        // pool of 1 or less takes no hit.
        if (BossCountdown.isActive()) {
            float baseHealth = tamper.getHealth(playerId);
            if (baseHealth < 0.0f) {
                baseHealth = MAX_POOL;
            }
            float lethal = baseHealth - MIN_HEALTH;
            if (lethal <= 0.0f) {
                return false;
            }
            amount = Math.min(amount, lethal);
        }
        // The owner is taken from the source boss if there is one, else from the existing entry,
        // else from the nearest eligible boss in the world, which may be null.
        UUID ownerId = source != null ? source.getUuid()
                : tamper.hasEntry(playerId) ? tamper.getOwner(playerId) : findNearestBossId(world, player);
        boolean mobCause = reason == DamageKeys.MOB_KEY;
        boolean cooling = cooldownEnabled && mobCause;
        // Bit 1 is always set; bit 2 marks a cascade, bit 4 a mob cause and bit 8 a mob cause
        // while the cooldown is enabled. A cascading mob hit with the cooldown on gives 1|2|4|8 =
        // 15.
        int flags = 1 | (cascade ? 2 : 0) | (mobCause ? 4 : 0) | (cooling ? 8 : 0);
        TamperData.TamperResult outcome = tamper.applyTamper(player, ownerId, amount, flags);
        if (outcome == null) {
            return false;
        }
        class_1282 fallback = null;
        // A failure to build the damage source is logged, and the already applied hit still gets
        // its effects.
        try {
            fallback = DamageKeys.create(world, reason, source);
        } catch (RuntimeException exception) {
            MrityuDemo.LOGGER.warn(stringConstant4(), exception);
        }
        applyHitEffects(world, player, fallback, amount, outcome);
        return true;
    }

    /**
     * Takes vanilla damage for a tracked, non-exempt player, scales it into pool units and applies
     * it. Returning true tells the caller the pool has taken the hit.
     */
    public static boolean applyDamage(class_3218 world, class_3222 player, class_1282 source, float amount) {
        UUID playerId = player.method_5667();
        if (!tamper.hasEntry(playerId) || tamper.isExempt(player)) {
            return false;
        }
        if (shouldIgnoreDamage(player, source)) {
            return false;
        }
        // A NaN or infinite amount becomes Float.MAX_VALUE / 200, so after scaling it is the
        // largest finite hit rather than a non-finite one.
        if (Float.isNaN(amount) || Float.isInfinite(amount)) {
            amount = Float.MAX_VALUE / BossHealthGuard.DAMAGE_SCALE;
        }
        if (amount <= 0.0f) {
            return false;
        }
        boolean fromBoss = isBossDamage(source);
        // Non-boss damage that isBelowDeathThreshold accepts is left out of the pool entirely.
        if (!fromBoss && isBelowDeathThreshold(world, player, source, amount)) {
            return false;
        }
        // Boss damage sets bit 1, plus bit 4 for a player-sourced BossDamageSource. Other damage
        // never sets bit 1: it gets bit 4 for the field_44869 key and bit 2 for the field_42969
        // tag.
        int flags = fromBoss
                ? 1 | (isCustomBossDamage(source) ? 4 : 0)
                : (source.method_49708(class_8111.field_44869) ? 4 : 0)
                | (source.method_48789(class_8103.field_42969) ? 2 : 0);
        float scaledAmount = amount * BossHealthGuard.DAMAGE_SCALE;
        TamperData.TamperResult outcome = tamper.applyTamper(player, tamper.getOwner(playerId), scaledAmount, flags);
        if (outcome == null) {
            return false;
        }
        applyHitEffects(world, player, source, scaledAmount, outcome);
        return true;
    }

    /**
     * For the field_42343 key there is no threshold on field_5807 difficulty. On field_5802 it
     * holds at a pool of 200 or less, and on other difficulties at 10 * 200 = 2000 or less.
     */
    private static boolean isBelowDeathThreshold(class_3218 world, class_3222 player, class_1282 source, float amount) {
        float health = tamper.getHealth(player.method_5667());
        if (source.method_49708(class_8111.field_42343)) {
            class_1267 difficulty = world.method_8407();
            return difficulty != class_1267.field_5807
                    && health <= (difficulty == class_1267.field_5802 ? 1.0f : 10.0f) * DAMAGE_SCALE;
        }
        // Otherwise it holds only for field_42349 damage with no attacker, an amount of at most 1,
        // the field_5899 effect present and a pool of at most 200.
        return source.method_49708(class_8111.field_42349) && source.method_5529() == null
                && amount <= 1.0f && player.method_6059(class_1294.field_5899) && health <= DAMAGE_SCALE;
    }

    private static void applyHitEffects(class_3218 world, class_3222 player, class_1282 source,
            float amount, TamperData.TamperResult outcome) {
        // Each stage has its own try block, so a failing effect does not stop the sync packet, the
        // save flag or the death handling.
        try {
            applyHurtEffects(world, player, source, amount, outcome);
        } catch (RuntimeException exception) {
            MrityuDemo.LOGGER.warn(stringConstant5(), exception);
        }
        try {
            applyPostHurt(world, player, source, outcome);
        } catch (RuntimeException exception) {
            MrityuDemo.LOGGER.warn(stringConstant6(), exception);
        }
        // Only a hit that actually lowered the pool requests a storage flush.
        if (outcome.getBefore() > outcome.getAfter()) {
            needsSync = true;
        }
        if (outcome.isLethal()) {
            markDeath(player, source, outcome.isHurting());
        }
    }

    static boolean runWithHurtFlag(BooleanSupplier body) {
        // The previous value is restored rather than false, so nested calls keep the outer call's
        // flag.
        boolean previous = inHurtCall;
        inHurtCall = true;
        try {
            return body.getAsBoolean();
        } finally {
            inHurtCall = previous;
        }
    }

    private static void applyHurtEffects(class_3218 world, class_3222 player, class_1282 source,
            float amount, TamperData.TamperResult outcome) {
        // A full-reset result first restores the player's own health to the maximum.
        if (outcome.isFullReset()) {
            restoreToFullHealth(player);
        }
        // The visible amount is converted back to vanilla units, so a pool hit of 1000 shows as 5,
        // and it is capped so later arithmetic stays finite.
        float visible = Math.min(amount / BossHealthGuard.DAMAGE_SCALE, 1.7014117E38f);
        LivingEntityHurtAccess hurt = (LivingEntityHurtAccess) player;
        // The hit is recorded on the player's damage tracker and, through the
        // LivingEntityHurtAccess hooks, as the attacker, last source and last damage time. The
        // same tracker supplies the death message in showDeathScreen.
        player.method_6066().method_5547(source, visible);
        player.method_7322(source.method_5528());
        hurt.mrityu$resolveMob(source);
        hurt.mrityu$resolvePlayer(source);
        hurt.mrityu$setLastDamageSource(source);
        hurt.mrityu$setLastDamageStamp(world.method_75260());
        // Hurt timers and the hurt broadcast are applied only when the result says the hit hurts.
        if (outcome.isHurting()) {
            player.field_6008 = 20;
            player.field_6254 = 10;
            player.field_6235 = player.field_6254;
            // Inside runWithHurtFlag a class_8043 packet is sent through the chunk manager;
            // otherwise the world's damage broadcast is used.
            if (inHurtCall) {
                world.method_14178().method_18751(player, new class_8043(player));
            } else {
                world.method_48760(player, source);
            }
            if (!source.method_48789(class_8103.field_42255)) {
                player.field_6037 = true;
            }
            // Knockback direction comes from the projectile's own delta, negated, or from the
            // source position minus the player position. With neither, both components stay 0.
            if (source instanceof BossDamageSource || !source.method_48789(class_8103.field_45065)) {
                double dx = 0.0;
                double dz = 0.0;
                if (source.method_5526() instanceof class_1676 projectile) {
                    DoubleDoubleImmutablePair delta = projectile.method_59959(player, source);
                    dx = -delta.leftDouble();
                    dz = -delta.rightDouble();
                } else if (source.method_5510() != null) {
                    dx = source.method_5510().method_10216() - player.method_23317();
                    dz = source.method_5510().method_10215() - player.method_23321();
                }
                player.method_6005(0.4f, dx, dz);
                player.method_48761(dx, dz);
            }
        }
        // Only amounts below this bound go into the stat, so the amount times 10 stays finite
        // before rounding.
        if (visible < 3.4028235E37f) {
            player.method_7339(class_3468.field_15388, Math.round(visible * 10.0f));
        }
        player.method_32876(class_5712.field_28736);
        // Triggers and the AFTER_DAMAGE event receive the visible amount as both base and dealt
        // damage, with blocked set to false.
        class_174.field_1209.method_22467(player, source, visible, visible, false);
        if (source.method_5529() instanceof class_3222 attacker) {
            class_174.field_1199.method_9097(attacker, player, source, visible, visible, false);
        }
        try {
            ServerLivingEntityEvents.AFTER_DAMAGE
                    .invoker().afterDamage(player, source, visible, visible, false);
        } catch (RuntimeException exception) {
            MrityuDemo.LOGGER.warn(stringConstant7(), exception);
        }
    }

    private static void applyPostHurt(class_3218 world, class_3222 player, class_1282 source,
            TamperData.TamperResult outcome) {
        boolean bossDamage = isBossDamage(source);
        // Pool loss sent to the client: a drop from 3000 to 2000 sends 1000.
        float visiblePool = outcome.getBefore() - outcome.getAfter();
        sendSyncPacket(player, Math.round(visiblePool), bossDamage, source.method_5510());
        if (bossDamage) {
            BossDamageLog.log(world, player, source, visiblePool, outcome.isLethal());
        }
        BossPackets.onPayload(player, outcome);
        // Fires once when the pool crosses below 1000 while the player survives. 1200 to 900 fires
        // it, but 900 to 800 does not.
        if (outcome.getBefore() >= 1000.0f && outcome.getAfter() < 1000.0f && outcome.getAfter() > 0.0f) {
            BossTracker.onPlayerTick(player);
        }
        // The hurt sound plays only for a non-lethal hurting hit outside runWithHurtFlag; lethal
        // hits use the death sound in markDeath instead.
        if (!outcome.isLethal() && outcome.isHurting() && !inHurtCall) {
            ((LivingEntityHurtAccess) player).mrityu$playHurtSound(source);
        }
    }

    private static void markDeath(class_3222 player, class_1282 source, boolean sound) {
        // An existing state is reused only when it belongs to the same entity instance, so a
        // respawned player starts clean.
        BossState state = bossStates.get(player.method_5667());
        if (state == null || state.player != player) {
            state = new BossState(player);
            bossStates.put(player.method_5667(), state);
        }
        // A null source is replaced by a mob-key source with no boss, which can itself be null if
        // building it fails.
        state.source = source != null ? source : createDeathSource(player);
        // dead is cleared so driveHealthDown starts a new attempt even after an earlier success.
        state.dead = false;
        if (sound) {
            try {
                player.method_56078(((LivingEntityHurtAccess) player).mrityu$deathSound());
            } catch (RuntimeException exception) {
                MrityuDemo.LOGGER.warn(stringConstant8(), exception);
            }
        }
        driveHealthDown(player, state, true);
    }

    private static void driveHealthDown(class_3222 player, BossState state, boolean localized) {
        // If TamperData reports the player as still tampering, health is zeroed and the state is
        // marked dead without calling the death handler.
        if (tamper.isTampering(player)) {
            state.dead = true;
            zeroHealth(player);
            return;
        }
        // Up to 16 rounds of zeroing health and calling the death handler. The loop ends early
        // once state.dead is set during a call, for example by clearTamper, once tampering is
        // reported, or once the death call throws.
        for (int attempt = 0; attempt < 16 && !state.dead && !tamper.isTampering(player); attempt++) {
            zeroHealth(player);
            try {
                player.method_6078(state.source);
            } catch (RuntimeException exception) {
                MrityuDemo.LOGGER.warn(stringConstant9(), exception);
                break;
            }
        }
        // The outcome is read before resetState clears it, and state.dead records it. When the
        // player is still tampering, no drop or death screen follows.
        boolean survived = tamper.isTampering(player);
        tamper.resetState(player);
        state.dead = survived;
        if (survived) {
            return;
        }
        zeroHealth(player);
        // messageSent limits the inventory drop and death screen to once per state. syncPlayers
        // clears it before a retry.
        if (!state.messageSent) {
            try {
                // The inventory is dropped only when method_7325 is false and the field_19389 game
                // rule is false.
                if (!player.method_7325()
                        && !(Boolean) player.method_51469().method_64395().method_76185(class_1928.field_19389)) {
                    player.method_31548().method_7388();
                }
            } catch (RuntimeException exception) {
                MrityuDemo.LOGGER.warn(stringConstant10(), exception);
            }
            try {
                showDeathScreen(player, state, localized);
            } catch (RuntimeException exception) {
                MrityuDemo.LOGGER.warn(stringConstant11(), exception);
            }
        }
    }

    /**
     * Zeroes health through the setter, under suppressDepth, and directly in the tracked data
     * entry, logging each failure separately, so readStoredHealth reads 0 even when the setter
     * refuses the write.
     */
    private static void zeroHealth(class_3222 player) {
        suppressDepth++;
        try {
            player.method_6033(0.0f);
        } catch (RuntimeException exception) {
            MrityuDemo.LOGGER.warn(stringConstant12(), exception);
        } finally {
            suppressDepth--;
        }
        try {
            player.method_5841().method_12778(class_1309.field_6247, 0.0f);
        } catch (RuntimeException exception) {
            MrityuDemo.LOGGER.warn(stringConstant13(), exception);
        }
    }

    private static class_1282 createDeathSource(class_3222 player) {
        try {
            return DamageKeys.create(player.method_51469(), DamageKeys.MOB_KEY, (BossMonster) null);
        } catch (RuntimeException exception) {
            MrityuDemo.LOGGER.warn(stringConstant14(), exception);
            return null;
        }
    }

    private static void showDeathScreen(class_3222 player, BossState state, boolean localized) {
        // Set before anything is sent, so a throw partway through does not cause a repeat on a
        // later attempt.
        state.messageSent = true;
        class_2561 message = player.method_6066().method_5548();
        player.field_13987
                .method_14364(new class_5892(player.method_5628(), message));
        // Sends the death packet with the tracker's message and entity status byte 3, and
        // broadcasts the message to all players only when localized is true and the field_19398
        // game rule is on.
        player.method_51469().method_8421(player, (byte) 3);
        if (localized && (Boolean) player.method_51469().method_64395().method_76185(class_1928.field_19398)) {
            player.method_51469().method_8503().method_3760().method_43514(message, false);
        }
        MrityuDemo.LOGGER.info(stringConstant15(), player.method_5477().getString());
    }

    /**
     * Resets the pool state and, for the same entity, marks its death state done, which stops the
     * loop in driveHealthDown.
     */
    public static void clearTamper(class_3222 player) {
        tamper.resetState(player);
        BossState state = bossStates.get(player.method_5667());
        if (state != null && state.player == player) {
            state.dead = true;
        }
    }

    private static void syncPlayers(MinecraftServer server, class_3222[] activePlayers) {
        // The queue is snapshotted and cleared first, so players added during this pass wait for
        // the next tick.
        List<class_3222> deadPlayers = new ArrayList<>(pendingPlayers);
        pendingPlayers.clear();
        for (class_3222 player : deadPlayers) {
            // Only exempt players from the queue are sent into markDeath.
            if (tamper.isExempt(player)) {
                markDeath(player, null, false);
            }
        }
        for (class_3222 player : activePlayers) {
            // Each pending player gets a fresh death state. One whose stored health is already 0
            // goes straight to the death screen; any other is driven down.
            BossState deadState = new BossState(player);
            deadState.source = createDeathSource(player);
            bossStates.put(player.method_5667(), deadState);
            if (readStoredHealth(player) <= 0.0f) {
                zeroHealth(player);
                tamper.resetState(player);
                try {
                    showDeathScreen(player, deadState, false);
                } catch (RuntimeException exception) {
                    MrityuDemo.LOGGER.warn(stringConstant16(), exception);
                }
            } else {
                MrityuDemo.LOGGER.info(stringConstant17(), player.method_5477().getString());
                driveHealthDown(player, deadState, true);
            }
        }
        // Afterwards only states of exempt players remain, so the loop below sees a prior state
        // only for those.
        bossStates.values().removeIf(state -> !tamper.isExempt(state.player));
        List<class_3222> allPlayers = server.field_4550.method_14571();
        for (class_3222 player : tamper.getPlayers()) {
            BossState state = bossStates.get(player.method_5667());
            // A player missing from the player list or still tampering only retries an existing
            // death for the same living entity. The fourth failed attempt reconnects the player
            // and the earlier ones start a fresh drive with the flags cleared.
            if (!allPlayers.contains(player) || tamper.isTampering(player)) {
                if (state != null && state.player == player && !player.method_29504()) {
                    state.strikes++;
                    if (state.strikes > 3) {
                        reconnectPlayer(server, player, state);
                    } else {
                        MrityuDemo.LOGGER.info(stringConstant18(), player.method_5477().getString());
                        state.dead = false;
                        state.messageSent = false;
                        driveHealthDown(player, state, false);
                    }
                }
                continue;
            }
            // Any other reported player gets a fresh death state and is driven down.
            BossState deadState = new BossState(player);
            deadState.source = createDeathSource(player);
            bossStates.put(player.method_5667(), deadState);
            driveHealthDown(player, deadState, true);
        }
    }

    private static void reconnectPlayer(MinecraftServer server, class_3222 player, BossState state) {
        MrityuDemo.LOGGER.warn(stringConstant19(), player.method_5477().getString());
        TamperWatch.recordTrespass(stringConstant20(), player);
        // Strikes are reset before the checks, so the next three failures retry before another
        // reconnect.
        state.strikes = 0;
        class_3244 oldConnection = player.field_13987;
        // Only a player still online as this exact entity instance has its connection rebound to
        // the entity returned by method_14556, after which method_14372 runs on the old
        // connection.
        if (oldConnection == null || server.field_4550.method_14602(player.method_5667()) != player) {
            return;
        }
        try {
            oldConnection.field_14140 = server.field_4550.method_14556(
                    player,
                    false,
                    class_1297.class_5529.field_26998
            );
            oldConnection.method_14372();
        } catch (RuntimeException exception) {
            MrityuDemo.LOGGER.warn(stringConstant21(), exception);
        }
    }

    static boolean isBossDamage(class_1282 source) {
        return source instanceof BossDamageSource;
    }

    private static boolean isCustomBossDamage(class_1282 source) {
        return source instanceof BossDamageSource damage && damage.isPlayerSource();
    }

    /**
     * Only BOSS_KEY damage is scaled. On field_5801 or field_5805, 1000 becomes min(700, 1000) =
     * 700, while 100 stays min(250, 100) = 100. On field_5807, 1000 becomes 1500, and a failed
     * difficulty read counts as field_5807.
     */
    static float scaleByDifficulty(class_3218 world, class_5321<class_8110> reason, float amount) {
        if (reason != DamageKeys.BOSS_KEY) {
            return amount;
        }
        class_1267 difficulty;
        try {
            difficulty = world.method_8407();
        } catch (RuntimeException exception) {
            difficulty = class_1267.field_5807;
        }
        if (difficulty == class_1267.field_5801 || difficulty == class_1267.field_5805) {
            return Math.min(amount / 2.0f + 200.0f, amount);
        }
        return difficulty == class_1267.field_5807 ? amount * 1.5f : amount;
    }

    static void restoreHealth(MinecraftServer server, UUID bossId) {
        // Releases the boss's hold, then writes each online bound player's entry health and
        // absorption back, clamped to [MIN_HEALTH, max health] and to the absorption limit.
        // Players whose stored health is 0 keep it but are still synced.
        BossHealthManager.releaseBossesOf(bossId);
        for (TamperData.TamperEntry entry : tamper.getEntries(bossId)) {
            class_3222 target = server.field_4550
                    .method_14602(entry.getPlayerId());
            if (target == null) {
                continue;
            }
            if (readStoredHealth(target) > 0.0f) {
                setHealthSilently(target, Math.min(target.method_6063(), Math.max(BossHealthGuard.MIN_HEALTH, entry.getHealth())), Math.min(entry.getAbsorption(), target.method_52541()));
            }
            sendSyncPacket(target, 0, false, null);
        }
    }

    private static void restoreToFullHealth(class_3222 player) {
        // Only a living player gets full health with absorption 0; every player is synced and the
        // pool is logged against MAX_POOL.
        if (readStoredHealth(player) > 0.0f) {
            setHealthSilently(player, player.method_6063(), 0.0f);
        }
        sendSyncPacket(player, 0, false, null);
        MrityuDemo.LOGGER.info(stringConstant22(), player.method_5477().getString(), Math.round(tamper.getHealth(player.method_5667())), Math.round(MAX_POOL));
    }

    private static void restoreTamperHealth(class_3222 player) {
        // Without an entry nothing is restored, synced or logged.
        TamperData.TamperEntry tamperEntry = tamper.findEntry(player);
        if (tamperEntry == null) {
            return;
        }
        if (readStoredHealth(player) > 0.0f) {
            setHealthSilently(player, Math.min(player.method_6063(), Math.max(BossHealthGuard.MIN_HEALTH, tamperEntry.getHealth())), Math.min(tamperEntry.getAbsorption(), player.method_52541()));
        }
        sendSyncPacket(player, 0, false, null);
        MrityuDemo.LOGGER.info(stringConstant23(), player.method_5477().getString(), Math.round(tamper.getHealth(player.method_5667())));
    }

    private static UUID findNearestBossId(class_3218 world, class_3222 player) {
        BossMonster closest = null;
        // A boss is replaced only by a strictly closer one, so on a tie the first found is kept.
        for (BossMonster boss : BossRegistry.bossesIn(world)) {
            if (!isEligibleBoss(boss)) {
                continue;
            }
            if (closest == null || boss.distanceTo(player) < closest.distanceTo(player)) {
                closest = boss;
            }
        }
        return closest == null ? null : closest.getUuid();
    }

    private static boolean isEligibleBoss(BossMonster boss) {
        // Eligible bosses are those whose canAct is false and whose deathTicks is under 240.
        return !boss.canAct() && boss.deathTicks < 240;
    }

    private static void initServer(MinecraftServer server) {
        Class<?>[] classes = {
                class_1309.class,
                class_1297.class,
                class_3222.class,
                class_1661.class,
                class_3244.class,
                class_3218.class,
                class_3324.class,
                MinecraftServer.class
        };
        // Any ClassTamperState version below 33 stops initialisation with an exception that
        // includes the version and the number of listed classes.
        if (ClassTamperState.getVersion() < 33) {
            throw new IllegalStateException(stringConstant27() + ClassTamperState.getVersion() + stringConstant26() + 33 + stringConstant25()
                    + classes.length + stringConstant24());
        }
        tamper.init(server);
        // While TamperData is not ready, the call returns and is retried on the next tick. The
        // 601st failed call throws.
        if (!tamper.isReady(server)) {
            if (++startupAttempts > 600) {
                throw new IllegalStateException(stringConstant28());
            }
            return;
        }
        startupAttempts = 0;
        currentServer = server;
        playerStates.clear();
        bossStates.clear();
        pendingPlayers.clear();
        lastSavedStamps.clear();
        graceUntil.clear();
        List<UUID> invalidSaves = new ArrayList<>();
        // Save result 2 marks an entry for removal; every other entry records its stamp, so
        // unchanged data is not written again.
        for (Map.Entry<UUID, byte[]> entry : SaveManager.forServer(server).getEntries().entrySet()) {
            if (tamper.validateSave(entry.getKey(), entry.getValue()) == 2) {
                MrityuDemo.LOGGER.warn(stringConstant29(), entry.getKey());
                invalidSaves.add(entry.getKey());
            } else {
                lastSavedStamps.put(entry.getKey(), tamper.getStamp(entry.getKey()));
            }
        }
        // Removal runs after the loop, so the entries being iterated are not changed while
        // iterating.
        for (UUID playerId : invalidSaves) {
            SaveManager.forServer(server).remove(playerId);
        }
    }

    private static PlayerState getPlayerState(class_3222 player, class_3218 world) {
        PlayerState state = playerStates.computeIfAbsent(player.method_5667(), k -> new PlayerState());
        // The same entity in the same world is returned unchanged, apart from the touch below.
        if (state.player == player && state.world == world) {
            return state;
        }
        // A changed world only updates world and startTick. A new entity instance also has its
        // attachment checked, with result 2 dropping it, has its allies cleared when tracked and
        // method_24828 is false, and gets a forced sync.
        boolean createdState = state.player != player;
        state.player = player;
        state.world = world;
        state.startTick = world.method_8503().method_3780();
        if (createdState) {
            Attachment attachment = player.getAttached(attachmentType);
            if (attachment != null && attachment.data().length > 0 && tamper.validateSave(player.method_5667(), attachment.data()) == 2) {
                MrityuDemo.LOGGER.warn(stringConstant30(), player.method_5477().getString());
                player.removeAttached(attachmentType);
            }
            if (tamper.hasEntry(player.method_5667()) && !player.method_24828()) {
                Allies.clear(player);
            }
            state.lastHealth = -1;
            sendSyncPacket(player, 0, false, null);
        }
        tamper.touch(player);
        return state;
    }

    private static void savePlayerData(MinecraftServer server, UUID uuid) {
        // A negative stamp means there is nothing to save, and a stamp equal to the last saved one
        // means the data is unchanged.
        long stamp = tamper.getStamp(uuid);
        Long lastSaved = lastSavedStamps.get(uuid);
        if (stamp < 0L || lastSaved != null && lastSaved == stamp) {
            return;
        }
        byte[] data = tamper.getSavedBytes(uuid);
        if (data == null) {
            return;
        }
        // Written both to SaveManager storage and, if the player is online, to the player's
        // attachment before the stamp is recorded.
        SaveManager.forServer(server).store(uuid, data);
        class_3222 player = server.field_4550.method_14602(uuid);
        if (player != null) {
            player.setAttached(attachmentType, new Attachment(data));
        }
        lastSavedStamps.put(uuid, stamp);
    }

    public static void tickServer(MinecraftServer server) {
        // Initialises on the first tick of a new server, then lets TamperData tick whether or not
        // initialisation succeeded.
        if (currentServer != server) {
            initServer(server);
        }
        tamper.tick(server);
    }

    public static void tickBossEvents(MinecraftServer server) {
        // Boss events tick only when the player state pass ran, and a failure there is logged
        // without stopping later ticks.
        if (!tickServerState(server)) {
            return;
        }
        try {
            BossTicker.tick(server);
        } catch (RuntimeException e) {
            MrityuDemo.LOGGER.error(stringConstant31(), e);
        }
    }

    public static boolean tickServerState(MinecraftServer server) {
        // Returns false until initServer has completed for this server and while TamperData has no
        // pending array.
        if (currentServer != server) {
            initServer(server);
            if (currentServer != server) {
                return false;
            }
        }

        class_3222[] activePlayers = tamper.getPendingPlayers(server);
        if (activePlayers == null) {
            return false;
        }
        try {
            tickPlayers(server, activePlayers);
        } catch (RuntimeException exception) {
            MrityuDemo.LOGGER.error(stringConstant32(), exception);
        }
        return true;
    }

    private static void tickPlayers(MinecraftServer server, class_3222[] activePlayers) {
        try {
            syncPlayers(server, activePlayers);
        } catch (RuntimeException exception) {
            MrityuDemo.LOGGER.error(stringConstant33(), exception);
        }

        // Every 20th call is a slow tick, which drives owner checks, periodic syncs and saves.
        boolean slow = ++tickCounter % 20 == 0;
        // Worlds and players are iterated over copies, and each step per player has its own try
        // block, so one failing player or step does not stop the rest.
        for (class_3218 world : new ArrayList<>(server.field_4589.values())) {
            List<BossMonster> bosses;
            try {
                bosses = BossRegistry.bossesIn(world);
                bosses.removeIf(boss -> !isEligibleBoss(boss));
            } catch (RuntimeException e) {
                MrityuDemo.LOGGER.error(stringConstant34(), e);
                bosses = new ArrayList<>();
            }

            for (class_3222 player : new ArrayList<>(world.field_18261)) {
                try {
                    tickPlayer(server, world, bosses, player, slow);
                } catch (RuntimeException e) {
                    MrityuDemo.LOGGER.error(stringConstant35(), e);
                }
                try {
                    if (!tamper.isExempt(player)) {
                        applyRecoveryHit(world, player);
                    }
                } catch (RuntimeException e) {
                    MrityuDemo.LOGGER.error(stringConstant36(), e);
                }
                try {
                    BossPackets.refresh(player);
                } catch (RuntimeException e) {
                    MrityuDemo.LOGGER.error(stringConstant37(), e);
                }
            }
        }

        try {
            reportTrespassers(server, slow);
        } catch (RuntimeException e) {
            MrityuDemo.LOGGER.error(stringConstant38(), e);
        }
    }

    private static void tickPlayer(MinecraftServer server, class_3218 world, List<BossMonster> bosses,
            class_3222 player, boolean slow) {
        UUID uuid = player.method_5667();
        PlayerState state = getPlayerState(player, world);
        // State is updated even for exempt players, but nothing else happens for them.
        if (tamper.isExempt(player)) {
            return;
        }

        UUID trackedBossId = tamper.getOwner(uuid);
        // On slow ticks, a player whose owner boss is no longer registered, and who is not pinned,
        // is released, and the owner is read again afterwards.
        if (slow && trackedBossId != null && !BossRegistry.isRegistered(server, trackedBossId)
                && !tamper.isPinned(uuid)) {
            restoreHealth(server, trackedBossId);
            trackedBossId = tamper.getOwner(uuid);
        }

        boolean tracked = tamper.hasEntry(uuid);
        UUID nearestBossId = null;
        double nearestDistance = Double.MAX_VALUE;
        // Picks the closest non-raging boss whose getAllyDistance is at most 160000.
        for (BossMonster boss : bosses) {
            if (boss.isRaging()) {
                continue;
            }
            double distance = Allies.getAllyDistance(boss, player);
            if (distance <= 160000.0 && distance < nearestDistance) {
                nearestDistance = distance;
                nearestBossId = boss.getUuid();
            }
        }

        if (nearestBossId != null && !tamper.isProtected(player)) {
            // Already bound to that boss: vanilla health is kept at the maximum and absorption at
            // 0, so only the pool decides death.
            if (tracked && nearestBossId.equals(trackedBossId)) {
                if (readStoredHealth(player) != player.method_6063() || player.method_6067() != 0.0f) {
                    setHealthSilently(player, player.method_6063(), 0.0f);
                }
            } else {
                // A player whose stored health is 0 is marked invalid instead of bound. A bind
                // result of 1 restores full health and, within 60 ticks of first sighting, touches
                // the entry.
                if (readStoredHealth(player) <= 0.0f) {
                    tamper.markInvalid(player);
                    return;
                }
                int bindResult = tamper.bindTo(player, nearestBossId);
                if (bindResult == 1) {
                    restoreToFullHealth(player);
                    if (server.method_3780() - state.startTick <= 60) {
                        tamper.touch(player);
                    }
                }
            }
            int flags = tamper.getStateFlags(player);
            BossPackets.applyFlags(player, flags);
            // Flags are applied every tick, but a sync is sent only on slow ticks or when bit 4 is
            // set.
            if (slow || (flags & 4) != 0) {
                sendSyncPacket(player, 0, false, null);
            }
        } else if (tracked && !isGraceActive(player)) {
            restoreTamperHealth(player);
        }
    }

    private static void reportTrespassers(MinecraftServer server, boolean slow) {
        try {
            BossForce.tidy(server);
        } catch (RuntimeException e) {
            MrityuDemo.LOGGER.error(stringConstant39(), e);
        }
        // Each incident is logged and recorded, against the player entity when online and as a
        // plain trespass otherwise. Incidents marked as reports are also passed to reportTamper.
        for (TamperData.TamperTrespass incident : tamper.getTrespasses()) {
            class_3222 log = null;
            try {
                log = incident.getPlayerId() != null && server.field_4550 != null
                        ? server.field_4550.method_14602(incident.getPlayerId()) : null;
            } catch (RuntimeException re) {
                MrityuDemo.LOGGER.warn(stringConstant40(), re);
            }
            MrityuDemo.LOGGER.warn(stringConstant41(), incident.getPlayerId(), incident.getReason());
            if (log != null) {
                TamperWatch.recordTrespass(stringConstant42() + incident.getReason(), log);
            } else {
                TamperWatch.trespass(stringConstant43() + incident.getReason());
            }
            if (incident.isReport()) {
                TamperWatch.reportTamper(server, null, stringConstant44(), incident.getType(), log);
            }
        }
        if (slow) {
            for (UUID uuid : tamper.getTrackedIds()) {
                saveSafely(server, uuid);
            }
            for (UUID uuid : new ArrayList<>(lastSavedStamps.keySet())) {
                saveSafely(server, uuid);
            }
            // At most one storage flush per 100 counted ticks, and only after a hit or forward set
            // needsSync.
            if (needsSync && tickCounter - lastSaveTick >= 100) {
                needsSync = false;
                lastSaveTick = tickCounter;
                try {
                    SaveManager.storage(server).method_61873();
                } catch (RuntimeException e) {
                    MrityuDemo.LOGGER.error(stringConstant45(), e);
                }
            }
        }
    }

    private static void saveSafely(MinecraftServer server, UUID uuid) {
        try {
            savePlayerData(server, uuid);
        } catch (RuntimeException e) {
            MrityuDemo.LOGGER.error(stringConstant46(), e);
        }
    }

    private static boolean isRecentlyHit(UUID bossId) {
        MinecraftServer server = currentServer;
        BossMonster boss = bossId == null || server == null ? null : BossRegistry.byUuid(bossId);
        boolean bursting;
        try {
            bursting = boss != null && boss.getAi().hasPacketBudget();
        } catch (RuntimeException e) {
            bursting = false;
        }
        // When the owner boss is missing or has no packet budget, its window entry is dropped, so
        // the next burst starts a new window.
        if (!bursting) {
            invalidatedAt.remove(bossId);
            return false;
        }
        int tick = server.field_4572;
        // The window starts at the first tick a burst is seen. Starting at tick 5000, 5299 is
        // still inside it and 5300 is not, and it stays closed until the burst ends.
        int since = tick - invalidatedAt.computeIfAbsent(bossId, key -> tick);
        final int RECOVERY_DRAIN_TICKS = 300;
        return since < RECOVERY_DRAIN_TICKS;
    }

    private static void applyRecoveryHit(class_3218 world, class_3222 player) {
        float poolSize = tamper.getBaseHealth(player.method_5667());
        // Skipped when the base pool is 0 or less, when the player is protected, or while the
        // owner is inside its 300-tick window.
        if (poolSize <= 0.0f || tamper.isProtected(player)) {
            return;
        }
        UUID ownerId = tamper.getOwner(player.method_5667());
        if (isRecentlyHit(ownerId)) {
            return;
        }
        int flags = 1 | 2 | 4 | 8;
        // Applies the whole base pool as one hit with all four flag bits set.
        TamperData.TamperResult outcome = tamper.applyTamper(player, ownerId, poolSize, flags);
        if (outcome == null) {
            return;
        }
        class_1282 fallback = null;
        try {
            fallback = DamageKeys.create(world, DamageKeys.MOB_KEY,
                    ownerId == null ? null : BossRegistry.byUuid(ownerId));
        } catch (RuntimeException exception) {
            MrityuDemo.LOGGER.warn(stringConstant47(), exception);
        }
        MrityuDemo.LOGGER.info(stringConstant48(), player.method_5477().getString());
        applyHitEffects(world, player, fallback, poolSize, outcome);
    }

    static boolean isTrackingBoss(class_3222 player, BossMonster boss) {
        return boss != null && tamper.isTracking(player, boss.getUuid());
    }

    static boolean forwardDamage(Object reason, UUID ownerId, UUID otherId, float amount, int typeFlags,
            boolean raw, boolean exempt) {
        // Any forwarded damage requests a storage flush, even if the forward then reports false.
        needsSync = true;
        return tamper.forwardDamage(reason, ownerId, otherId, amount, typeFlags, raw, exempt);
    }

    static void forwardHeal(UUID ownerId, UUID otherId, float amount, boolean sync) {
        tamper.forwardHeal(ownerId, otherId, amount, sync);
    }

    static void forwardReset(Object reason, UUID ownerId, UUID otherId, boolean sync) {
        tamper.forwardReset(reason, ownerId, otherId, sync);
    }

    static boolean isLinked(UUID playerId, UUID otherId) {
        return tamper.isLinkedTo(playerId, otherId);
    }

    static void setCooldownEnabled(boolean enabled) {
        cooldownEnabled = enabled;
    }

    static int getTamperLevel(UUID playerId) {
        return tamper.getLevel(playerId);
    }

    public static void refreshTamper(class_3222 player) {
        // The result is discarded; only the side effects of isProtected matter here.
        tamper.isProtected(player);
    }

    private static void sendSyncPacket(class_3222 player, int damage, boolean mobDamage, class_243 source) {
        // Nothing is sent to clients that cannot receive the EndPacket channel.
        if (!RimuNet.canSend(player, EndPacket.CHANNEL)) {
            return;
        }
        UUID playerId = player.method_5667();
        boolean tracked = tamper.hasEntry(playerId);
        // Health is sent as an integer rounded up from the pool, with a negative pool sent as 0,
        // so 999.2 becomes 1000.
        int currentStoredHealth = class_3532.method_15386(Math.max(0.0f, tamper.getHealth(playerId)));
        int flags = (tracked ? 1 : 0) | (mobDamage ? 2 : 0) | (source != null ? 4 : 0);
        PlayerState state = playerStates.computeIfAbsent(playerId, k -> new PlayerState());
        long gameTime = player.method_51469().method_8503().method_3780();
        // A packet with no damage is skipped when health and the tracked flag match the last
        // packet and less than computeSyncInterval ticks have passed.
        if (damage <= 0 && state.lastHealth == currentStoredHealth
                && state.sentBossFlag == tracked && gameTime - state.lastSent < BossHealthGuard.computeSyncInterval()) {
            return;
        }
        state.lastHealth = currentStoredHealth;
        state.sentBossFlag = tracked;
        state.lastSent = gameTime;
        // The source position is sent as three floats, or as zeros when there is no source.
        RimuNet.send(player, new EndPacket(currentStoredHealth, Math.round(MAX_POOL),
                Math.max(0, damage), flags,
                source == null ? 0.0f : (float) source.field_1352,
                source == null ? 0.0f : (float) source.field_1351,
                source == null ? 0.0f : (float) source.field_1350));
    }

    /**
     * Holds the pool bytes stored on the player. toBytes returns the held array itself, not a
     * copy.
     */
    private record Attachment(byte[] data) {
        /**
         * A missing field decodes to an empty buffer, hence an empty array. Encoding wraps the
         * array without copying it.
         */
        static final Codec<Attachment> CODEC = Codec.BYTE_BUFFER.optionalFieldOf(fieldName(), ByteBuffer.allocate(0))
                .xmap(Attachment::fromBuffer, attachment -> ByteBuffer.wrap(attachment.data)).codec();

        static Attachment fromBuffer(ByteBuffer buffer) {
            // Copies the remaining bytes through a duplicate, so the given buffer's position is
            // left unchanged.
            byte[] bytes = new byte[buffer.remaining()];
            buffer.duplicate().get(bytes);
            return new Attachment(bytes);
        }

        public byte[] toBytes() {
            return data;
        }

        // Bootstrap that decodes an obfuscated constant for a call site.
        private static Object bootstrap1(MethodHandles.Lookup caller, String name, Class<?> type, String encoded) {
            // The key depends on the calling class name and the call-site name, and each char is
            // XORed with the upper bits of the next generator state.
            int key = caller.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0x8155bed4;
            char[] c = encoded.toCharArray();
            for (int i = 0; i < c.length; i++) {
                key = key * 1103515245 + 12345;
                c[i] ^= key >>> 16;
            }
            // A long is packed from the first four chars, 16 bits each; an int from the first two;
            // any other type gets the whole char array as an interned String.
            if (type == long.class) {
                return (long) c[0] << 48 | (long) c[1] << 32 | (long) c[2] << 16 | c[3];
            }
            if (type == int.class) {
                return c[0] << 16 | c[1];
            }
            return new String(c).intern();
        }

        private static String fieldName() {
            // Uses cell 51, resolved through the Attachment's own bootstrap handle.
            Links cell = Links.cells.get(51);
            if (cell == null) {
                try {
                    cell = Links.keep(51, Links.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
                } catch (LinkageError error) {
                    cell = Links.keep(51, null, error);
                }
            }
            return (String) cell.get();
        }

        private static MethodHandle bootstrapHandle() {
            // Uses cell 52 and caches either the handle or the lookup failure as a LinkageError.
            Links cell = Links.cells.get(52);
            if (cell == null) {
                try {
                    cell = Links.keep(52, MethodHandles.lookup().findStatic(Attachment.class, "bootstrap1", bootstrapType()), null);
                } catch (ReflectiveOperationException error) {
                    cell = Links.keep(52, null, Links.failure(error));
                } catch (LinkageError error) {
                    cell = Links.keep(52, null, error);
                }
            }
            return (MethodHandle) cell.get();
        }

        private static MethodType bootstrapType() {
            Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, Class.class, String.class};
            return MethodType.methodType(Object.class, parameters);
        }
    }

    // Bootstrap that decodes an obfuscated constant for a call site.
    private static Object bootstrap0(MethodHandles.Lookup caller, String name, Class<?> type, String encoded) {
        // Same scheme as bootstrap1, with a different constant mixed into the key.
        int key = caller.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0x7727c651;
        char[] c = encoded.toCharArray();
        for (int i = 0; i < c.length; i++) {
            key = key * 1103515245 + 12345;
            c[i] ^= key >>> 16;
        }
        if (type == long.class) {
            return (long) c[0] << 48 | (long) c[1] << 32 | (long) c[2] << 16 | c[3];
        }
        if (type == int.class) {
            return c[0] << 16 | c[1];
        }
        return new String(c).intern();
    }

    private static int computeVersionTag() {
        // Uses cell 0, resolved once as an int.
        Links cell = Links.cells.get(0);
        if (cell == null) {
            try {
                cell = Links.keep(0, Links.constant(bootstrapHandle(), MethodHandles.lookup(), "", int.class, ""), null);
            } catch (LinkageError error) {
                cell = Links.keep(0, null, error);
            }
        }
        return (int) cell.get();
    }

    private static MethodHandle bootstrapHandle() {
        // Uses cell 1. A ReflectiveOperationException is converted by Links.failure, so get later
        // throws a LinkageError.
        Links cell = Links.cells.get(1);
        if (cell == null) {
            try {
                cell = Links.keep(1, MethodHandles.lookup().findStatic(BossHealthGuard.class, "bootstrap0", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                cell = Links.keep(1, null, Links.failure(error));
            } catch (LinkageError error) {
                cell = Links.keep(1, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        // Shape a bootstrap must have: lookup, name, type and encoded text, returning Object.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, Class.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static int computeFlagMask() {
        // Uses cell 2, resolved once as an int.
        Links cell = Links.cells.get(2);
        if (cell == null) {
            try {
                cell = Links.keep(2, Links.constant(bootstrapHandle(), MethodHandles.lookup(), "", int.class, ""), null);
            } catch (LinkageError error) {
                cell = Links.keep(2, null, error);
            }
        }
        return (int) cell.get();
    }

    private static String namespace() {
        // namespace and path read cells 3 and 4; each stringConstantN after them reads cell N + 1,
        // so stringConstant4 reads cell 5 and stringConstant48 reads cell 49.
        return stringAt(3);
    }

    private static String path() {
        return stringAt(4);
    }

    private static String stringConstant4() {
        return stringAt(5);
    }

    private static String stringConstant5() {
        return stringAt(6);
    }

    private static String stringConstant6() {
        return stringAt(7);
    }

    private static String stringConstant7() {
        return stringAt(8);
    }

    private static String stringConstant8() {
        return stringAt(9);
    }

    private static String stringConstant9() {
        return stringAt(10);
    }

    private static String stringConstant10() {
        return stringAt(11);
    }

    private static String stringConstant11() {
        return stringAt(12);
    }

    private static String stringConstant12() {
        return stringAt(13);
    }

    private static String stringConstant13() {
        return stringAt(14);
    }

    private static String stringConstant14() {
        return stringAt(15);
    }

    private static String stringConstant15() {
        return stringAt(16);
    }

    private static String stringConstant16() {
        return stringAt(17);
    }

    private static String stringConstant17() {
        return stringAt(18);
    }

    private static String stringConstant18() {
        return stringAt(19);
    }

    private static String stringConstant19() {
        return stringAt(20);
    }

    private static String stringConstant20() {
        return stringAt(21);
    }

    private static String stringConstant21() {
        return stringAt(22);
    }

    private static String stringConstant22() {
        return stringAt(23);
    }

    private static String stringConstant23() {
        return stringAt(24);
    }

    private static String stringConstant24() {
        return stringAt(25);
    }

    private static String stringConstant25() {
        return stringAt(26);
    }

    private static String stringConstant26() {
        return stringAt(27);
    }

    private static String stringConstant27() {
        return stringAt(28);
    }

    private static String stringConstant28() {
        return stringAt(29);
    }

    private static String stringConstant29() {
        return stringAt(30);
    }

    private static String stringConstant30() {
        return stringAt(31);
    }

    private static String stringConstant31() {
        return stringAt(32);
    }

    private static String stringConstant32() {
        return stringAt(33);
    }

    private static String stringConstant33() {
        return stringAt(34);
    }

    private static String stringConstant34() {
        return stringAt(35);
    }

    private static String stringConstant35() {
        return stringAt(36);
    }

    private static String stringConstant36() {
        return stringAt(37);
    }

    private static String stringConstant37() {
        return stringAt(38);
    }

    private static String stringConstant38() {
        return stringAt(39);
    }

    private static String stringConstant39() {
        return stringAt(40);
    }

    private static String stringConstant40() {
        return stringAt(41);
    }

    private static String stringConstant41() {
        return stringAt(42);
    }

    private static String stringConstant42() {
        return stringAt(43);
    }

    private static String stringConstant43() {
        return stringAt(44);
    }

    private static String stringConstant44() {
        return stringAt(45);
    }

    private static String stringConstant45() {
        return stringAt(46);
    }

    private static String stringConstant46() {
        return stringAt(47);
    }

    private static String stringConstant47() {
        return stringAt(48);
    }

    private static String stringConstant48() {
        return stringAt(49);
    }

    // Each cell holds its own encoded string; the encoded text is empty here as in the compiled class.
    private static String stringAt(int index) {
        // Resolves the cell on first use and caches the value or the error. A cached error is
        // thrown again on every later call.
        Links cell = Links.cells.get(index);
        if (cell == null) {
            try {
                cell = Links.keep(index, Links.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                cell = Links.keep(index, null, error);
            }
        }
        return (String) cell.get();
    }

    private static long computeSyncInterval() {
        // Uses cell 50, resolved as a long, and is read on each sendSyncPacket call that passes
        // the other checks.
        Links cell = Links.cells.get(50);
        if (cell == null) {
            try {
                cell = Links.keep(50, Links.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
                cell = Links.keep(50, null, error);
            }
        }
        return (long) cell.get();
    }

    // Caches resolved constants and bootstrap handles, one cell per call site.
    private static final class Links {
        /**
         * 53 cells: 0 to 2 for the tags and the handle, 3 to 49 for strings, 50 for the sync
         * interval, and 51 and 52 for the Attachment.
         */
        static final AtomicReferenceArray<Links> cells = new AtomicReferenceArray<>(53);
        final Object value;
        final LinkageError error;

        Links(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Links keep(int cell, Object value, LinkageError error) {
            // The first stored entry wins. A racing thread's entry is discarded and the stored one
            // is returned, so all callers see the same value or error.
            cells.compareAndSet(cell, null, new Links(value, error));
            return cells.get(cell);
        }

        /**
         * A cell built from a failure throws that same LinkageError object every time it is read.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle resolver, Object... args) {
            try {
                Object found = resolver.invokeWithArguments(args);
                if (!(found instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) found).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return found;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle resolver, Object... args) {
            try {
                // The resolver must take a Lookup first and at least two parameters. Its result is
                // passed through an identity handle of the type in args[2], so a value of the
                // wrong type fails there.
                if (resolver.type().parameterCount() < 2
                        || resolver.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(resolver.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            // A LinkageError cause is returned as it is. Otherwise the matching error type is
            // built, falling back to IncompatibleClassChangeError, with the cause or the exception
            // attached.
            Throwable cause = exception.getCause();
            if (cause instanceof LinkageError) {
                return (LinkageError) cause;
            }
            LinkageError bridge = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                bridge = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                bridge = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                bridge = new NoSuchFieldError(exception.getMessage());
            }
            bridge.initCause(cause == null ? exception : cause);
            return bridge;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
