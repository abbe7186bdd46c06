/*
 * Runs a boss's blast charge on the server. scheduleThreat and onBlast record per-boss Fuse state
 * keyed by UUID, and the handler that register() installs advances every fuse at the end of each
 * server tick. On each tick it holds the charge at full until the fuse's deadline and then fades
 * it, drops strikes whose time has passed, moves entities inside a sphere above the boss just
 * outside it and pushes them outward, and sends a state packet to ally players. Several tuning
 * values come from private accessors that compute a value once through a method-handle decoder and
 * cache it, or the linkage error, in Linkage.cells.
 */
package cyou.rimuru.mrityu.boss;

import cyou.rimuru.mrityu.Il1lI.I1II1;
import cyou.rimuru.rimulib.bulwark.Threat;
import cyou.rimuru.rimulib.net.RimuNet;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1297;
import net.minecraft.class_1530;
import net.minecraft.class_1657;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3532;
import net.minecraft.class_7923;
import net.minecraft.class_8113;
import net.minecraft.server.MinecraftServer;

/**
 * The boss's blast: while charged it throws nearby entities outward from a
 * point above the boss, without damage, and keeps clients informed of the
 * blast state.
 */
public final class Detonator {

    /** Radius of the blast wave, in blocks. */
    public static final double BLAST_RADIUS = 16.0;

    /** How far above the boss the blast centre sits. */
    public static final double LIFT_HEIGHT = 12.0;
    /**
     * Both values are computed during class initialisation, through cells 0 and 2 and the decoder
     * handle in cell 1. A cached linkage error is rethrown by Linkage.get, so it would fail
     * initialisation of this class.
     */
    public static final int FUSE_COUNT = fuseCount();
    public static final int DEFAULT_LIMIT = defaultLimit();
    /** Extra distance past the wave's edge where pushed entities are placed. */
    private static final double PUSH_MARGIN = 1.5;

    /**
     * Per-boss fuse state keyed by boss UUID. scheduleThreat creates entries, and only tick
     * removes them. It is a plain HashMap shared by the scheduling methods and tick, with no
     * locking.
     */
    private static final Map<UUID, Fuse> states = new HashMap<>();
    /**
     * Running total of strikes that tick has taken off fuses as landed, across all bosses. It only
     * ever increases.
     */
    private static int fired;

    private Detonator() {}

    /**
     * Registers the client-bound packet type before the tick handler. sendBlast gates every send
     * on RimuNet.canSend for that packet.
     */
    public static void register() {
        RimuNet.s2c(I1II1.PACKET);
        ServerTickEvents.END_SERVER_TICK.register(Detonator::tick);
    }

    /** Blast radius for a charge level: the full radius while charged, else zero. */
    public static double radiusFor(float intensity) {
        // Any positive charge gives the full radius. During the fade, an intensity of 0.37 still
        // pushes out to 16 blocks, and only reaching 0 stops the push.
        return intensity > 0f ? BLAST_RADIUS : 0.0;
    }

    /** Where a blast centred at {@code origin} actually lifts: straight up. */
    public static class_243 liftOrigin(class_243 origin) {
        // For example, an origin of (10, 64, -3) becomes (10, 76, -3).
        return origin.method_1031(0, LIFT_HEIGHT, 0);
    }

    /** Schedules a strike and keeps the blast charged until past its landing. */
    static void scheduleThreat(Boss boss, class_3218 world, Threat threat) {
        // The world's tick counter serves as "now", the same clock that tick later compares
        // against until and strike times.
        long now = world.method_75260();
        Fuse fuse = states.computeIfAbsent(boss.getUuid(), u -> new Fuse());
        // The lead is clamped to 0..1200 ticks. At now 1000, a lead of 40 lands at 1040, a
        // negative lead lands at 1000, and a lead of 5000 lands at 2200.
        long at = now + class_3532.method_15340(threat.lead(), 0, 1200);
        // until only moves forward, so overlapping threats keep the charge full until the latest
        // landing plus warningTail.
        fuse.until = Math.max(fuse.until, at + warningTail());
        fuse.strikes.add(new Strike(at, threat.at()));
        // dirty forces a packet on the next tick, so clients learn the new deadline without
        // waiting for the periodic send.
        fuse.dirty = true;
    }

    /**
     * Fires a blast at {@code pos}. A blast shortly after the previous one only
     * extends the standing charge instead of scheduling another strike.
     */
    public static void onBlast(Boss boss, class_3218 world, class_243 pos) {
        long now = world.method_75260();
        // The boss may have no fuse yet, so this can be null.
        Fuse fuse = states.get(boss.getUuid());
        // A call inside the retrigger window only pushes until forward and leaves lastFired alone,
        // so the window still counts from the blast that scheduled a strike. With a window of 20
        // and lastFired 100, a call at 115 extends the charge, and a call at 125 schedules a new
        // strike.
        if (fuse != null && now - fuse.lastFired < Detonator.retriggerWindow()) {
            fuse.until = Math.max(fuse.until, now + Detonator.retriggerExtension());
            return;
        }
        // scheduleThreat creates the Fuse if it is absent, so the get on the next line always
        // finds an entry.
        scheduleThreat(boss, world, Threat.at(Detonator.blastSource(), Threat.Kind.BLAST, pos, 1.0, -1, 0, 0));
        // lastFired is stamped only here, after a real strike was scheduled.
        states.get(boss.getUuid()).lastFired = now;
    }

    private static void tick(MinecraftServer server) {
        // With no fuses there is nothing to advance, so the registry scan is skipped.
        if (states.isEmpty()) return;
        // Index live bosses by UUID once per tick.
        Map<UUID, BossMonster> live = new HashMap<>();
        // Indexing once lets each fuse find its boss by hash lookup instead of scanning the
        // registry per entry.
        for (BossMonster boss : BossRegistry.getAll()) live.put(boss.getUuid(), boss);
        // An explicit iterator lets entries be removed with it.remove during the loop without a
        // ConcurrentModificationException.
        Iterator<Map.Entry<UUID, Fuse>> it = states.entrySet().iterator();
        while (it.hasNext()) {
            var entry = it.next();
            Fuse st = entry.getValue();
            BossMonster boss = live.get(entry.getKey());
            // The fuse is dropped if the boss is not in the registry, cannot move freely, or is
            // not in a server world. Any pending strikes are discarded with it.
            if (boss == null || !boss.canMoveFreely()
                    || !(boss.getWorld() instanceof class_3218 sw)) {
                // The boss is gone or inactive: end the blast for its clients.
                if (boss != null && boss.getWorld() instanceof class_3218 endedWorld) {
                    // The zeroed intensity goes into the final packet, so clients see the blast
                    // end. No packet can be sent when the boss object itself is gone.
                    st.intensity = 0;
                    sendBlast(boss, endedWorld, st, 0, null);
                }
                it.remove();
                continue;
            }
            // Each boss reads its own world's clock, so fuses in different worlds are timed
            // independently.
            long now = sw.method_75260();

            // In this dimension the charge is forced to zero, so nothing is pushed, yet strikes
            // still land and packets still go out. Elsewhere the fade drops by 0.01 per tick,
            // taking 100 ticks from 1 to 0, with Math.max clamping any float undershoot.
            if (sw.method_27983() == DimensionKeys.DIMENSION) {
                st.intensity = 0;
            } else {
                // Full charge while anything is still coming, then fade out.
                if (now < st.until) st.intensity = 1;
                else st.intensity = Math.max(0, st.intensity - 0.01f);
            }

            // Collect strikes whose time has come; the last one is reported.
            Strike landed = null;
            // Every due strike is removed in the same pass. If several are due together, landed
            // ends up as the last one in scheduling order, and only that one is reported.
            for (var strikes = st.strikes.iterator(); strikes.hasNext();) {
                Strike strike = strikes.next();
                if (strike.time <= now) {
                    landed = strike;
                    fired++;
                    strikes.remove();
                }
            }

            // The radius is the full 16 for any positive intensity, so the push strength does not
            // follow the fade.
            if (st.intensity > 0) pushEntities(boss, sw, radiusFor(st.intensity));

            // A fuse ends only when it has faded out, its deadline has passed and no strikes are
            // pending. A pending strike keeps the entry alive even at zero intensity.
            boolean stop = st.intensity <= 0 && now >= st.until && st.strikes.isEmpty();
            // A packet goes out on a landing, after a schedule change, on the final tick, or
            // whenever the tick count is a multiple of sendInterval.
            if (landed != null || st.dirty || stop || now % Detonator.sendInterval() == 0) {
                // dirty is cleared before sending, so a change reaches clients once.
                st.dirty = false;
                sendBlast(boss, sw, st, now, landed);
            }
            // The entry is removed only after the final packet has been sent, so clients receive
            // the zero state.
            if (stop) it.remove();
        }
    }

    /** Throws whatever is in range outward, past the edge of the wave. */
    private static void pushEntities(BossMonster boss, class_3218 world, double radius) {
        // The centre is LIFT_HEIGHT above the boss, not at the boss.
        class_243 o = liftOrigin(boss.getPosition());
        class_238 box = new class_238(o.field_1352 - radius, o.field_1351 - radius, o.field_1350 - radius,
                o.field_1352 + radius, o.field_1351 + radius, o.field_1350 + radius);
        // The entities come from the query box, filtered by isPushable.
        for (class_1297 e : world.method_8333(null, box, Detonator::isPushable)) {
            class_243 d = e.method_73189().method_1020(o);
            // Comparing squared lengths avoids a square root. An entity exactly on the shell is
            // left alone.
            if (d.method_1027() >= radius * radius) continue; // AABB corner past the wave

            // Dead-on the centre, anywhere is the right way out.
            double h = Math.hypot(d.field_1352, d.field_1350);
            double dx, dz;
            // Below 1 mm of horizontal offset there is no usable direction, so one is made from
            // the entity id.
            if (h < 1.0e-3) {
                // Each id gets its own angle in radians, spreading stacked entities apart. Ids 1
                // and 2 get 2.399 and 4.798.
                double a = e.method_5628() * 2.399;
                dx = Math.cos(a);
                dz = Math.sin(a);
            } else {
                // This normalises the horizontal offset to a unit vector, so the vertical offset
                // does not change the direction.
                dx = d.field_1352 / h;
                dz = d.field_1350 / h;
            }

            // Horizontal distance of the wave's shell at the entity's height.
            double reach = Math.sqrt(Math.max(0, radius * radius - d.field_1351 * d.field_1351));
            // For a radius of 16 and an entity 6 below the centre, reach is sqrt(256 - 36) ≈
            // 14.83. The target then lies 16.33 out horizontally, which is about 17.4 from the
            // centre, outside the sphere.
            double targetX = o.field_1352 + dx * (reach + PUSH_MARGIN);
            double targetZ = o.field_1350 + dz * (reach + PUSH_MARGIN);

            // If the target spot is blocked, raise the entity to the top of that column.
            double y = e.method_23318();
            // The collision test checks the entity's box shifted horizontally to the target.
            // Math.max means a blocked column can raise the entity but never lower it.
            if (!world.method_8587(e, e.method_5829().method_989(targetX - e.method_23317(), 0, targetZ - e.method_23321()))) {
                y = Math.max(y, world.method_8624(class_2902.class_2903.field_13203, class_3532.method_15357(targetX), class_3532.method_15357(targetZ)));
            }

            // Reseat outside the wave and shove outward.
            e.method_5859(targetX, y, targetZ);
            // The entity leaves at 0.6 horizontally along the push direction. Vertical speed is at
            // least 0.25 upward, and a faster upward speed it already has is kept.
            e.method_18800(dx * 0.6, Math.max(e.method_18798().field_1351, 0.25), dz * 0.6);
            e.field_6037 = true;
            e.method_38785();
        }
    }

    private static boolean isPushable(class_1297 e) {
        // Three entity checks must pass, and two entity types are excluded, before any further
        // test.
        if (e.method_5805() && !e.method_7325() && !e.method_5765()
                && !(e instanceof class_1530) && !(e instanceof class_8113)) {
            // An entity whose type's registry id part matches excludedEntityId is never pushed.
            if (class_7923.field_41177.method_10221(e.method_5864()).method_12836().equals(Detonator.excludedEntityId())) {
                return false;
            }
            // Eligible players are spared unless the boss is active for them.
            return !(e instanceof class_1657 player && BossEnd.isEligible(player)
                    && !BossEnd.isBossActive(player.method_5667()));
        }
        // Anything failing the first checks is never pushed.
        return false;
    }

    private static void sendBlast(BossMonster boss, class_3218 world, Fuse st, long now, Strike strike) {
        // A landing reports the strike's position. Otherwise it reports the boss position, without
        // the lift.
        class_243 origin = strike != null ? strike.pos : boss.getPosition();
        // The remaining time is the ticks left until the deadline, floored at 0. With until 1500
        // and now 1460 it sends 40, and past the deadline it sends 0.
        I1II1 packet = new I1II1(boss.getEntityId(), st.intensity,
                (int) Math.max(0, st.until - now), strike != null,
                (float) origin.field_1352, (float) origin.field_1351, (float) origin.field_1350);
        // Only players in the boss's world are considered, and each must be an ally who can
        // receive the packet type.
        for (class_3222 player : world.method_18456()) {
            if (Allies.isAlly(boss, player) && RimuNet.canSend(player, I1II1.PACKET)) {
                RimuNet.send(player, packet);
            }
        }
    }

    /** Decodes an encoded constant for the given lookup and name. */
    private static Object sIP(MethodHandles.Lookup lookup, String name, Class type, String encoded) {
        // Since ^ binds looser than +, the constant is XORed into the whole sum. Each char is then
        // XORed with the upper bits of a linear congruential step, so the same class, name and
        // input always give the same result.
        int seed = lookup.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0xb63e5e2f;
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            seed = seed * 1103515245 + 12345;
            chars[index] ^= seed >>> 16;
        }
        // A long takes the first four chars as 16-bit pieces, high first. An int takes the first
        // two, and any further chars are ignored.
        if (type == long.class) {
            return (long) chars[0] << 48 | (long) chars[1] << 32 | (long) chars[2] << 16 | chars[3];
        }
        if (type == int.class) {
            return chars[0] << 16 | chars[1];
        }
        // Any other type yields the interned string of all the transformed chars.
        return new String(chars).intern();
    }

    /**
     * If cell 0 is empty, it is computed and kept. When two threads race, keep returns the stored
     * winner, so both see one value. A cached error is rethrown on every later call.
     */
    private static int fuseCount() {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0,
                        Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", int.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        return (int) linked.get();
    }

    /**
     * This resolves sIP once into cell 1. Reflective exceptions are turned into linkage errors by
     * failure, so the cell can cache them.
     */
    private static MethodHandle decoderHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(Detonator.class, "sIP", decoderType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * It must match sIP's exact signature, or findStatic fails.
     */
    private static MethodType decoderType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, Class.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * This uses the same scheme as fuseCount, on cell 2, read as an int.
     */
    private static int defaultLimit() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2,
                        Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", int.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        return (int) linked.get();
    }

    /**
     * Cell 3, read as a long in ticks. It is added after the latest landing to form the deadline.
     */
    private static long warningTail() {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3,
                        Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", long.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        return (long) linked.get();
    }

    /**
     * Cell 4, compared with ticks since lastFired in onBlast.
     */
    private static long retriggerWindow() {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4,
                        Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", long.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        return (long) linked.get();
    }

    /**
     * Cell 5: the ticks added to now when onBlast is retriggered.
     */
    private static long retriggerExtension() {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5,
                        Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", long.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        return (long) linked.get();
    }

    /**
     * Cell 6: the string passed to Threat.at for every strike scheduled by onBlast.
     */
    private static String blastSource() {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6,
                        Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 7, used as the modulus for periodic packets in tick.
     */
    private static long sendInterval() {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7,
                        Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", long.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        return (long) linked.get();
    }

    /**
     * Cell 8, compared with a part of each entity type's registry id in isPushable.
     */
    private static String excludedEntityId() {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8,
                        Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        return (String) linked.get();
    }

    /** A scheduled strike: when it lands and where. */
    private record Strike(long time, class_243 pos) {}

    /**
     * Mutable blast state for one boss. It is touched only from the scheduling methods and tick,
     * through the states map.
     */
    private static final class Fuse {
        /**
         * Stays within 0..1: set to 1 while charged, then lowered by 0.01 per tick.
         */
        float intensity;
        /**
         * Tick time up to which the charge stays full. It only grows.
         */
        long until;
        /**
         * Evaluated for each new Fuse, but the value is cached in cell 9 after the first one.
         */
        long lastFired = initialLastFired();
        /**
         * Set by scheduleThreat and cleared when tick sends a packet.
         */
        boolean dirty;
        /**
         * Pending strikes in scheduling order. tick removes them once due.
         */
        final List<Strike> strikes = new ArrayList<>();

        /** Decodes an encoded constant for the given lookup and name. */
        private static Object SQb(MethodHandles.Lookup lookup, String name, Class type, String encoded) {
            // This works like sIP with a different constant. Its lookup is Fuse's, so the class
            // name in the seed differs too.
            int seed = lookup.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0x44ddfb35;
            char[] chars = encoded.toCharArray();
            for (int index = 0; index < chars.length; index++) {
                seed = seed * 1103515245 + 12345;
                chars[index] ^= seed >>> 16;
            }
            if (type == long.class) {
                return (long) chars[0] << 48 | (long) chars[1] << 32 | (long) chars[2] << 16 | chars[3];
            }
            if (type == int.class) {
                return chars[0] << 16 | chars[1];
            }
            return new String(chars).intern();
        }

        /**
         * The unqualified decoderHandle call resolves to Fuse's own method, so this value goes
         * through SQb and cell 10.
         */
        private static long initialLastFired() {
            Linkage linked = Linkage.cells.get(9);
            if (linked == null) {
                try {
                    linked = Linkage.keep(9,
                            Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", long.class,
                            ""), null);
                } catch (LinkageError error) {
                    linked = Linkage.keep(9, null, error);
                }
            }
            return (long) linked.get();
        }

        /**
         * This resolves SQb into cell 10, kept apart from Detonator's handle in cell 1.
         */
        private static MethodHandle decoderHandle() {
            Linkage linked = Linkage.cells.get(10);
            if (linked == null) {
                try {
                    linked = Linkage.keep(10, MethodHandles.lookup().findStatic(Fuse.class, "SQb", decoderType()), null);
                } catch (ReflectiveOperationException error) {
                    linked = Linkage.keep(10, null, Linkage.failure(error));
                } catch (LinkageError error) {
                    linked = Linkage.keep(10, null, error);
                }
            }
            return (MethodHandle) linked.get();
        }

        /**
         * This matches SQb's signature, for findStatic.
         */
        private static MethodType decoderType() {
            Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, Class.class, String.class};
            return MethodType.methodType(Object.class, parameters);
        }
    }

    /** Caches each linked constant or handle, or the error that linking it raised. */
    private static final class Linkage {
        /**
         * Eleven cells, indices 0..10, one for each accessor that uses this cache.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(11);
        final Object value;
        final LinkageError error;

        /**
         * Callers pass either a value with no error, or null with the error.
         */
        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * The first stored Linkage wins. The cell's content is returned, so every caller agrees.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is rethrown on each call, so a failure repeats consistently instead of
         * being retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes a bootstrap handle, then requires a CallSite whose target type equals
         * arguments[2]. Errors pass through, and any other throwable is wrapped in
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * The handle needs at least two parameters with a Lookup first. Passing its result through
         * identity of arguments[2] converts it to that class, unboxing for int and long. Checked
         * throwables are wrapped in BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError cause is returned as is. Otherwise the exception kind picks the matching
         * error, defaulting to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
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
            // The cause is the original cause if there is one, else the exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Throws any throwable without a checked declaration, since the cast to T is erased. It
         * never actually returns.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
