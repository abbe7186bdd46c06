/*
 * Plays client-side countdown sounds for a block position while the local player is within range
 * 6.0 of it. playCountdown compares the from and to values, after a possible override by mode and
 * phase, and picks the sounds. It hands each name to playSound, which builds an identifier and
 * plays it only if the sound manager resolves it. Names come from the constant$ accessors, which
 * link K through a method handle on first use and keep the result, or the failure, in shared
 * Linkage$ cells.
 */
package cyou.rimuru.mrityu.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_1109;
import net.minecraft.class_1113;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3419;

public final class CountdownSound {
    private CountdownSound() {
    }

    /**
     * Does nothing when there is no player or pos is -1. A rising count plays per-second sounds, a
     * falling count plays one sound per tier dropped, and an equal count plays nothing.
     */
    public static void playCountdown(class_310 client, int pos, int from, int to, int mode, int phase, boolean announce) {
        if (client.field_1724 == null || pos == -1) {
            return;
        }
        // The value is compared with range * range, 36, so it is treated as a squared distance and
        // no square root is taken.
        double range = 6.0;
        if (client.field_1724.method_73189().method_1025(class_243.method_24953(MathUtil.blockPos(pos))) > range * range) {
            return;
        }
        // Only mode 1 in phase 2, with to replaced by 64, and phase 1, with to unchanged, go on;
        // any other phase returns without sound.
        if (mode == 1 && phase == 2) {
            to = 64;
        } else if (phase != 1) {
            return;
        }
        // Each second from from + 1 to to inclusive gets the base sound; e.g. from 3 and to 5 play
        // it for seconds 4 and 5.
        if (to > from) {
            for (int second = from + 1; second <= to; ++second) {
                CountdownSound.playSound(client, constant$0());
                int words = MathUtil.tierOf(second);
                // pair holds only when second equals MathUtil.tierStart of tier words - 1; then a
                // sound named constant$1 followed by the tier number plays.
                boolean pair = words > 0 && second == MathUtil.tierStart(words - 1);
                if (pair) {
                    CountdownSound.playSound(client, constant$1() + words);
                }
                // The third sound plays for second 1, or for a pair whose tier is below 12.
                if (second != 1 && (!pair || words >= 12)) continue;
                CountdownSound.playSound(client, constant$2());
            }
            return;
        }
        if (to < from) {
            if (announce) {
                CountdownSound.playSound(client, constant$3());
            }
            // One sound per tier between them: tiers 2 and 5 give three plays, and equal tiers
            // give none.
            for (int words = MathUtil.tierOf(to); words < MathUtil.tierOf(from); ++words) {
                CountdownSound.playSound(client, constant$4());
            }
        }
    }

    private static void playSound(class_310 client, String name) {
        // The namespace comes from constant$5 and the path is constant$6 followed by name, so all
        // these sounds share one prefix.
        class_2960 id = class_2960.method_60655(constant$5(), constant$6() + name);
        // A null from method_4869 skips the play.
        if (client.method_1483().method_4869(id) == null) {
            return;
        }
        // Volume and pitch are both 1.0, and the position arguments are zeros.
        client.method_1483().method_4873(new class_1109(id, class_3419.field_15245, 1.0f, 1.0f, class_1113.method_43221(), false, 0, class_1113.class_1114.field_5478, 0.0, 0.0, 0.0, true));
    }

    // Decodes an encoded constant; bootstrap for the constant$ accessors below.
    private static Object K(MethodHandles.Lookup lookup, String name, Class type, String encoded) {
        // + binds tighter than ^, so the seed is (classHash * 31 + nameHash) ^ mask, with int
        // wraparound. It depends on this class's name, so renaming or moving the class changes
        // every decoded constant.
        int seed = lookup.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0xb12d615c;
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            // Each char is XORed with the top 16 bits of the next linear congruential step; the
            // keystream depends only on the seed, so applying it twice returns the input.
            seed = seed * 1103515245 + 12345;
            chars[index] ^= seed >>> 16;
        }
        // long packs four chars and int two, high half first; e.g. chars 0x0001 and 0x0002 give
        // int 65538. Shorter input throws ArrayIndexOutOfBoundsException.
        if (type == long.class) {
            return (long) chars[0] << 48 | (long) chars[1] << 32 | (long) chars[2] << 16 | chars[3];
        }
        if (type == int.class) {
            return chars[0] << 16 | chars[1];
        }
        return new String(chars).intern();
    }

    /**
     * The first call links through handle$0 and stores the result in cell 0; later calls reuse the
     * cell, and a cached LinkageError is rethrown each time.
     */
    private static String constant$0() {
        Linkage$ linked = Linkage$.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage$.keep(0,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(0, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 1 holds the handle to K; a reflective failure is converted by failure into a matching
     * LinkageError before it is cached.
     */
    private static MethodHandle handle$0() {
        Linkage$ linked = Linkage$.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage$.keep(1, MethodHandles.lookup().findStatic(CountdownSound.class, "K", type$0()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage$.keep(1, null, Linkage$.failure(error));
            } catch (LinkageError error) {
                linked = Linkage$.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType type$0() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, Class.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Same pattern, with one cell per accessor: cells 2 to 7 serve constant$1 to constant$6.
     */
    private static String constant$1() {
        Linkage$ linked = Linkage$.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage$.keep(2,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(2, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant$2() {
        Linkage$ linked = Linkage$.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage$.keep(3,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(3, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant$3() {
        Linkage$ linked = Linkage$.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage$.keep(4,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(4, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant$4() {
        Linkage$ linked = Linkage$.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage$.keep(5,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(5, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant$5() {
        Linkage$ linked = Linkage$.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage$.keep(6,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(6, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant$6() {
        Linkage$ linked = Linkage$.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage$.keep(7,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(7, null, error);
            }
        }
        return (String) linked.get();
    }

    // Caches each linked constant or the error raised while linking it.
    private static final class Linkage$ {
        /**
         * Eight slots: cell 1 for the handle and seven for the constant$ accessors. A slot never
         * changes once it is set.
         */
        static final AtomicReferenceArray<Linkage$> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        Linkage$(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage$ keep(int cell, Object value, LinkageError error) {
            // Only the first writer fills a cell; a losing thread returns the winner's entry, so
            // all callers see one outcome.
            cells.compareAndSet(cell, null, new Linkage$(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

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
         * The bootstrap must take a Lookup first and at least two parameters. The identity handle
         * for arguments[2] casts the result, so a type mismatch raises ClassCastException, which
         * is wrapped as BootstrapMethodError.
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
         * A LinkageError cause is returned as is. Otherwise the exception kind maps to its Error
         * counterpart, defaulting to IncompatibleClassChangeError; e.g. a NoSuchMethodException
         * with no cause becomes a NoSuchMethodError caused by it.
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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
