/*
 * Runs a timed rewind for one boss, driven by tick calls with an increasing local tick. On tick
 * WARN_TICKS it cancels the boss's other actions, pauses boss health processing, opens a
 * BossSuspension session aimed at endTime and freezes the qualifying players into participants.
 * Over the next REPLAY_TICKS ticks it moves the session, the participants and the boss along an
 * eased curve from the time captured at that tick back to endTime, then restores recorded origins
 * and unfreezes everyone. Four ticks later it resumes health processing and notifies the boss AI.
 * Some numbers come from constant methods that decode them once through a static bootstrap and
 * cache them in an atomic cell array.
 */
package cyou.rimuru.mrityu.boss;

import cyou.rimuru.mrityu.render.BossTicker;
import cyou.rimuru.mrityu.MrityuDemo;
import cyou.rimuru.rimulib.api.CarveApi;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_243;
import net.minecraft.class_3222;

/**
 * Rewinds the arena to an earlier recorded time: after a warning phase, time is stopped and
 * the boss and the participating players are carried back along the recorded states, then
 * restored when the rewind ends.
 */
final class ArenaSequence extends BossAction {

    /**
     * Value reported by getRange; it is far larger than any distance this class measures.
     */
    private static final double RANGE = 30_000_000d;
    /**
     * Local tick at which the rewind starts; ticks before it only carry the flag set on tick 0.
     */
    private static final int WARN_TICKS = 24;
    /**
     * Number of ticks the eased replay lasts; it is also the fourth value placed in params.
     */
    private static final int REPLAY_TICKS = 140;

    /**
     * Stored only; the constructor also pushes it into params as the first value.
     */
    private final int tier;
    private final int count;
    /**
     * Source of the recorded times, frames, boss positions and origins for this boss, shared by
     * every step of the replay.
     */
    private final BossSuspension director;
    /**
     * Recorded time the rewind lands on, fixed at construction from the count.
     */
    private final long endTime;
    /**
     * Stays null until tick WARN_TICKS, so the replay block and the release calls do nothing
     * before then.
     */
    private BossSuspension.Session activeSession;
    /**
     * World time captured when the session opens; the replay interpolates from it down to endTime.
     */
    private long lastTick;
    /**
     * Players frozen on tick WARN_TICKS; later steps only touch this list, so players who join
     * afterwards are only seen by the final method_5805 sweep.
     */
    private final List<class_3222> participants = new ArrayList<>();

    ArenaSequence(BossMonster boss, int count, long now) {
        // Takes the tier from the boss itself.
        this(boss, boss.getTier(), count, now);
    }

    ArenaSequence(BossMonster boss, int tier, int count, long now) {
        super(AttackPhase.REWIND, boss, boss.getPosition(), boss.getPosition(), now);
        this.tier = tier;
        this.count = count;
        this.director = BossSuspension.forBoss(boss);
        // endTime has to be set before span below, which measures the distance from the current
        // world time to it.
        this.endTime = director.timeFor(count);
        // span is the current world time plus constant$1 minus endTime, floored at constant$0.
        long span = Math.max(constant$0(), boss.getWorld().method_75260() + constant$1() - endTime);
        params.add(tier);
        params.add(count);
        // Clamped by constant$2 before the int cast, so a large span cannot wrap into a negative
        // int.
        params.add((int) Math.min(constant$2(), span));
        params.add(REPLAY_TICKS);
    }

    @Override
    public double getRange() {
        return RANGE;
    }

    @Override
    public int getPhase() {
        return 0;
    }

    @Override
    protected void tick(int localTick) {
        // A null boss ends the tick at once, before any of the scheduled steps below.
        BossMonster boss = getBoss();
        if (boss == null) {
            // Boss is gone: release the rewind session.
            if (activeSession != null) activeSession.release();
            return;
        }
        if (localTick == 0) {
            // Runs once, at the start of the warning phase.
            boss.setFlag(2, true);
        }
        if (localTick == WARN_TICKS) {
            // Cancel every other action of this boss, or of no owner at all.
            BossTicker.cancelWhere(world,
                e -> e != this && (!(e instanceof BossAction action) || action.ownerId == null || action.ownerId.equals(ownerId)));
            // Health processing stays paused until tick WARN_TICKS + REPLAY_TICKS + 4, or until
            // onCancel.
            BossHealthManager.setProcessingPaused(true);
            CarveApi.turnTime(world);
            activeSession = director.openSession(endTime);
            // Read after the session opens; this time is the start point of every later
            // interpolation.
            lastTick = world.method_75260();
            // The raw-list double cast is what lets the world's player list be read as class_3222
            // elements.
            for (class_3222 player : (List<class_3222>) (List) world.method_18456()) {
                // Only players passing method_5805 and failing method_7325 are frozen and
                // replayed.
                if (player.method_5805() && !player.method_7325()) {
                    participants.add(player);
                    MotionRecorder.setFrozen(player, true, 0);
                    // Players for whom method_5765 is true are made to call method_5848 before the
                    // replay moves them.
                    if (player.method_5765()) player.method_5848();
                }
            }
        }
        // Runs on local ticks WARN_TICKS + 1 through WARN_TICKS + REPLAY_TICKS inclusive, 140
        // ticks, and only if the session was opened.
        if (activeSession != null && localTick > WARN_TICKS && localTick <= WARN_TICKS + REPLAY_TICKS) {
            // Eased progress from the start time back to the target time.
            double p = (1.0 - Math.cos(Math.PI * ((localTick - WARN_TICKS) / (double) REPLAY_TICKS))) * 0.5;
            long time = lastTick - Math.round(p * (lastTick - endTime));
            // On the last replay tick p is 1, so time equals endTime exactly.
            boolean last = localTick == WARN_TICKS + REPLAY_TICKS;
            if (last) {
                // The last tick calls finish in place of a final seek.
                activeSession.finish();
            } else {
                activeSession.seek(time);
            }
            for (class_3222 player : participants) {
                // Players who fail method_5805 or pass method_31481, or who have no recorded frame
                // for this time, are left where they are this tick.
                BossSuspension.PlayerFrame target = player.method_5805() && !player.method_31481()
                    ? director.frameFor(player.method_5667(), time, endTime) : null;
                // Health and food are written only on the last tick; earlier ticks only move the
                // player.
                if (target != null) applyPlayerState(player, target, last);
            }
            class_243 bossPos = director.bossPositionAt(time);
            // The boss is moved only when a position is recorded for this time.
            if (bossPos != null) boss.setPositionAndStop(bossPos);
            if (last) {
                for (class_3222 player : participants) {
                    // Each participant's origin at endTime is applied now or, if the player fails
                    // method_5805 or passes method_31481, queued through BossSkills.restoreLater.
                    BossSuspension.PlayerOrigin origin = director.originFor(endTime, player.method_5667());
                    if (origin != null) {
                        if (player.method_5805() && !player.method_31481()) origin.restore(player);
                        else BossSkills.restoreLater(player.method_5667(), origin);
                    }
                    // Unfreezing with the full history size rather than 0 is what distinguishes a
                    // completed rewind from the cancel path.
                    MotionRecorder.setFrozen(player, false, MotionRecorder.historySize(player));
                }
                // Dead players get their recorded state restored later.
                for (class_3222 player : (List<class_3222>) (List) world.method_18456()) {
                    BossSuspension.PlayerOrigin origin = director.originFor(endTime, player.method_5667());
                    if (origin != null && !player.method_5805()) BossSkills.restoreLater(player.method_5667(), origin);
                }
            }
        }
        // Runs four ticks after the replay ends, once the session is finished and origins are
        // applied.
        if (localTick == WARN_TICKS + REPLAY_TICKS + 4) {
            BossHealthManager.setProcessingPaused(false);
            // Hands the AI the rewind count and the world time as of this tick.
            boss.getAi().onRewind(count, world.method_75260());
        }
    }

    /**
     * Moves one player to a recorded frame; with restore set it also writes back health, food
     * level and saturation.
     */
    private static void applyPlayerState(class_3222 player, BossSuspension.PlayerFrame s, boolean restore) {
        if (player.method_6128()) player.method_66281();
        // The flying field is only changed when field_7478 is set and it differs from the frame,
        // and method_7355 is called after the change.
        if (player.method_31549().field_7478 && player.method_31549().field_7479 != s.flying()) {
            player.method_31549().field_7479 = s.flying();
            player.method_7355();
        }
        // Position and rotation go through the player's field_13987 handler, not a direct position
        // set.
        player.field_13987.method_14363(s.pos().field_1352, s.pos().field_1351, s.pos().field_1350, s.yaw(), s.pitch());
        player.method_18799(class_243.field_1353);
        player.field_6037 = true;
        // Cleared on every frame so the replayed movement does not accumulate a fall.
        player.field_6017 = 0.0;
        if (restore) {
            // Health is set through BossHealthGuard rather than on the player directly.
            BossHealthGuard.setHealth(player, s.health());
            player.method_7344().method_7580(s.foodLevel());
            player.method_7344().method_7581(s.saturation());
            player.method_5646();
        }
    }

    @Override
    protected void onCancel() {
        for (class_3222 player : participants) {
            // Each unfreeze is guarded on its own so that one failing player does not skip the
            // rest or the unpause below.
            try {
                MotionRecorder.setFrozen(player, false, 0);
            } catch (RuntimeException e) {
                MrityuDemo.LOGGER.warn(constant$3(), new Object[]{e});
            }
        }
        BossHealthManager.setProcessingPaused(false);
        // Released only if tick WARN_TICKS was reached.
        if (activeSession != null) activeSession.release();
    }

    // Bootstrap that decodes the encoded constants of this class.
    private static Object decode(MethodHandles.Lookup lookup, String name, Class type, String data) {
        // Because + binds tighter than ^, the seed is (class-name hash * 31 + name hash) XOR the
        // mask, so it depends on both the calling class and the name.
        int seed = lookup.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0xc8f4ec13;
        char[] chars = data.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            // Each step of this linear congruential generator wraps in int arithmetic; its upper
            // 16 bits are XORed into the next char.
            seed = seed * 1103515245 + 12345;
            chars[index] ^= seed >>> 16;
        }
        if (type == long.class) {
            // Four chars are packed with the first as the most significant 16 bits.
            return (long) chars[0] << 48 | (long) chars[1] << 32 | (long) chars[2] << 16 | chars[3];
        }
        if (type == int.class) {
            // Two chars form an int, first char in the high half.
            return chars[0] << 16 | chars[1];
        }
        // Any other requested type gets the decoded chars back as an interned String.
        return new String(chars).intern();
    }

    private static long constant$0() {
        // Cell 0 caches this constant; the first successful resolution or failure is kept and
        // reused by every later call.
        Linkage$ linked = Linkage$.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage$.keep(0,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", long.class,
                        ""), null);
            } catch (LinkageError error) {
                // A LinkageError is cached as well, so every later call rethrows the same error
                // instead of retrying.
                linked = Linkage$.keep(0, null, error);
            }
        }
        return (long) linked.get();
    }

    private static MethodHandle handle$0() {
        // Cell 1 holds the handle to decode, which all of this class's constants share.
        Linkage$ linked = Linkage$.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage$.keep(1, MethodHandles.lookup().findStatic(ArenaSequence.class, "decode", type$0()), null);
            } catch (ReflectiveOperationException error) {
                // Reflection exceptions are turned into the matching LinkageError before they are
                // cached.
                linked = Linkage$.keep(1, null, Linkage$.failure(error));
            } catch (LinkageError error) {
                linked = Linkage$.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType type$0() {
        // Must match decode's parameter list exactly or findStatic fails.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, Class.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static long constant$1() {
        // Cell 2; same lazy resolve-and-cache path as constant$0.
        Linkage$ linked = Linkage$.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage$.keep(2,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", long.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(2, null, error);
            }
        }
        return (long) linked.get();
    }

    private static long constant$2() {
        // Cell 3; same lazy resolve-and-cache path.
        Linkage$ linked = Linkage$.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage$.keep(3,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", long.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(3, null, error);
            }
        }
        return (long) linked.get();
    }

    private static String constant$3() {
        // Cell 4; resolved as a String for the warning logged in onCancel.
        Linkage$ linked = Linkage$.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage$.keep(4,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class,
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(4, null, error);
            }
        }
        return (String) linked.get();
    }

    // Caches each resolved constant, or the linkage failure that resolving it raised.
    private static final class Linkage$ {
        /**
         * Five slots: indexes 0, 2, 3 and 4 hold constants and index 1 holds the decode handle.
         */
        static final AtomicReferenceArray<Linkage$> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        Linkage$(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage$ keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps whichever entry landed first when threads race, and both callers
            // get that same entry back.
            cells.compareAndSet(cell, null, new Linkage$(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // A cached failure is rethrown on every read.
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap's result must be a CallSite whose target type equals the third
                // argument, or an error is thrown.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                // Errors pass through unchanged; any other throwable is wrapped in
                // BootstrapMethodError.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap must take at least two parameters with a Lookup first.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The result is run through an identity handle of the requested type, so a value
                // that does not convert to that type fails here.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as is.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // Defaults to IncompatibleClassChangeError; the later checks replace it with the error
            // type matching the exception.
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            // The cause chain points at the original cause if there is one, else at the exception
            // itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // The unchecked cast to T lets any throwable, checked ones included, leave without a
            // throws clause.
            throw (T) thrown;
        }
    }
}
