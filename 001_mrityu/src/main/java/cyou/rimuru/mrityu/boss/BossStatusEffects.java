/*
 * Puts marks and a pair of status effects on living entities and answers whether a mark is still
 * active, which in turn chooses a speed factor. Players are marked and checked through
 * BossPackets; other entities get an expiry world time in a UUID-keyed map that is pruned once it
 * grows past 256 entries. The three public flag constants and the mark duration are decoded once
 * by a static bootstrap and cached in an atomic cell array; the flag constants are read during
 * class initialisation.
 */
package cyou.rimuru.mrityu.boss;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_3222;

/**
 * Marks and movement-locking effects that boss attacks put on living entities.
 */
public final class BossStatusEffects {

    /**
     * Evaluated during class initialisation, so a failure to decode surfaces the first time the
     * class is used.
     */
    public static final int MARK_FLAG = constant$0();
    public static final int EFFECT_FLAG = constant$1();
    public static final int FULL_FLAGS = constant$2();

    /**
     * Factor returned by speedFactor while a mark is active.
     */
    public static final float SPEED_BOOST = 1.2f;

    // Mark expiry times of non-player entities, keyed by UUID; players are tracked by BossEffectSync.
    private static final Map<UUID, Long> expiries = new HashMap<>();

    private BossStatusEffects() {
    }

    /**
     * Bit 1 of flags applies a mark and bit 2 applies the two status effects; both bits may be set
     * at once, and other bits are ignored here.
     */
    static void applyEffects(class_1309 target, int flags, long now) {
        if ((flags & 1) != 0) {
            if (target instanceof class_3222 player) {
                // Players are not stored in the map; BossPackets.setPhase is called with 120
                // instead.
                BossPackets.setPhase(player, 120);
            } else {
                // A repeated mark overwrites the entry, so the expiry is counted from the latest
                // call.
                expiries.put(target.method_5667(), now + constant$3());
            }
        }
        if ((flags & 2) != 0) {
            // Both effects last 30 ticks; the amplifiers are 6 and 128, and the trailing booleans
            // differ only in the last argument.
            target.method_6092(new class_1293(class_1294.field_5909, 30, 6, false, false, true));
            target.method_6092(new class_1293(class_1294.field_5913, 30, 128, false, false, false));
        }
        // Pruning runs only after a mark leaves more than 256 entries, and then removes every
        // entry whose expiry is already earlier than now.
        if (expiries.size() > 256) {
            expiries.values().removeIf(expiry -> expiry < now);
        }
    }

    public static boolean isActive(class_1309 target, long now) {
        // Players are answered by BossPackets.isTracked, with no time check here.
        if (target instanceof class_3222 player) {
            return BossPackets.isTracked(player);
        }
        Long expiry = expiries.get(target.method_5667());
        // The check is inclusive, so a mark is still active on its expiry tick.
        return expiry != null && expiry >= now;
    }

    static float speedFactor(class_1309 target, long now) {
        // Returns SPEED_BOOST while active and 1.0 otherwise.
        return isActive(target, now) ? SPEED_BOOST : 1.0f;
    }

    // Bootstrap that decodes the encoded constants of this class.
    private static Object decode(MethodHandles.Lookup lookup, String name, Class type, String data) {
        // With + binding tighter than ^, the seed is (class-name hash * 31 + name hash) XOR this
        // class's mask.
        int seed = lookup.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0xbff2fd88;
        char[] chars = data.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            // Int overflow in this generator step is intended wrapping; its upper 16 bits are
            // XORed into each char.
            seed = seed * 1103515245 + 12345;
            chars[index] ^= seed >>> 16;
        }
        if (type == long.class) {
            // Four chars are packed into a long, first char highest.
            return (long) chars[0] << 48 | (long) chars[1] << 32 | (long) chars[2] << 16 | chars[3];
        }
        if (type == int.class) {
            // Two chars form an int, first char in the high half.
            return chars[0] << 16 | chars[1];
        }
        // Other types get the decoded chars back as an interned String.
        return new String(chars).intern();
    }

    private static int constant$0() {
        // Cell 0; the first resolution or failure is kept, and a cached failure is rethrown on
        // every later call.
        Linkage$ linked = Linkage$.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage$.keep(0,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", int.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(0, null, error);
            }
        }
        return (int) linked.get();
    }

    private static MethodHandle handle$0() {
        // Cell 1 holds the handle to decode that every constant here resolves through.
        Linkage$ linked = Linkage$.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage$.keep(1, MethodHandles.lookup().findStatic(BossStatusEffects.class, "decode", type$0()), null);
            } catch (ReflectiveOperationException error) {
                // Reflection exceptions become matching LinkageErrors before caching.
                linked = Linkage$.keep(1, null, Linkage$.failure(error));
            } catch (LinkageError error) {
                linked = Linkage$.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType type$0() {
        // Must match decode's signature for findStatic to succeed.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, Class.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static int constant$1() {
        // Cell 2; same lazy resolve-and-cache path as constant$0.
        Linkage$ linked = Linkage$.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage$.keep(2,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", int.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(2, null, error);
            }
        }
        return (int) linked.get();
    }

    private static int constant$2() {
        // Cell 3; same lazy path.
        Linkage$ linked = Linkage$.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage$.keep(3,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", int.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(3, null, error);
            }
        }
        return (int) linked.get();
    }

    private static long constant$3() {
        // Cell 4; resolved as a long and added to now to give a non-player's mark expiry.
        Linkage$ linked = Linkage$.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage$.keep(4,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", long.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(4, null, error);
            }
        }
        return (long) linked.get();
    }

    // Caches each resolved constant, or the linkage failure that resolving it raised.
    private static final class Linkage$ {
        /**
         * Slot 1 is the handle; slots 0, 2, 3 and 4 are the decoded constants.
         */
        static final AtomicReferenceArray<Linkage$> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        Linkage$(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage$ keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps the first entry stored, so racing threads all end up reading the
            // same one.
            cells.compareAndSet(cell, null, new Linkage$(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // A cached failure is thrown again on each read.
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // The result must be a CallSite whose target type equals the third argument.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                // Errors pass through; other throwables are wrapped in BootstrapMethodError.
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
                // An identity handle of the requested type converts the result, so an
                // unconvertible value fails here.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned directly.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // Starts as IncompatibleClassChangeError and is replaced by the matching subclass for
            // access, method or field failures.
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
            // Keeps the underlying cause, falling back to the exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // The unchecked cast lets a checked throwable escape undeclared.
            throw (T) thrown;
        }
    }
}
