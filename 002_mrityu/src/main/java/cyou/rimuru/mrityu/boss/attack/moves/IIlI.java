/*
 * Builds a four-round boss attack and hands it to the boss API. Each round adds trap layers whose
 * positions and settings are computed from a runtime context only when the builder calls them.
 * Each trap sits at an origin shifted by half the round's size times its layer index, and the
 * round number sets the trap's size and height. Several numbers and strings passed to the builder
 * come from decoding calls whose results or errors are cached in a shared atomic array, so a
 * failure is kept and rethrown on each later read.
 */
package cyou.rimuru.mrityu.boss.attack.moves;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import cyou.rimuru.mrityu.boss.attack.II1l;
import cyou.rimuru.mrityu.boss.attack.IIII;
import cyou.rimuru.mrityu.boss.attack.IIIl;
import cyou.rimuru.mrityu.boss.attack.IIll;
import cyou.rimuru.mrityu.boss.attack.IlII;
import cyou.rimuru.mrityu.boss.attack.IlIl;
import net.minecraft.class_243;

// The class name is part of the key used to decode the constants below.
public final class IIlI {
    /**
     * The class holds only static members, and the private constructor stops it from being
     * instantiated.
     */
    private IIlI() {}

    // Trap sizes: tier 4 and above = 8, lower tiers = 9.
    public static final double  SCALE               = 1.0;
    public static final double  RANGE               = 64.0;
    public static final double  SPEED               = 250.0;
    public static final double  DAMAGE              = 17.9;
    /**
     * This is resolved during class initialization, so a decoding error thrown here stops the
     * class from initializing.
     */
    public static final int     ID                  = constant0();
    private static final double COOLDOWN            = 12.0;
    private static final double RADIUS              = 128.0;

    public static double sizeFor(int tier)    { return tier >= 4 ? 8.0 : 9.0; }
    public static double heightFor(int tier)  { return tier >= 4 ? 1.5 : 2.0; }
    /**
     * Both sizes give the same result after the cast: 8 / 2 = 4 and 9 / 2 = 4.5 truncated to 4, so
     * this is 4 for every tier.
     */
    public static int    halfSize(int tier)   { return (int) (sizeFor(tier) / 2.0); }

    public static class_243 offset(class_243 origin, int variant, int side) {
        // The variant parameter receives the round number, which only sets the size. With side 2,
        // o = 4 * 2 = 8, and side 0 gives 0, so the first layer gets the origin's own coordinates.
        int o = halfSize(variant) * side;
        // o is passed as the first and third arguments and 0.0 as the second, so layers move
        // equally along two axes and are not shifted on the middle one.
        return origin.method_1031(o, 0.0, o);
    }

    public static int variant(long seed, int type) {
        // Type 0 returns the value derived from the seed unchanged. Any other type is combined
        // with that value and a decoded int.
        int base = IIll.do__3(seed);
        return type == 0 ? base : IIll.do_(type, constant5(), base);
    }

    private static II1l.IlIl createConfig(int tier, int variant) {
        // The tier picks the size and height, and the variant goes in the second slot. Every other
        // stat is a fixed constant of this class.
        return new II1l.IlIl(
            0, variant, sizeFor(tier),
            heightFor(tier), SCALE, RANGE, SPEED, DAMAGE, false, COOLDOWN,
            0, 0.0, 0.0);
    }

    // Adds every trap of a round twice, once per builder side.
    private static void addLayers(IlII.IIIl builder, int count, int[] trapVariants, float[] radii) {
        for (int i=0; i<2; i++) {
            // The first pass calls for__2 before adding its traps and the second calls if__2, so
            // the same traps are added once for each builder side.
            if (i==0) builder.for__2(); else builder.if__2();
            for (int j=0; j<trapVariants.length; j++) {
                // The lambdas can only capture effectively final values, and j keeps changing, so
                // its value is copied into index for each trap.
                int index=j;
                // radii is read with the same index as trapVariants, so it must be at least as
                // long, or an ArrayIndexOutOfBoundsException is thrown.
                builder.do__12(trapVariants[j], 26,
                    (ctx) -> firstShape(ctx, count, index), radii[j], 0.0, 0);
                builder.do__14(trapVariants[j],
                    (ctx) -> secondShape(ctx, count, index));
            }
        }
    }

    /**
     * The seed is ctx.do__7() times one decoded long plus another, and it wraps on long overflow.
     * The layer index i is both the offset side and the variant type, so layer 0 keeps the seed's
     * base variant at the unshifted origin.
     */
    private static II1l firstShape(IlII.II11 ctx, int count, int i) {
        return new II1l.IIIl(offset(originOf(ctx), count, i),
            createConfig(count, variant(ctx.do__7() * constant6() + constant7(), i)));
    }

    /**
     * This works like firstShape but uses a different pair of decoded longs for the seed. It
     * passes the position as a one-element array, along with RADIUS (128), to IIIl.do__8 and
     * returns nothing.
     */
    private static void secondShape(IlII.II11 ctx, int count, int i) {
        class_243 off = offset(originOf(ctx), count, i);
        IIIl.do__8(ctx.do_(), createConfig(count, variant(ctx.do__7() * constant8() + constant9(), i)),
            ctx.do__2(), new class_243[]{off}, RADIUS);
    }

    private static class_243 originOf(IlII.II11 ctx) {
        class_243[] positions = ctx.do__3();
        // The first stored position is used only when the array is non-null, non-empty and its
        // first entry is non-null. Otherwise the position comes from ctx.do__2().
        if (positions != null && positions.length > 0 && positions[0] != null) return positions[0];
        return ctx.do__2().for__2();
    }

    public static void perform(IlIl bossApi) {
        // The chain starting here sets up round 1 with the values 44 and 72 and the value passed
        // as -44. Each for_(n) call below opens round n with its own values before its layers are
        // added.
        IlII.IIIl attack = IlII.do__21(
            IlII.IllI.for_,
            4,
            constant4())
            .do__2(constant2(), constant3())
            .do__3(constant1())
            .do__4(44)
            .if_(72)
            .do__5(IIII.if_(-44));

        // Round 1 has one layer at variant 0 with radius 20.
        addLayers(attack, 1, new int[]{0}, new float[]{20f});
        attack.for_(2).do__4(42).if_(72).do__5(IIII.if_(-42));
        addLayers(attack, 2, new int[]{0, 18}, new float[]{10f, 10f});
        attack.for_(3).do__4(40).if_(90).do__5(IIII.if_(-40));
        addLayers(attack, 3, new int[]{0, 16, 32}, new float[]{7f, 7f, 6f});
        // Rounds 3 and 4 share settings and layer lists, but the round number still changes the
        // traps: round 3 gets size 9 and height 2.0, and round 4 gets size 8 and height 1.5.
        attack.for_(4).do__4(40).if_(90).do__5(IIII.if_(-40));
        addLayers(attack, 4, new int[]{0, 16, 32}, new float[]{7f, 7f, 6f});

        // Rounds 1 to 4 are passed to if__4 in the finishing chain, and the built result is
        // submitted through the boss API.
        bossApi.do__6(
            attack
                .do__7()
                .if__4(1, 2, 3, 4)
                .int__2()
                .new_()
                .try_()
                .byte_()
                .case_());
    }

    // Decodes an encoded constant, keyed by the calling class and the given name.
    private static Object q(MethodHandles.Lookup lookup, String name, Class<?> type, String encoded) {
        // The + is applied before the ^, so the seed is (class-name hash * 31 + name hash) XOR the
        // constant, with int overflow wrapping.
        int state = lookup.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0xdae6c2db;
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // Each step advances the state and XORs the character with the state's top 16 bits,
            // and the compound assignment narrows the result back to a char.
            state = state * 1103515245 + 12345;
            chars[i] ^= state >>> 16;
        }
        if (type == long.class) {
            // A long is built from the first four decoded characters, highest 16 bits first, so
            // the encoded text must have at least four characters or indexing fails.
            return (long) chars[0] << 48 | (long) chars[1] << 32 | (long) chars[2] << 16 | chars[3];
        }
        if (type == int.class) {
            // An int needs at least two characters: the first supplies the high 16 bits and the
            // second the low 16.
            return chars[0] << 16 | chars[1];
        }
        return new String(chars).intern();
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the decoding handle. The handle, or the error from finding it, is cached
        // after the first attempt, so every later call returns the same handle or rethrows the
        // same error.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                // The handle being looked up is a static method of this class whose signature
                // matches q: lookup, name, type and encoded text, returning Object.
                MethodHandle bootstrap = MethodHandles.lookup().findStatic(
                    IIlI.class, "", MethodType.methodType(Object.class,
                        MethodHandles.Lookup.class, String.class, Class.class, String.class));
                linked = Linkage.keep(1, bootstrap, null);
            } catch (ReflectiveOperationException exception) {
                // A reflective failure is turned into the matching LinkageError, so callers only
                // ever see errors.
                linked = Linkage.keep(1, null, Linkage.failure(exception));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static int constant0() {
        // Cell 0 caches this int. Asking for int.class makes the decoder use its two-character
        // branch, and the stored boxed value is unboxed on return.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                Object value = Linkage.constant(bootstrapHandle(),
                    MethodHandles.lookup(), "", int.class, "");
                linked = Linkage.keep(0, value, null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        return (int) linked.get();
    }

    private static String constant1() {
        // Cell 2 caches this string, and later calls reuse the cached value or rethrow the cached
        // error.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                Object value = Linkage.constant(bootstrapHandle(),
                    MethodHandles.lookup(), "", String.class, "");
                linked = Linkage.keep(2, value, null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant2() {
        // Cell 3 caches this string using the same pattern.
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                Object value = Linkage.constant(bootstrapHandle(),
                    MethodHandles.lookup(), "", String.class, "");
                linked = Linkage.keep(3, value, null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant3() {
        // Cell 4 caches this string.
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                Object value = Linkage.constant(bootstrapHandle(),
                    MethodHandles.lookup(), "", String.class, "");
                linked = Linkage.keep(4, value, null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant4() {
        // Cell 5 caches this string.
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                Object value = Linkage.constant(bootstrapHandle(),
                    MethodHandles.lookup(), "", String.class, "");
                linked = Linkage.keep(5, value, null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        return (String) linked.get();
    }

    private static int constant5() {
        // Cell 6 caches this int, which variant uses for non-zero types.
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                Object value = Linkage.constant(bootstrapHandle(),
                    MethodHandles.lookup(), "", int.class, "");
                linked = Linkage.keep(6, value, null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        return (int) linked.get();
    }

    private static long constant6() {
        // Cells 7 to 10 cache longs that are decoded with the four-character branch. This one and
        // the next form the firstShape seed, and the last two form the secondShape seed.
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                Object value = Linkage.constant(bootstrapHandle(),
                    MethodHandles.lookup(), "", long.class, "");
                linked = Linkage.keep(7, value, null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        return (long) linked.get();
    }

    private static long constant7() {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                Object value = Linkage.constant(bootstrapHandle(),
                    MethodHandles.lookup(), "", long.class, "");
                linked = Linkage.keep(8, value, null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        return (long) linked.get();
    }

    private static long constant8() {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                Object value = Linkage.constant(bootstrapHandle(),
                    MethodHandles.lookup(), "", long.class, "");
                linked = Linkage.keep(9, value, null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        return (long) linked.get();
    }

    private static long constant9() {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                Object value = Linkage.constant(bootstrapHandle(),
                    MethodHandles.lookup(), "", long.class, "");
                linked = Linkage.keep(10, value, null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        return (long) linked.get();
    }

    // Lazily resolved cells; each holds either a value or the error raised while resolving it.
    private static final class Linkage {
        /**
         * Index 1 holds the decoding handle and indices 0 and 2 to 10 hold the ten constants, so
         * there are 11 slots.
         */
        private static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(11);

        private final Object value;
        private final LinkageError error;

        private Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        private static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet stores only into an empty cell, and the cell is read again afterwards.
            // Threads racing on the same cell therefore all get the first stored result, even if
            // each of them computed its own.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        private Object get() {
            // A stored error is thrown again on every read, and it is the same instance each time.
            if (error != null) throw error;
            return value;
        }

        private static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The handle must take at least two parameters with Lookup first, otherwise it is
                // rejected before being invoked.
                if (bootstrap.type().parameterCount() < 2
                    || !MethodHandles.Lookup.class.equals(bootstrap.type().parameterType(0))) {
                    throw new BootstrapMethodError();
                }
                Object constant = bootstrap.invokeWithArguments(arguments);
                // The result passes through an identity handle for the requested type, so a value
                // that cannot convert to that type throws and is reported as a
                // BootstrapMethodError.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(constant);
            } catch (Throwable throwable) {
                // Errors pass through unchanged, and every other throwable is wrapped in a
                // BootstrapMethodError.
                if (throwable instanceof Error) throw (Error) throwable;
                throw new BootstrapMethodError(throwable);
            }
        }

        private static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object callSite = bootstrap.invokeWithArguments(arguments);
                // The result must be a CallSite whose target type equals arguments[2], otherwise
                // it fails with the same wrapping.
                if (!(callSite instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) callSite).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Throwable throwable) {
                if (throwable instanceof Error) throw (Error) throwable;
                throw new BootstrapMethodError(throwable);
            }
        }

        private static LinkageError failure(ReflectiveOperationException exception) {
            // An existing LinkageError cause is returned as it is. Otherwise the later checks
            // replace the default IncompatibleClassChangeError with a more specific error type.
            if (exception.getCause() instanceof LinkageError) return (LinkageError) exception.getCause();
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) error = new IllegalAccessError(exception.getMessage());
            if (exception instanceof NoSuchMethodException) error = new NoSuchMethodError(exception.getMessage());
            if (exception instanceof NoSuchFieldException) error = new NoSuchFieldError(exception.getMessage());
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        /**
         * The cast to T is erased at runtime, so any throwable, including a checked exception, is
         * rethrown without being declared. The method never returns normally.
         */
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
