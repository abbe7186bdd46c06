/*
 * Sends boss-fight events and per-player state snapshots from the server to clients over RimuNet.
 * The entry points are the receiver installed by register, onAttack, onPayload, onDamage and
 * applyFlags. They ask the shared tamper object for a mask, damage or flag, fan event packets out
 * through broadcast, and then push a snapshot through sendState. sendState uses the static
 * lastSent map to hold back identical non-urgent snapshots within a tick interval. The INT_*
 * constants and the throttle values are decoded at runtime through bootstrap, and each result or
 * failure is cached once in Linkage.cells.
 */
package cyou.rimuru.mrityu.boss;

import cyou.rimuru.mrityu.render.ModePayload;
import cyou.rimuru.mrityu.Il1lI.I1llI;
import cyou.rimuru.mrityu.Il1lI.I1lll;
import cyou.rimuru.mrityu.tamper.TamperData;
import cyou.rimuru.mrityu.tamper.TamperHolder;
import cyou.rimuru.rimulib.net.RimuNet;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_1297;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public final class BossPackets {

    /**
     * The loadInt* calls run during class initialization. A decode failure is cached as a
     * LinkageError and rethrown by Linkage.get, so it surfaces from the static initializer and the
     * class fails to load.
     */
    public static final int INT_A = loadIntA();
    public static final int INT_B = loadIntB();
    public static final float FULL_VALUE = 800f;
    public static final int INT_C = loadIntC();
    public static final int INT_D = loadIntD();
    public static final int INT_E = loadIntE();
    public static final double NEAR_RANGE = 2.5;
    public static final int INT_F = loadIntF();
    public static final int INT_G = loadIntG();
    public static final int INT_H = loadIntH();
    public static final int INT_I = loadIntI();
    public static final float SCALE = 0.25f;

    private static final double MAX_RANGE = 48.0;
    public static final float FAR_RANGE = 300f;
    /**
     * Every per-player state read or write in this class goes through this one shared instance.
     */
    private static final TamperData tamper = TamperHolder.instance;

    // per player: last sent state hash and the server tick it was sent at
    private static final Map<UUID, long[]> lastSent = new HashMap<>();

    private BossPackets() {
    }

    public static void register() {
        // onRequest runs only when the message value is 1 and BossCountdown.isActive() is false; its boolean
        // result is dropped here.
        RimuNet.receive(ModePayload.TYPE, (msg, ctx) -> {
            if (((ModePayload) msg).mode() == 1 && !BossCountdown.isActive()) {
                onRequest(ctx.player());
            }
        });
    }

    /**
     * The server tick count of the player's level is the clock that sendState uses for throttling
     * and pruning.
     */
    private static long serverTicks(class_3222 player) {
        return player.method_37908().method_8503().method_3780();
    }

    /**
     * A negative dist means no valid measurement and is ignored.
     */
    static void onAttack(BossMonster boss, class_3222 player, double dist, boolean inRange, Object context) {
        if (!BossHealthGuard.isTracked(player)) {
            return;
        }
        if (dist < 0) {
            return;
        }
        // Together these checks return whenever dist is over NEAR_RANGE, whatever inRange is. For
        // example, dist 3.0 with inRange true gives near false, so both flags are false and
        // nothing is sent. Dist 2.0 with inRange false gives clean true, so the call continues
        // with inHit false.
        boolean near = dist <= NEAR_RANGE;
        boolean inHit = inRange && near;
        boolean clean = !inHit && near;
        if (!inHit && !clean) {
            return;
        }
        // Bit 1 sends event 1 carrying a value read from the player's tracked state, and bit 2
        // sends event 6 with 10. Either, both or neither can fire, but an urgent snapshot always
        // follows.
        int mask = tamper.getAttackMask(context, player, inHit);
        if ((mask & 1) != 0) {
            broadcast(player, 1,
                    tamper.getSnapshot(player.method_5667()).first());
        }
        if ((mask & 2) != 0) {
            broadcast(player, 6, 10);
        }
        sendState(player, true);
    }

    /**
     * Nothing is sent and false is returned when tamper.acceptModeRequest rejects the player. Otherwise event
     * 2 and an urgent snapshot go out before the boss, if one is found, is handed to BossTracker.onSkill.
     */
    static boolean onRequest(class_3222 player) {
        if (!tamper.acceptModeRequest(player)) {
            return false;
        }
        broadcast(player, 2, 20);
        sendState(player, true);
        BossMonster boss = findBoss(player);
        if (boss != null) {
            BossTracker.onSkill(cyou.rimuru.mrityu.boss.attack.AttackBuilder.Skill.REQUEST, boss, player);
        }
        return true;
    }

    /**
     * Event 3 goes out only when the decoded payload says so, but the urgent snapshot is sent
     * either way.
     */
    static void onPayload(class_3222 player, TamperData.TamperResult decoded) {
        if (decoded.hasEvent()) {
            broadcast(player, 3, decoded.getEventValue());
        }
        sendState(player, true);
    }

    /**
     * The pattern match both filters out non-players and binds the player. Players failing
     * BossHealthGuard.isTracked are skipped, and so is zero or negative damage.
     */
    static void onDamage(BossMonster boss, class_1297 entity) {
        if (!(entity instanceof class_3222 player) || !BossHealthGuard.isTracked(player)) {
            return;
        }
        float dmg = tamper.getShownDamage(player);
        if (dmg <= 0) {
            return;
        }
        // Math.round rounds half up, so a damage of 2.5f is reported as 3.
        broadcast(player, 7, Math.round(dmg));
        sendState(player, true);
    }

    public static void setPhase(class_3222 player, int phase) {
        tamper.setMark(player, phase);
    }

    static void applyState(class_3222 player, int flags) {
        tamper.setStateFlags(player, flags);
    }

    static boolean isTracked(class_3222 player) {
        return tamper.isMarked(player.method_5667());
    }

    /**
     * Returns null when BossHealthGuard.getOwnerId has no id for the player, and the lookup by id may also give
     * null, so callers check for it.
     */
    private static BossMonster findBoss(class_3222 player) {
        UUID id = BossHealthGuard.getOwnerId(player);
        return id == null ? null : BossRegistry.byUuid(id);
    }

    /**
     * FULL_VALUE 800f rounds to 800. When both bits are set, event 4 goes out before event 5.
     */
    static void applyFlags(class_3222 player, int flags) {
        if ((flags & 1) != 0) {
            broadcast(player, 4, Math.round(FULL_VALUE));
        }
        if ((flags & 2) != 0) {
            broadcast(player, 5, Math.round(FULL_VALUE));
            BossMonster boss = findBoss(player);
            if (boss != null) {
                BossTracker.onSkill(cyou.rimuru.mrityu.boss.attack.AttackBuilder.Skill.FLAG, boss, player);
            }
        }
    }

    /**
     * This is non-urgent, so an unchanged snapshot is dropped while it is still inside the
     * throttle interval.
     */
    static void refresh(class_3222 player) {
        sendState(player, false);
    }

    // unchanged states are only resent after a tick interval unless urgent
    private static void sendState(class_3222 player, boolean urgent) {
        // The check returns before lastSent is touched, so a player who cannot receive the packet
        // leaves no memo behind.
        if (!RimuNet.canSend(player, I1lll.PACKET)) {
            return;
        }
        TamperData.TamperSnapshot s = tamper.getSnapshot(player.method_5667());
        // The eleven fields are copied in order into the snapshot record. Its hashCode is the only
        // thing compared against the memo, so two different states with equal hashes count as
        // unchanged.
        I1lll state = new I1lll(s.flag(), s.first(), s.second(), s.third(), s.fourth(), s.fifth(),
                s.sixth(), s.seventh(), s.eighth(), s.ninth(), s.tenth());
        long at = serverTicks(player);
        int hash = state.hashCode();
        // A new memo starts with loadLongA() as its stored hash and tick 0; the int hash is
        // widened to long when compared.
        long[] memo = lastSent.computeIfAbsent(player.method_5667(), k -> new long[]{loadLongA(), 0L});
        // Urgent sends always pass. Otherwise a matching hash blocks the send while the gap is
        // below loadLongB(). For example, memo[1] 100 and at 105 give a gap of 5, which blocks
        // whenever loadLongB() is above 5.
        if (!urgent && hash == memo[0] && at - memo[1] < loadLongB()) {
            return;
        }
        // The memo is updated before the send, so the next call compares against this snapshot.
        memo[0] = hash;
        memo[1] = at;
        // Pruning runs only once more than 512 players are remembered. It removes entries whose
        // last send is more than loadLongC() ticks old.
        if (lastSent.size() > 512) {
            lastSent.values().removeIf(e -> at - e[1] > loadLongC());
        }
        RimuNet.send(player, state);
    }

    /**
     * The packet is built once and carries the player's entity id, the event code, the value and
     * the position narrowed to floats.
     */
    private static void broadcast(class_3222 player, int evt, int value) {
        I1llI packet = new I1llI(player.method_5628(), evt, value,
                (float) player.method_23317(), (float) player.method_23318(), (float) player.method_23321());
        // Only server levels are scanned; in any other level nothing is sent.
        if (player.method_37908() instanceof class_3218 level) {
            for (class_3222 other : level.method_18456()) {
                // Comparing squared distance against 48 squared, which is 2304, avoids a square
                // root. The player itself, at distance 0, is included, while players who cannot
                // receive the packet are skipped.
                if (other.method_5858(player) > MAX_RANGE * MAX_RANGE
                        || !RimuNet.canSend(other, I1llI.PACKET)) {
                    continue;
                }
                RimuNet.send(other, packet);
            }
        }
    }

    // decodes an encoded constant with a keyed linear congruential stream
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, Class<?> type, String enc) {
        Class<?> owner = lookup.lookupClass();
        // Addition binds tighter than xor, so the seed is (ownerHash*31 + nameHash) ^ 0x28e9aca.
        // The same owner and name always give the same stream.
        int key = owner.getName().hashCode() * 31 + name.hashCode() ^ 0x28e9aca;
        char[] buf = enc.toCharArray();
        // The state advances before each char, and the char is xored with bits 16 to 31 of the new
        // state.
        for (int i = 0; i < buf.length; i++) {
            key = key * 1103515245 + 12345;
            buf[i] ^= (char) (key >>> 16);
        }
        // A long is built from four decoded chars, 16 bits each, with the first char as the high
        // bits; an int is built from two chars.
        if (type == long.class) {
            return (long) buf[0] << 48 | (long) buf[1] << 32
                    | (long) buf[2] << 16 | buf[3];
        }
        if (type == int.class) {
            return buf[0] << 16 | buf[1];
        }
        // Any other requested type gets the decoded chars as an interned string.
        return new String(buf).intern();
    }

    /**
     * The first call decodes the value and stores it in slot 0. Later calls reuse the cached
     * value, or rethrow the cached LinkageError. Through keep, the first value stored in the slot
     * wins when threads race.
     */
    private static int loadIntA() {
        Linkage link = Linkage.cells.get(0);
        if (link == null) {
            try {
                link = Linkage.keep(0, Linkage.constant(handle(), MethodHandles.lookup(), "vUz", int.class, "\u498e\uad43"), null);
            } catch (LinkageError bad) {
                link = Linkage.keep(0, null, bad);
            }
        }
        return (int) link.get();
    }

    /**
     * Slot 1 holds the handle to bootstrap that every loader shares. A reflective lookup failure
     * is converted into a matching LinkageError by failure.
     */
    private static MethodHandle handle() {
        Linkage link = Linkage.cells.get(1);
        if (link == null) {
            try {
                link = Linkage.keep(1, MethodHandles.lookup().findStatic(
                        BossPackets.class, "bootstrap", type()), null);
            } catch (ReflectiveOperationException bad) {
                link = Linkage.keep(1, null, Linkage.failure(bad));
            } catch (LinkageError bad) {
                link = Linkage.keep(1, null, bad);
            }
        }
        return (MethodHandle) link.get();
    }

    /**
     * Must match bootstrap's parameters exactly, or findStatic fails with NoSuchMethodException.
     */
    private static MethodType type() {
        Class<?>[] args = {MethodHandles.Lookup.class, String.class, Class.class, String.class};
        return MethodType.methodType(Object.class, args);
    }

    /**
     * Same decode and cache steps as loadIntA, using slot 2.
     */
    private static int loadIntB() {
        Linkage link = Linkage.cells.get(2);
        if (link == null) {
            try {
                link = Linkage.keep(2, Linkage.constant(handle(), MethodHandles.lookup(), "te", int.class, "\u18f9\ucd34"), null);
            } catch (LinkageError bad) {
                link = Linkage.keep(2, null, bad);
            }
        }
        return (int) link.get();
    }

    private static int loadIntC() {
        Linkage link = Linkage.cells.get(3);
        if (link == null) {
            try {
                link = Linkage.keep(3, Linkage.constant(handle(), MethodHandles.lookup(), "SScs", int.class, "\ub088\u17de"), null);
            } catch (LinkageError bad) {
                link = Linkage.keep(3, null, bad);
            }
        }
        return (int) link.get();
    }

    private static int loadIntD() {
        Linkage link = Linkage.cells.get(4);
        if (link == null) {
            try {
                link = Linkage.keep(4, Linkage.constant(handle(), MethodHandles.lookup(), "cyb", int.class, "\ua610\u3985"), null);
            } catch (LinkageError bad) {
                link = Linkage.keep(4, null, bad);
            }
        }
        return (int) link.get();
    }

    private static int loadIntE() {
        Linkage link = Linkage.cells.get(5);
        if (link == null) {
            try {
                link = Linkage.keep(5, Linkage.constant(handle(), MethodHandles.lookup(), "MX", int.class, "\u4451\u7233"), null);
            } catch (LinkageError bad) {
                link = Linkage.keep(5, null, bad);
            }
        }
        return (int) link.get();
    }

    private static int loadIntF() {
        Linkage link = Linkage.cells.get(6);
        if (link == null) {
            try {
                link = Linkage.keep(6, Linkage.constant(handle(), MethodHandles.lookup(), "qas", int.class, "\udcab\u3a7d"), null);
            } catch (LinkageError bad) {
                link = Linkage.keep(6, null, bad);
            }
        }
        return (int) link.get();
    }

    private static int loadIntG() {
        Linkage link = Linkage.cells.get(7);
        if (link == null) {
            try {
                link = Linkage.keep(7, Linkage.constant(handle(), MethodHandles.lookup(), "Qcs", int.class, "\u880a\uf7e6"), null);
            } catch (LinkageError bad) {
                link = Linkage.keep(7, null, bad);
            }
        }
        return (int) link.get();
    }

    private static int loadIntH() {
        Linkage link = Linkage.cells.get(8);
        if (link == null) {
            try {
                link = Linkage.keep(8, Linkage.constant(handle(), MethodHandles.lookup(), "gH", int.class, "\u1df4\u7f54"), null);
            } catch (LinkageError bad) {
                link = Linkage.keep(8, null, bad);
            }
        }
        return (int) link.get();
    }

    private static int loadIntI() {
        Linkage link = Linkage.cells.get(9);
        if (link == null) {
            try {
                link = Linkage.keep(9, Linkage.constant(handle(), MethodHandles.lookup(), "EVl", int.class, "\u0126\u1543"), null);
            } catch (LinkageError bad) {
                link = Linkage.keep(9, null, bad);
            }
        }
        return (int) link.get();
    }

    /**
     * Used as the starting stored hash of each new lastSent memo.
     */
    private static long loadLongA() {
        Linkage link = Linkage.cells.get(10);
        if (link == null) {
            try {
                link = Linkage.keep(10, Linkage.constant(handle(), MethodHandles.lookup(), "bFq", long.class, "\u8b0a\ub4bb\u406b\u9712"), null);
            } catch (LinkageError bad) {
                link = Linkage.keep(10, null, bad);
            }
        }
        return (long) link.get();
    }

    /**
     * Used as the tick interval during which an unchanged non-urgent snapshot is withheld.
     */
    private static long loadLongB() {
        Linkage link = Linkage.cells.get(11);
        if (link == null) {
            try {
                link = Linkage.keep(11, Linkage.constant(handle(), MethodHandles.lookup(), "Qwj", long.class, "\ua51e\u9b7f\u6439\u0a8f"), null);
            } catch (LinkageError bad) {
                link = Linkage.keep(11, null, bad);
            }
        }
        return (long) link.get();
    }

    /**
     * Used as the age in ticks beyond which lastSent entries are pruned.
     */
    private static long loadLongC() {
        Linkage link = Linkage.cells.get(12);
        if (link == null) {
            try {
                link = Linkage.keep(12, Linkage.constant(handle(), MethodHandles.lookup(), "YcR", long.class, "\u3ff2\uc03a\u65b2\u7f6b"), null);
            } catch (LinkageError bad) {
                link = Linkage.keep(12, null, bad);
            }
        }
        return (long) link.get();
    }

    private static final class Linkage {

        /**
         * There are 13 slots: slot 0 and slots 2 to 9 hold the ints, slot 1 the bootstrap handle,
         * and slots 10 to 12 the longs.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(13);

        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only into an empty slot, and the caller receives whatever the slot
         * holds afterwards, which may be another thread's result.
         */
        static Linkage keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new Linkage(value, error));
            return cells.get(slot);
        }

        /**
         * A cached failure is rethrown on every read, so it never turns into a default value.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * The bootstrap result must be a CallSite whose target type equals args[2]. Errors pass
         * through unchanged and any other throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle boot, Object... args) {
            try {
                Object made = boot.invokeWithArguments(args);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error bad) {
                throw bad;
            } catch (Throwable bad) {
                throw new BootstrapMethodError(bad);
            }
        }

        /**
         * The handle must take at least two parameters with a Lookup first. The result is routed
         * through identity of the requested type, which unboxes it and boxes it again. A result of
         * the wrong type therefore throws ClassCastException, which is wrapped in
         * BootstrapMethodError.
         */
        static Object constant(MethodHandle boot, Object... args) {
            try {
                if (boot.type().parameterCount() < 2
                        || boot.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(boot.invokeWithArguments(args));
            } catch (Error bad) {
                throw bad;
            } catch (Throwable bad) {
                throw new BootstrapMethodError(bad);
            }
        }

        /**
         * A LinkageError cause is returned as it is. Otherwise IncompatibleClassChangeError is the
         * default, replaced by the matching error for access, method and field failures, with the
         * original cause, or the exception itself, attached.
         */
        static LinkageError failure(ReflectiveOperationException bad) {
            if (bad.getCause() instanceof LinkageError) {
                return (LinkageError) bad.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(bad.getMessage());
            if (bad instanceof IllegalAccessException) {
                error = new IllegalAccessError(bad.getMessage());
            }
            if (bad instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(bad.getMessage());
            }
            if (bad instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(bad.getMessage());
            }
            error.initCause(bad.getCause() == null ? bad : bad.getCause());
            return error;
        }

        /**
         * The unchecked cast lets any throwable escape without being declared. The method never
         * returns normally, and its return type only lets callers write throw pass(x).
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable bad) throws T {
            throw (T) bad;
        }
    }
}
