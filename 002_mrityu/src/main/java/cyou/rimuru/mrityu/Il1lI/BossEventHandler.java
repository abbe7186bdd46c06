/*
 * Tracks a shared charge counter on a stand block, turns a full charge into a timed summoning
 * event, and drives lamp blocks, client state packets and player damage protection from that
 * state. checkInteraction says whether use of the stand may begin, and chargeProgress adds to the
 * counter; once it reaches 64, completeRun records the event start in the static fields and in
 * RitualEventData. On each server tick, onServerTick decays an abandoned charge, advances the
 * event timeline, builds a bit mask of lit lamps, writes it to blocks and sends a StatePayload to
 * players in range. All state is static and is cleared whenever the server instance changes. A
 * start still pending in RitualEventData is resumed a short delay after startup. Numeric and text
 * constants are resolved lazily through the longConstant and stringConstant methods and cached per
 * slot.
 */
package cyou.rimuru.mrityu.Il1lI;

import cyou.rimuru.mrityu.render.BossContext;
import cyou.rimuru.mrityu.render.CarveController;
import cyou.rimuru.mrityu.render.ChunkRefresher;
import cyou.rimuru.mrityu.render.LampBlock;
import cyou.rimuru.mrityu.render.MathUtil;
import cyou.rimuru.mrityu.render.ModBlocks;
import cyou.rimuru.mrityu.render.ModSounds;
import cyou.rimuru.mrityu.render.RitualEventData;
import cyou.rimuru.mrityu.render.StatePayload;
import cyou.rimuru.mrityu.MrityuDemo;
import cyou.rimuru.mrityu.boss.AttackPhase;
import cyou.rimuru.mrityu.boss.BossMonster;
import cyou.rimuru.mrityu.boss.BossRegistry;
import cyou.rimuru.mrityu.boss.BossSuspension;
import cyou.rimuru.mrityu.boss.ReviveHandler;
import cyou.rimuru.rimulib.net.RimuNet;
import cyou.rimuru.rimulib.skill.SkillSet;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_1923;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2626;
import net.minecraft.class_2680;
import net.minecraft.class_2767;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

/** Handles stand charging progress and the timed boss summoning event. */
public final class BossEventHandler {
    /** Range for event packets sent to players. */
    static final double PLAYER_RANGE = 512.0;
    /** Range for damage protection and restored boss positions. */
    private static final double NEAR_RANGE = 64.0;
    /** Delay after server start before restored event state is used. */
    private static final int START_DELAY = 20;
    /** Radius within which stand sounds are not sent as separate packets. */
    private static final double MIN_SOUND_RANGE = 6.0;
    private static final int MEDIUM_DELAY = 40;
    private static final int LONG_LIMIT = 100;
    private static final int SHORT_DELAY = 20;
    private static final int TINY_LIMIT = 10;
    private static final int SHORT_DELAY_ALT = 20;
    private static final int LONG_DELAY = 200;
    /** Height of a restored boss position above the surface. */
    private static final double SCALE = 2.0;
    /**
     * Boundary tiers below this level also play extraSound25 in chargeProgress; tiers at or above
     * it play only their numbered sound.
     */
    private static final int SOUND_STEP_LIMIT = 12;
    private static final int MASK_16 = 16;
    private static final int MASK_12_BITS = 0xfff;
    private static final int MASK_8_BITS = 0xff;
    /** Lamp mask with the twelve low bits and eight bits from bit 16 set. */
    private static final int ALL_LIGHTS_MASK = 0xff0fff;
    /**
     * The server the static state belongs to; onServerTick compares it by identity and resets
     * everything when a different instance ticks.
     */
    private static MinecraftServer server;
    /**
     * Server tick count, START_DELAY past the reset, at which onServerTick first reads restored
     * carve and pending-start state.
     */
    private static int startTick;
    /**
     * Set once the delayed startup work has run, so that work happens once per server instance.
     */
    private static boolean initialized;
    /**
     * Shared charge counter kept in the range 0 to 64; 64 completes a run and sets it back to 0.
     */
    private static int progress;
    /**
     * World time of the latest chargeProgress call that passed its checks; decayProgress waits
     * longConstant11 ticks past it before draining.
     */
    private static long lastProgressTick;
    /**
     * True while decay is running, so the start sound plays once; any new charge clears it.
     */
    private static boolean endingStarted;
    /**
     * World time at or after which decayProgress may remove the next point.
     */
    private static long nextSoundTick;
    /**
     * Player UUID to the world time of that player's latest charge call; decayProgress drops
     * entries older than the current tick.
     */
    private static final Map<UUID, Long> playerTicks = new HashMap<>();
    /**
     * Player UUID to the world time of the last blocked hint, limiting sendHint to one message per
     * longConstant4 ticks.
     */
    private static final Map<UUID, Long> messageCooldowns = new HashMap<>();
    /**
     * World time the summoning event began; every check treats a value of zero or more as a
     * running event and a negative value as none.
     */
    private static long eventStartTick = longConstant0();
    /**
     * Ensures spawnBoss runs at most once per event in tickEvent.
     */
    private static boolean bossSpawned;
    /**
     * Players who already received the BossContext packet for this event; notifyNearby uses add's
     * return value to send at most once each.
     */
    private static final Set<UUID> notifiedPlayers = new HashSet<>();
    /**
     * The boss spawned by the running event, used by isCurrentBoss and takeSpawnPos; cleared when
     * the timeline passes longConstant17.
     */
    private static BossMonster currentBoss;
    /**
     * Boss UUID to a surface-adjusted position recorded at startup or by startBoss; takeSpawnPos
     * hands each entry out once.
     */
    private static final Map<UUID, class_243> bossSpawnPositions = new HashMap<>();
    /**
     * World time until which onServerTick keeps the area loaded, set in completeRun to the start
     * time plus two constants.
     */
    private static long phaseEndTick = longConstant1();
    /**
     * Mask last written by updateLights; an equal mask skips the block walk unless an exhaustive
     * pass is due.
     */
    private static int lastLightMask = -1;
    /**
     * This and the next three fields are the last snapshot sent by syncPlayers; a mismatch with
     * the current values triggers a broadcast to everyone in range.
     */
    private static int lastTargetId = Integer.MIN_VALUE;
    private static int lastMask = -1;
    private static int lastProgress = -1;
    private static int lastPhase = -1;
    /**
     * UUIDs in range at the previous sync; a player missing from it is new in range and receives
     * the payload even if nothing changed.
     */
    private static final Set<UUID> syncedPlayers = new HashSet<>();

    /**
     * Holds only static members and is never instantiated.
     */
    private BossEventHandler() {
    }

    /** Registers lifecycle, tick and protection callbacks. */
    public static void register() {
        // A server start resets with that server, which also sets startTick from its tick count.
        ServerLifecycleEvents.SERVER_STARTED.register(BossEventHandler::resetState);
        // A stop resets with null, so the next server to tick also differs from the stored one and
        // resets again.
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> resetState(null));
        ServerTickEvents.END_SERVER_TICK.register(BossEventHandler::onServerTick);
        // Returning false from this callback cancels the damage, so protected players take none
        // during the early event window.
        ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) -> !isProtected(entity));
    }

    /**
     * Puts every static field and the CarveController and ChunkRefresher helpers back to their
     * idle state; with a null server, startTick becomes 0.
     */
    private static void resetState(MinecraftServer server) {
        BossEventHandler.server = server;
        startTick = server == null ? 0 : server.method_3780() + START_DELAY;
        initialized = false;
        progress = 0;
        lastProgressTick = 0L;
        endingStarted = false;
        nextSoundTick = 0L;
        playerTicks.clear();
        messageCooldowns.clear();
        eventStartTick = longConstant2();
        bossSpawned = false;
        notifiedPlayers.clear();
        currentBoss = null;
        bossSpawnPositions.clear();
        CarveController.reset();
        phaseEndTick = longConstant3();
        lastLightMask = -1;
        lastTargetId = Integer.MIN_VALUE;
        lastMask = -1;
        lastProgress = -1;
        lastPhase = -1;
        syncedPlayers.clear();
        ChunkRefresher.reset();
    }

    /** Returns whether the player may start using the stand at the given position. */
    static boolean checkInteraction(class_3222 player, class_2338 pos) {
        // The world is taken from the player, and the persistent data from that world's server.
        class_3218 world = (class_3218) player.method_37908();
        RitualEventData data = RitualEventData.get(world.method_8503());
        // Use is refused unless the world key is class_1937.field_25179, a target is stored,
        // ChunkRefresher is idle and pos is exactly the target's block position.
        if (world.method_27983() != class_1937.field_25179 || !data.hasTarget() || ChunkRefresher.isBusy()
                || !pos.equals(MathUtil.blockPos(data.target()))) {
            return false;
        }
        // The stand is valid but something else is in progress, so a rate-limited hint is sent and
        // use is refused.
        if (isBlocked(world, data)) {
            sendHint(player, world, pos, world.method_8510());
            return false;
        }
        return true;
    }

    /** Advances stand progress while a player keeps using the item near it. */
    static void chargeProgress(class_3222 player, class_1799 stack, int step) {
        // Each call counts as one step of use; progress rises only on every fourth step, so from
        // step 0 onward a full 64 takes 256 steps.
        class_3218 world = (class_3218) player.method_37908();
        RitualEventData data = RitualEventData.get(world.method_8503());
        long time = world.method_8510();
        class_2338 stand = data.hasTarget() ? MathUtil.blockPos(data.target()) : null;
        // Any of these checks failing ends the player's use through method_6021, so a charge
        // cannot continue away from the stand or in the wrong world.
        if (stand == null || ChunkRefresher.isBusy() || world.method_27983() != class_1937.field_25179
                || player.method_5707(class_243.method_24953(stand)) > 36.0) {
            player.method_6021();
            return;
        }
        if (isBlocked(world, data)) {
            sendHint(player, world, stand, time);
            player.method_6021();
            return;
        }
        // These writes happen on every call, even steps that add no progress, so a player still
        // using the item keeps decay from starting.
        playerTicks.put(player.method_5667(), time);
        lastProgressTick = time;
        endingStarted = false;
        // Only steps divisible by four advance progress; for example, steps 4, 8 and 12 each add
        // one, while steps 5 to 7 only refresh the timestamps.
        if (step % 4 != 0) {
            return;
        }
        // Clamped at 64, so extra calls in the same tick cannot overshoot the completion check
        // below.
        progress = Math.min(64, progress + 1);
        updateBlockState(world, stand);
        playSoundNear(world, stand, ModSounds.extraSound24, 1.0F);
        int level = MathUtil.tierOf(progress);
        // A boundary is the exact progress value where tier level begins according to
        // MathUtil.tierStart(level - 1); reaching it plays that tier's numbered sound.
        boolean boundary = level > 0 && progress == MathUtil.tierStart(level - 1);
        if (boundary) {
            playSoundNear(world, stand, ModSounds.numberedSounds[level - 1], 1.5F);
        }
        // extraSound25 marks the very first point and each boundary below SOUND_STEP_LIMIT.
        if (progress == 1 || (boundary && level < SOUND_STEP_LIMIT)) {
            playSoundNear(world, stand, ModSounds.extraSound25, 1.0F);
        }
        if (progress >= 64) {
            completeRun(player, stack, world, data, time);
        }
    }

    /**
     * True if an event is running or pending, any boss is registered, carving is active or a
     * revive is pending; each of these blocks new charging.
     */
    private static boolean isBlocked(class_3218 world, RitualEventData data) {
        return eventStartTick >= 0L || data.pendingStart() >= 0L
                || !BossRegistry.getAll().isEmpty()
                || CarveController.isActive()
                || ReviveHandler.isPending(world);
    }

    private static void sendHint(class_3222 player, class_3218 world, class_2338 stand, long time) {
        // Hints are limited per player; the first hint always passes because no time is stored
        // yet.
        Long last = messageCooldowns.get(player.method_5667());
        if (last != null && time - last < longConstant4()) {
            return;
        }
        messageCooldowns.put(player.method_5667(), time);
        // Unlike playSoundNear, this plays through the world, so players close to the stand hear
        // it too.
        playSound(world, stand, ModSounds.extraSound29, 1.0F);
        player.method_7353(class_2561.method_43471(stringConstant5()), true);
    }

    private static void completeRun(class_3222 player, class_1799 stack, class_3218 world,
                                    RitualEventData data, long time) {
        // One item is taken from the stack unless the player's method_31549().field_7477 flag is
        // set.
        if (!player.method_31549().field_7477) {
            stack.method_7934(1);
        }
        // Other players still using a RitualItem whose charge touched this run are stopped, so
        // they do not keep feeding a counter that is about to reset.
        for (UUID id : playerTicks.keySet()) {
            class_3222 other = world.method_8503().method_3760().method_14602(id);
            if (other != null && other != player && other.method_6115()
                    && other.method_6030().method_7909() instanceof RitualItem) {
                other.method_6021();
            }
        }
        player.method_6021();
        // Cleared after the loop, because removing entries during the keySet iteration would break
        // it.
        playerTicks.clear();
        progress = 0;
        endingStarted = false;
        // From here on the tick handler sees a running event; the spawn, carving and protection
        // windows are all measured from this time.
        eventStartTick = time;
        bossSpawned = false;
        currentBoss = null;
        phaseEndTick = time + longConstant6() + longConstant7();
        notifiedPlayers.clear();
        // The start and the owner are persisted, so a restart before the boss appears can resume
        // through pendingStart.
        data.start(time, player.method_5667());
        // Players in range receive the event packet at once instead of waiting for the next tick.
        notifyNearby(world, data);
        MrityuDemo.LOGGER.info(stringConstant8(), player.method_5477().getString(), time);
    }

    /**
     * Runs at the end of every server tick: first it syncs with the server instance, then runs
     * delayed startup work, then updates the timeline, lamps and client state in that order.
     */
    private static void onServerTick(MinecraftServer currentServer) {
        if (currentServer != server) {
            resetState(currentServer);
        }
        // Only the world returned by method_30002 is used for the event and for syncing, whichever
        // world the stand was used in.
        class_3218 world = currentServer.method_30002();
        RitualEventData data = RitualEventData.get(currentServer);
        long time = world.method_8510();
        // Startup work waits START_DELAY ticks after the reset so restored state is read once the
        // world is ticking.
        if (!initialized && currentServer.method_3780() >= startTick) {
            initialized = true;
            // When carve state is restored, bosses within NEAR_RANGE get a surface position that
            // takeSpawnPos will hand back.
            if (CarveController.loadState(world)) {
                for (BossMonster boss : BossRegistry.getAll()) {
                    if (boss.getWorld() == world && MathUtil.isWithinDistance(boss.getPosition(), NEAR_RANGE)) {
                        bossSpawnPositions.put(boss.getUuid(), surfacePos(world, boss.getPosition()));
                    }
                }
            }
            // A start that was persisted but never spawned is finished here by spawning directly;
            // the timed timeline is not replayed.
            if (data.pendingStart() >= 0L && eventStartTick < 0L) {
                startBoss(world, data);
            }
        }
        // ChunkRefresher gets a mask built before this tick's event step, so its view can trail by
        // one tick behind what the lamps get below.
        boolean hasNew = anyBossNew();
        ChunkRefresher.tick(world, data, time, hasNew, eventStartTick >= 0L,
                buildMask(time, hasNew));
        if (data.hasTarget()) {
            // The area is kept loaded every longConstant9 ticks while a charge is in progress or
            // before phaseEndTick.
            if (time % longConstant9() == 0L && (progress > 0 || time < phaseEndTick)) {
                ChunkRefresher.keepLoaded(world);
            }
            decayProgress(world, data, time);
            tickEvent(world, data, time);
            // Recomputed because tickEvent may have just spawned a boss, which changes the mask
            // and the phase.
            hasNew = anyBossNew();
        }
        int mask = buildMask(time, hasNew);
        if (data.hasTarget()) {
            // Every longConstant10 ticks the lamps are rewritten even if the mask did not change,
            // restoring blocks that differ from it.
            updateLights(world, data.target(), mask, time % longConstant10() == 0L);
        }
        // Runs even without a target, in which case the payload carries -1 as the target.
        syncPlayers(world, data, time, mask, phaseOf(hasNew));
    }

    /**
     * Spawns only if no boss is registered, at the stored target or at MathUtil.defaultGroundY
     * when none is stored.
     */
    private static void startBoss(class_3218 world, RitualEventData data) {
        if (BossRegistry.getAll().isEmpty()) {
            BossMonster boss = spawnBoss(world,
                    data.hasTarget() ? data.target() : MathUtil.defaultGroundY(world.method_31607()));
            if (boss != null) {
                bossSpawnPositions.put(boss.getUuid(), surfacePos(world, boss.getPosition()));
            }
        }
        // Cleared even if spawning failed or was skipped, so the pending start is not retried on a
        // later startup.
        data.clearPending();
    }

    /**
     * Lifts pos so it sits at least SCALE above the column height reported by method_8624 at the
     * floored x and z.
     */
    private static class_243 surfacePos(class_3218 world, class_243 pos) {
        int y = world.method_8624(class_2902.class_2903.field_13203,
                class_3532.method_15357(pos.field_1352), class_3532.method_15357(pos.field_1350));
        // For example, y 60 over a column height of 70 becomes 72.0, while y 80 stays at 80.
        return new class_243(pos.field_1352, Math.max(pos.field_1351, y + SCALE), pos.field_1350);
    }

    /**
     * True if any registered boss reports canMoveFreely; this picks phase 3 and the all-lights
     * mask when no event is running.
     */
    private static boolean anyBossNew() {
        for (BossMonster boss : BossRegistry.getAll()) {
            if (boss.canMoveFreely()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Drains progress by one point per interval once every charging player has stopped and the
     * grace period since the last charge has passed.
     */
    private static void decayProgress(class_3218 world, RitualEventData data, long time) {
        // Entries stamped with the current time survive, so only players who charged during this
        // tick count as still active.
        playerTicks.values().removeIf(last -> last < time);
        if (progress <= 0 || eventStartTick >= 0L || !playerTicks.isEmpty()
                || time - lastProgressTick < longConstant11()) {
            return;
        }
        class_2338 stand = MathUtil.blockPos(data.target());
        // On the first decay tick the start sound plays and nextSoundTick equals now, so the first
        // point is removed in that same tick.
        if (!endingStarted) {
            endingStarted = true;
            nextSoundTick = time;
            playSoundNear(world, stand, ModSounds.extraSound27, 1.2F);
        }
        if (time < nextSoundTick) {
            return;
        }
        // Later points fall every longConstant12 ticks.
        nextSoundTick = time + longConstant12();
        int oldLevel = MathUtil.tierOf(progress);
        progress--;
        updateBlockState(world, stand);
        // extraSound26 plays only when a point crosses down into a lower tier.
        if (MathUtil.tierOf(progress) < oldLevel) {
            playSoundNear(world, stand, ModSounds.extraSound26, 1.0F);
        }
        // Reaching zero ends decay, so the next charge starts from a clean state.
        if (progress <= 0) {
            progress = 0;
            endingStarted = false;
        }
    }

    /**
     * Advances the running event by time elapsed since eventStartTick; it does nothing when no
     * event is running.
     */
    private static void tickEvent(class_3218 world, RitualEventData data, long time) {
        if (eventStartTick < 0L) {
            return;
        }
        long elapsed = time - eventStartTick;
        // Past longConstant13 ticks the event ends and eventStartTick is set to longConstant14;
        // the boss link and the notified set are dropped.
        if (elapsed >= longConstant13()) {
            eventStartTick = longConstant14();
            currentBoss = null;
            notifiedPlayers.clear();
            return;
        }
        // Runs every tick, so players who come into range later still receive the event packet
        // once.
        notifyNearby(world, data);
        // Spawning happens once, at the first tick where elapsed reaches longConstant15, and it
        // also clears the persisted pending start.
        if (!bossSpawned && elapsed >= longConstant15()) {
            bossSpawned = true;
            currentBoss = spawnBoss(world, data.target());
            data.clearPending();
        }
        // Carving runs only after the spawn and up to longConstant16 ticks; CarveController
        // receives the elapsed time and may receive a null boss if the spawn failed.
        if (bossSpawned && elapsed <= longConstant16()) {
            CarveController.tickCarve(world, data.target(), elapsed, currentBoss);
        }
        // After longConstant17 ticks the boss is no longer treated as the event's boss, though the
        // event itself may still run.
        if (elapsed >= longConstant17()) {
            currentBoss = null;
        }
    }

    /** Returns true only for the boss linked to the currently active summoning event. */
    public static boolean isCurrentBoss(BossMonster boss) {
        // Compares by identity, so a different BossMonster instance for the same entity does not
        // match.
        return currentBoss != null && currentBoss == boss;
    }

    /** Removes and returns a retained spawn position, or the summon position of the current boss. */
    public static class_243 takeSpawnPos(BossMonster boss) {
        // A recorded position is removed as it is returned, so a second call for the same boss
        // goes on to the checks below.
        class_243 retained = bossSpawnPositions.remove(boss.getUuid());
        if (retained != null) {
            return retained;
        }
        if (!isCurrentBoss(boss) || eventStartTick < 0L) {
            return null;
        }
        // For the event's boss, the position comes from CarveController for the ticks elapsed
        // since the event began.
        return CarveController.getCarvePosition(boss.getWorld().method_8510() - eventStartTick);
    }

    /**
     * Requests every chunk in the 3x3 block around the carve center before spawning, then logs
     * whether BossRegistry returned a boss.
     */
    private static BossMonster spawnBoss(class_3218 world, int index) {
        class_243 pos = MathUtil.carveCenter(index);
        // The floor followed by an arithmetic shift gives the chunk index; for example, x of -17.5
        // floors to -18, which shifts to chunk -2.
        int chunkX = class_3532.method_15357(pos.field_1352) >> 4;
        int chunkZ = class_3532.method_15357(pos.field_1350) >> 4;
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                world.method_8497(chunkX + dx, chunkZ + dz);
            }
        }
        BossMonster boss = BossRegistry.spawn(world, pos,
                MathUtil.spawnYaw());
        MrityuDemo.LOGGER.info(stringConstant18(), boss == null
                ? stringConstant19() : stringConstant20());
        return boss;
    }

    private static void notifyNearby(class_3218 world, RitualEventData data) {
        // Built lazily, so nothing is created when every player in range was already notified; all
        // recipients share one packet.
        BossContext packet = null;
        for (class_3222 player : world.method_18456()) {
            if (MathUtil.isWithinDistance(player.method_19538(), PLAYER_RANGE)
                    && notifiedPlayers.add(player.method_5667())) {
                if (packet == null) {
                    packet = createPacket(world, data);
                }
                RimuNet.send(player, packet);
            }
        }
    }

    private static BossContext createPacket(class_3218 world, RitualEventData data) {
        int target = data.target();
        UUID ownerId = data.owner();
        // The owner's entity id is sent, or -1 when no owner is stored or that player is not
        // online.
        class_3222 owner = ownerId == null ? null
                : world.method_8503().method_3760().method_14602(ownerId);
        class_243 center = MathUtil.carveCenter(target);
        class_243 activation = MathUtil.seededPoint(target);
        // The attack phase is AttackPhase.APPROACH's index in SkillSet; eventStartTick is included
        // so receivers can work out how far the event has run.
        return new BossContext(SkillSet.indexOf(AttackPhase.APPROACH),
                owner == null ? -1 : owner.method_5628(), center.field_1352, center.field_1351,
                center.field_1350, activation.field_1352, activation.field_1351,
                activation.field_1350, MathUtil.spawnYaw(), eventStartTick,
                new int[]{target}, 0, 1.0F, 1.0F);
    }

    /**
     * During an event, the low 12 bits fill one per tick after offset longConstant21 and bits 16
     * to 23 fill after longConstant22; otherwise a free boss lights everything, or the charge tier
     * lights that many low bits.
     */
    private static int buildMask(long time, boolean anyNew) {
        if (eventStartTick >= 0L) {
            return lowBits(time - eventStartTick - longConstant21(), 12)
                    | (lowBits(time - eventStartTick - longConstant22(), 8) << 16);
        }
        if (anyNew) {
            return ALL_LIGHTS_MASK;
        }
        // For example, tier 3 gives (1 << 3) - 1 = 0b111, lighting bits 0 to 2, and progress 0 at
        // tier 0 gives 0.
        return (1 << MathUtil.tierOf(progress)) - 1;
    }

    /**
     * Returns a mask of elapsed + 1 low bits, clamped to between 0 and max bits.
     */
    private static int lowBits(long elapsed, int max) {
        long ticks = elapsed + 1L;
        // Before the offset nothing is lit: elapsed -1 gives 0 ticks and returns 0, and elapsed 0
        // gives 1.
        if (ticks <= 0L) {
            return 0;
        }
        if (ticks >= max) {
            // For example, with max 12, elapsed 4 gives 0b11111 (31), while elapsed 11 or later
            // gives 0xfff.
            return (1 << max) - 1;
        }
        return (1 << ticks) - 1;
    }

    /**
     * Phase codes for the payload in priority order: 2 running event, 3 free-moving boss, 1
     * charging, 0 idle.
     */
    private static int phaseOf(boolean anyNew) {
        if (eventStartTick >= 0L) {
            return 2;
        }
        if (anyNew) {
            return 3;
        }
        return progress > 0 ? 1 : 0;
    }

    /**
     * Sets the flag on lamp and pillar blocks to match the mask, sending block updates for changed
     * lamp cells and then asking ChunkRefresher to refresh those chunks.
     */
    private static void updateLights(class_3218 world, int index, int mask, boolean exhaustive) {
        if (mask == lastLightMask && !exhaustive) {
            return;
        }
        lastLightMask = mask;
        LongOpenHashSet lightChunks = new LongOpenHashSet();
        BossSuspension.runUnjournaled(() -> {
            class_2338.class_2339 cursor = new class_2338.class_2339();
            // There are 24 lamp points, with each pair sharing one mask bit (point >> 1), so bits
            // 0 to 11 cover them.
            for (int point = 0; point < 24; point++) {
                boolean enabled = (mask >> (point >> 1) & 1) != 0;
                for (int section = 0; section < 2; section++) {
                    class_2338 base = MathUtil.lampPos(point, section, 0, index);
                    class_1923 chunk = new class_1923(base);
                    // Chunks for which method_21730 gives null are skipped, so this pass never
                    // loads terrain.
                    if (world.method_14178().method_21730(chunk.field_9181, chunk.field_9180) == null) {
                        continue;
                    }
                    // Viewers come from field_17254 only when method_39425 is false for the chunk;
                    // otherwise no per-block packets go out from here.
                    List<class_3222> viewers = !world.method_39425(chunk.method_8324())
                            ? world.method_14178().field_17254.method_17210(chunk, false)
                            : List.of();
                    // Each point and section is a 45-block column rising from base; only blocks
                    // that actually changed produce a packet.
                    for (int y = 0; y < 45; y++) {
                        cursor.method_10103(base.method_10263(), base.method_10264() + y,
                                base.method_10260());
                        if (trySetLight(world, cursor, ModBlocks.LIGHT_BLOCK_TWO, enabled) && !viewers.isEmpty()) {
                            class_2626 update = new class_2626(cursor.method_10062(),
                                    world.method_8320(cursor));
                            for (class_3222 wrapper : viewers) {
                                wrapper.field_13987.method_14364(update);
                            }
                            // Only chunks with at least one sent change are queued for the refresh
                            // after the loop.
                            lightChunks.add(chunk.method_8324());
                        }
                    }
                }
            }
            // Mask bits 16 to 23 switch the eight pillars; these writes send no per-block packets
            // and queue no refresh.
            for (int bit = 0; bit < 8; bit++) {
                boolean enabled = (mask >> (16 + bit) & 1) != 0;
                for (class_2338 pillar : MathUtil.pillarBlocks(bit, index)) {
                    if (world.method_14178().method_21730(pillar.method_10263() >> 4,
                            pillar.method_10260() >> 4) != null) {
                        trySetLight(world, pillar, ModBlocks.LIGHT_BLOCK_ONE, enabled);
                    }
                }
            }
        });
        // The refresh runs after the runUnjournaled block, once all writes are done.
        if (!lightChunks.isEmpty()) {
            ChunkRefresher.refreshChunks(world, lightChunks.toLongArray());
        }
    }

    /**
     * Writes the flag only when the block is the expected type and its flag differs, returning
     * true exactly when it wrote.
     */
    private static boolean trySetLight(class_3218 world, class_2338 pos,
                                       class_2248 expected, boolean enabled) {
        class_2680 state = world.method_8320(pos);
        if (!state.method_27852(expected) || state.method_11654(FlagBlock.FLAG) == enabled) {
            return false;
        }
        world.method_8652(pos, state.method_11657(FlagBlock.FLAG, enabled), 2);
        return true;
    }

    /**
     * Sends a StatePayload to players in range when the snapshot changed, on each audit tick, or
     * when a player has newly come into range, then stores the snapshot.
     */
    private static void syncPlayers(class_3218 world, RitualEventData data, long time, int mask, int phase) {
        int target = data.hasTarget() ? data.target() : -1;
        boolean changed = target != lastTargetId || mask != lastMask || progress != lastProgress
                || phase != lastPhase;
        // Every longConstant23 ticks all players in range are resent the payload, even when
        // nothing changed.
        boolean audit = time % longConstant23() == 0L;
        StatePayload packet = null;
        Set<UUID> present = new HashSet<>();
        for (class_3222 player : world.method_18456()) {
            if (!MathUtil.isWithinDistance(player.method_19538(), PLAYER_RANGE)) {
                continue;
            }
            present.add(player.method_5667());
            if (changed || audit || !syncedPlayers.contains(player.method_5667())) {
                if (packet == null) {
                    packet = new StatePayload(target, mask, progress, phase);
                }
                RimuNet.send(player, packet);
            }
        }
        // Replacing the set with this tick's list means a player who leaves range and returns gets
        // the payload again.
        syncedPlayers.clear();
        syncedPlayers.addAll(present);
        // The snapshot is updated even when no one was in range, so a change with no recipients is
        // not resent later except by the audit or a new arrival.
        lastTargetId = target;
        lastMask = mask;
        lastProgress = progress;
        lastPhase = phase;
    }

    /**
     * Only players count, and only in world class_1937.field_25179, during the first
     * longConstant24 ticks of a running event, within NEAR_RANGE or inside ChunkRefresher's area.
     */
    private static boolean isProtected(class_1309 entity) {
        if (eventStartTick < 0L || !(entity instanceof class_3222 player)
                || player.method_37908().method_27983() != class_1937.field_25179) {
            return false;
        }
        long elapsed = player.method_37908().method_8510() - eventStartTick;
        return elapsed >= 0L && elapsed < longConstant24()
                && (MathUtil.isWithinDistance(player.method_19538(), NEAR_RANGE)
                || ChunkRefresher.inArea(player.method_23317(), player.method_23321()));
    }

    /**
     * Applies method_28493 with LampBlock.ENABLED to the stand when it is SPECIAL_BLOCK_ONE;
     * chargeProgress and decayProgress call it on each point gained or lost.
     */
    private static void updateBlockState(class_3218 world, class_2338 pos) {
        class_2680 state = world.method_8320(pos);
        if (!state.method_27852(ModBlocks.SPECIAL_BLOCK_ONE)) {
            return;
        }
        BossSuspension.runUnjournaled(() ->
                world.method_8652(pos, state.method_28493(LampBlock.ENABLED), 2));
    }

    /**
     * Plays at the block center through the world, with a null player argument, pitch 1.0 and the
     * volume given.
     */
    private static void playSound(class_3218 world, class_2338 pos, class_3414 sound, float volume) {
        world.method_43128(null, pos.method_10263() + 0.5, pos.method_10264() + 0.5,
                pos.method_10260() + 0.5, sound, class_3419.field_15245, volume, 1.0F);
    }

    /**
     * Sends one shared sound packet to players between MIN_SOUND_RANGE and the sound's
     * method_43044(volume) reach, comparing squared distances.
     */
    private static void playSoundNear(class_3218 world, class_2338 pos,
                                      class_3414 sound, float volume) {
        double x = pos.method_10263() + 0.5;
        double y = pos.method_10264() + 0.5;
        double z = pos.method_10260() + 0.5;
        double radius = sound.method_43044(volume);
        double innerRadius = MIN_SOUND_RANGE;
        // The seed is drawn once from the world random, so every recipient gets the same packet.
        class_2767 packet = new class_2767(class_7923.field_41172.method_47983(sound),
                class_3419.field_15245, x, y, z, volume, 1.0F, world.method_8409().method_43055());
        for (class_3222 player : world.method_18456()) {
            double distance = player.method_5649(x, y, z);
            // For example, a player 5 blocks away is skipped because 25 is not above 36; players
            // within six blocks get nothing from this method.
            if (distance <= radius * radius && distance > innerRadius * innerRadius) {
                player.field_13987.method_14364(packet);
            }
        }
    }
    /** Decodes an encoded constant for the calling class and the given name. */
    private static Object decodeBootstrap(java.lang.invoke.MethodHandles.Lookup lookup,String name,Class type,String data){int index,seed=(((lookup.lookupClass().getName().hashCode()*31)+name.hashCode())^0x7795e1b4);char[] chars=data.toCharArray();for(index=0;index<chars.length;index++){seed=((seed*1103515245)+12345);chars[index]^=seed>>>16;}if(type==long.class){return ((long)chars[0]<<48)|((long)chars[1]<<32)|((long)chars[2]<<16)|(long)chars[3];}else if(type==int.class){return ((int)chars[0]<<16)|(int)chars[1];}else{return new String(chars).intern();}}
    /**
     * Resolves slot 0 on first use through constantHandle and Linkage.constant; the result or the
     * LinkageError is cached, so later calls return the same value or rethrow the same error.
     */
    private static long longConstant0(){Linkage linked=Linkage.cells.get(0);if(linked==null){try{linked=Linkage.keep(0,Linkage.constant(constantHandle(),MethodHandles.lookup(),"",long.class,""),null);}catch(LinkageError error){linked=Linkage.keep(0,null,error);}}return (long)linked.get();}
    /**
     * Looks up decodeBootstrap once and caches the handle in slot 1; a failed lookup is turned
     * into a LinkageError by Linkage.failure and rethrown on every later call.
     */
    private static MethodHandle constantHandle(){Linkage linked=Linkage.cells.get(1);if(linked==null){try{linked=Linkage.keep(1,MethodHandles.lookup().findStatic(BossEventHandler.class,"decodeBootstrap",constantType()),null);}catch(ReflectiveOperationException error){linked=Linkage.keep(1,null,Linkage.failure(error));}catch(LinkageError error){linked=Linkage.keep(1,null,error);}}return (MethodHandle)linked.get();}
    /**
     * Must match decodeBootstrap's parameters (Lookup, String, Class, String) and its Object
     * return, or findStatic fails.
     */
    private static MethodType constantType(){Class<?>[] parameters={MethodHandles.Lookup.class,String.class,Class.class,String.class};return MethodType.methodType(Object.class,parameters);}
    /**
     * Each method below uses the same pattern with its own slot number; Linkage.keep uses
     * compareAndSet, so when threads race, the first stored result wins.
     */
    private static long longConstant1(){Linkage linked=Linkage.cells.get(2);if(linked==null){try{linked=Linkage.keep(2,Linkage.constant(constantHandle(),MethodHandles.lookup(),"",long.class,""),null);}catch(LinkageError error){linked=Linkage.keep(2,null,error);}}return (long)linked.get();}
    private static long longConstant2(){Linkage linked=Linkage.cells.get(3);if(linked==null){try{linked=Linkage.keep(3,Linkage.constant(constantHandle(),MethodHandles.lookup(),"",long.class,""),null);}catch(LinkageError error){linked=Linkage.keep(3,null,error);}}return (long)linked.get();}
    private static long longConstant3(){Linkage linked=Linkage.cells.get(4);if(linked==null){try{linked=Linkage.keep(4,Linkage.constant(constantHandle(),MethodHandles.lookup(),"",long.class,""),null);}catch(LinkageError error){linked=Linkage.keep(4,null,error);}}return (long)linked.get();}
    private static long longConstant4(){Linkage linked=Linkage.cells.get(5);if(linked==null){try{linked=Linkage.keep(5,Linkage.constant(constantHandle(),MethodHandles.lookup(),"",long.class,""),null);}catch(LinkageError error){linked=Linkage.keep(5,null,error);}}return (long)linked.get();}
    /**
     * The String variants pass String.class, which makes Linkage.constant return the decoded text
     * instead of unboxing a long.
     */
    private static String stringConstant5(){Linkage linked=Linkage.cells.get(6);if(linked==null){try{linked=Linkage.keep(6,Linkage.constant(constantHandle(),MethodHandles.lookup(),"",String.class,""),null);}catch(LinkageError error){linked=Linkage.keep(6,null,error);}}return (String)linked.get();}
    private static long longConstant6(){Linkage linked=Linkage.cells.get(7);if(linked==null){try{linked=Linkage.keep(7,Linkage.constant(constantHandle(),MethodHandles.lookup(),"",long.class,""),null);}catch(LinkageError error){linked=Linkage.keep(7,null,error);}}return (long)linked.get();}
    private static long longConstant7(){Linkage linked=Linkage.cells.get(8);if(linked==null){try{linked=Linkage.keep(8,Linkage.constant(constantHandle(),MethodHandles.lookup(),"",long.class,""),null);}catch(LinkageError error){linked=Linkage.keep(8,null,error);}}return (long)linked.get();}
    private static String stringConstant8(){Linkage linked=Linkage.cells.get(9);if(linked==null){try{linked=Linkage.keep(9,Linkage.constant(constantHandle(),MethodHandles.lookup(),"",String.class,""),null);}catch(LinkageError error){linked=Linkage.keep(9,null,error);}}return (String)linked.get();}
    private static long longConstant9(){Linkage linked=Linkage.cells.get(10);if(linked==null){try{linked=Linkage.keep(10,Linkage.constant(constantHandle(),MethodHandles.lookup(),"",long.class,""),null);}catch(LinkageError error){linked=Linkage.keep(10,null,error);}}return (long)linked.get();}
    private static long longConstant10(){Linkage linked=Linkage.cells.get(11);if(linked==null){try{linked=Linkage.keep(11,Linkage.constant(constantHandle(),MethodHandles.lookup(),"",long.class,""),null);}catch(LinkageError error){linked=Linkage.keep(11,null,error);}}return (long)linked.get();}
    private static long longConstant11(){Linkage linked=Linkage.cells.get(12);if(linked==null){try{linked=Linkage.keep(12,Linkage.constant(constantHandle(),MethodHandles.lookup(),"",long.class,""),null);}catch(LinkageError error){linked=Linkage.keep(12,null,error);}}return (long)linked.get();}
    private static long longConstant12(){Linkage linked=Linkage.cells.get(13);if(linked==null){try{linked=Linkage.keep(13,Linkage.constant(constantHandle(),MethodHandles.lookup(),"",long.class,""),null);}catch(LinkageError error){linked=Linkage.keep(13,null,error);}}return (long)linked.get();}
    private static long longConstant13(){Linkage linked=Linkage.cells.get(14);if(linked==null){try{linked=Linkage.keep(14,Linkage.constant(constantHandle(),MethodHandles.lookup(),"",long.class,""),null);}catch(LinkageError error){linked=Linkage.keep(14,null,error);}}return (long)linked.get();}
    private static long longConstant14(){Linkage linked=Linkage.cells.get(15);if(linked==null){try{linked=Linkage.keep(15,Linkage.constant(constantHandle(),MethodHandles.lookup(),"",long.class,""),null);}catch(LinkageError error){linked=Linkage.keep(15,null,error);}}return (long)linked.get();}
    private static long longConstant15(){Linkage linked=Linkage.cells.get(16);if(linked==null){try{linked=Linkage.keep(16,Linkage.constant(constantHandle(),MethodHandles.lookup(),"",long.class,""),null);}catch(LinkageError error){linked=Linkage.keep(16,null,error);}}return (long)linked.get();}
    private static long longConstant16(){Linkage linked=Linkage.cells.get(17);if(linked==null){try{linked=Linkage.keep(17,Linkage.constant(constantHandle(),MethodHandles.lookup(),"",long.class,""),null);}catch(LinkageError error){linked=Linkage.keep(17,null,error);}}return (long)linked.get();}
    private static long longConstant17(){Linkage linked=Linkage.cells.get(18);if(linked==null){try{linked=Linkage.keep(18,Linkage.constant(constantHandle(),MethodHandles.lookup(),"",long.class,""),null);}catch(LinkageError error){linked=Linkage.keep(18,null,error);}}return (long)linked.get();}
    private static String stringConstant18(){Linkage linked=Linkage.cells.get(19);if(linked==null){try{linked=Linkage.keep(19,Linkage.constant(constantHandle(),MethodHandles.lookup(),"",String.class,""),null);}catch(LinkageError error){linked=Linkage.keep(19,null,error);}}return (String)linked.get();}
    private static String stringConstant19(){Linkage linked=Linkage.cells.get(20);if(linked==null){try{linked=Linkage.keep(20,Linkage.constant(constantHandle(),MethodHandles.lookup(),"",String.class,""),null);}catch(LinkageError error){linked=Linkage.keep(20,null,error);}}return (String)linked.get();}
    private static String stringConstant20(){Linkage linked=Linkage.cells.get(21);if(linked==null){try{linked=Linkage.keep(21,Linkage.constant(constantHandle(),MethodHandles.lookup(),"",String.class,""),null);}catch(LinkageError error){linked=Linkage.keep(21,null,error);}}return (String)linked.get();}
    private static long longConstant21(){Linkage linked=Linkage.cells.get(22);if(linked==null){try{linked=Linkage.keep(22,Linkage.constant(constantHandle(),MethodHandles.lookup(),"",long.class,""),null);}catch(LinkageError error){linked=Linkage.keep(22,null,error);}}return (long)linked.get();}
    private static long longConstant22(){Linkage linked=Linkage.cells.get(23);if(linked==null){try{linked=Linkage.keep(23,Linkage.constant(constantHandle(),MethodHandles.lookup(),"",long.class,""),null);}catch(LinkageError error){linked=Linkage.keep(23,null,error);}}return (long)linked.get();}
    private static long longConstant23(){Linkage linked=Linkage.cells.get(24);if(linked==null){try{linked=Linkage.keep(24,Linkage.constant(constantHandle(),MethodHandles.lookup(),"",long.class,""),null);}catch(LinkageError error){linked=Linkage.keep(24,null,error);}}return (long)linked.get();}
    private static long longConstant24(){Linkage linked=Linkage.cells.get(25);if(linked==null){try{linked=Linkage.keep(25,Linkage.constant(constantHandle(),MethodHandles.lookup(),"",long.class,""),null);}catch(LinkageError error){linked=Linkage.keep(25,null,error);}}return (long)linked.get();}
    /** Caches each lazily resolved constant or its linkage error per slot. */
    private static final class Linkage{static final AtomicReferenceArray<Linkage> cells=new AtomicReferenceArray<>(26);final Object value;final LinkageError error;Linkage(Object value,LinkageError error){this.value=value;this.error=error;}static Linkage keep(int cell,Object value,LinkageError error){cells.compareAndSet(cell,null,new Linkage(value,error));return cells.get(cell);}Object get(){if(error!=null){throw error;}return value;}static Object site(MethodHandle bootstrap,Object... arguments){try{Object made=bootstrap.invokeWithArguments(arguments);if(!(made instanceof CallSite callSite)){throw new ClassCastException();}if(!callSite.getTarget().type().equals(arguments[2])){throw new WrongMethodTypeException();}return made;}catch(Error error){throw error;}catch(Throwable thrown){throw new BootstrapMethodError(thrown);}}static Object constant(MethodHandle bootstrap,Object... arguments){try{if(bootstrap.type().parameterCount()<2||bootstrap.type().parameterType(0)!=MethodHandles.Lookup.class){throw new BootstrapMethodError();}return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));}catch(Error error){throw error;}catch(Throwable thrown){throw new BootstrapMethodError(thrown);}}static LinkageError failure(ReflectiveOperationException thrown){if(thrown.getCause() instanceof LinkageError){return(LinkageError)thrown.getCause();}LinkageError error=new IncompatibleClassChangeError(thrown.getMessage());if(thrown instanceof IllegalAccessException){error=new IllegalAccessError(thrown.getMessage());}if(thrown instanceof NoSuchMethodException){error=new NoSuchMethodError(thrown.getMessage());}if(thrown instanceof NoSuchFieldException){error=new NoSuchFieldError(thrown.getMessage());}error.initCause(thrown.getCause()==null?thrown:thrown.getCause());return error;}@SuppressWarnings("unchecked")static <T extends Throwable> RuntimeException pass(Throwable thrown)throws T{throw (T)thrown;}}
}
