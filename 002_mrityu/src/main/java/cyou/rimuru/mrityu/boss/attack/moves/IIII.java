/*
 * Builds one boss attack out of two groups of rings, and supplies the callbacks that place, fill
 * and close each ring. do_ configures an IlII.IIIl builder. addRing then registers a createTarget
 * and a fillRing callback for each ring under that ring's offset, and the built result goes to the
 * manager. Both callbacks take a radius from do__2 and two angles from do__3, which derives them
 * from a seed computed off the callback context. Several values are encoded constants that are
 * decoded once through a method-handle bootstrap and cached per slot in Linkage.
 */
package cyou.rimuru.mrityu.boss.attack.moves;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import cyou.rimuru.mrityu.boss.attack.II1l;
import cyou.rimuru.mrityu.boss.attack.IIIl;
import cyou.rimuru.mrityu.boss.attack.IIll;
import cyou.rimuru.mrityu.boss.attack.IlII;
import cyou.rimuru.mrityu.boss.attack.IlIl;
import net.minecraft.class_243;

public final class IIII {

    /**
     * Resolved during class initialization through slots 0, 2, 3 and 4 of Linkage.cells, so a
     * failed link surfaces when the class is first used.
     */
    public static final String do_ = constant0();
    public static final int do__2 = constant1();
    public static final int if_ = constant2();
    public static final int for_ = constant3();
    /**
     * About 16.04 degrees. It is the base angular tolerance in fillRing and is also handed to
     * every II1l.IlII that createTarget builds.
     */
    public static final double do__3 = Math.toDegrees(0.28);

    private static final double RADIUS_LARGE = 12.0;

    private static final double RADIUS_MEDIUM = 7.0;

    private static final double RADIUS_SMALL = 4.0;

    /**
     * Angle added per ring index, with a seed-chosen sign, so successive rings turn in quarter
     * steps.
     */
    private static final double ANGLE_STEP = 90.0;

    /**
     * Bound of the random angular jitter on the second angle of each ring.
     */
    private static final double SPREAD = 10.0;

    private static final double PULSE = 1.2;

    private static final double THICKNESS = 4.0;

    private static final double LENGTH = 12.0;

    /**
     * Passed to IIIl.do__7 when a ring is filled.
     */
    private static final double SPEED = 0.75;

    /**
     * Arc length used in fillRing to widen the tolerance on small rings.
     */
    private static final double SCALE = 1.0;

    private IIII() {}

    public static void do_(IlIl manager) {
        // anchorA holds the builder returned at the end of this chain. The second stage below
        // calls more setters on it without reassigning it.
        IlII.IIIl anchorA = IlII.do__21(IlII.IllI.if_, 11, constant7())
                .do__2(constant5(), constant6())
                .do__3(constant4())
                .do__4(30)
                .if_(72)
                .do__5(cyou.rimuru.mrityu.boss.attack.IIII.do__2(-24, 0.0F));
        // First group: rings 0 and 1 (radii 12 and 7) are keyed at 0 and 16, and the group's
        // closing callbacks are keyed at 32 with sample step 7.
        addRing(anchorA, new int[]{0, 16}, new int[]{40, 24}, new float[]{5.0f, 5.0f}, 32, 7.0f);

        anchorA.for_(2)
                .do__4(26)
                .if_(80)
                .do__5(cyou.rimuru.mrityu.boss.attack.IIII.do__2(-24, 0.0F));
        // Second group adds ring 2 (radius 4) at 24, and moves the closing callbacks to 36 with
        // sample step 5.
        addRing(anchorA, new int[]{0, 16, 24}, new int[]{44, 28, 20}, new float[]{4.0f, 4.0f, 4.0f}, 36, 5.0f);

        // The built result reaches the manager only after both groups are registered.
        manager.do__6(anchorA.do__7()
                .if__4(3, 4)
                .byte_()
                .case_());
    }

    /**
     * Any value at or below 0 gives 12, exactly 1 gives 7, and anything higher gives 4, so a
     * negative index behaves like ring 0.
     */
    public static double do__2(int xOffset) {
        if (xOffset <= 0) return RADIUS_LARGE;
        if (xOffset == 1) return RADIUS_MEDIUM;
        return RADIUS_SMALL;
    }

    /**
     * Writes two angles into out, which must have length 2 or more, and returns that same array.
     * All inputs come from the hash of seed, so the result depends only on seed and xOffset and
     * the IIll helpers.
     */
    public static double[] do__3(long seed, int xOffset, double[] out) {
        int hash = IIll.do__3(seed);
        double baseAngle = 360.0 * IIll.do__2(0, 0, hash, 0);
        // A coin flip on a second hash sample picks the sign of the quarter step.
        double direction = IIll.do__2(0, 0, hash, 1) < 0.5 ? -ANGLE_STEP : ANGLE_STEP;
        // Jitter is scaled to plus or minus SPREAD when the sample lies in [0, 1). It uses xOffset
        // + 1 so each ring gets its own jitter.
        double randomOffset = (IIll.do__2(xOffset + 1, 0, hash, 2) - 0.5) * 2.0 * SPREAD;
        // Example: base 30, direction +90, xOffset 2 gives center 210. The second angle is then
        // built from 390 plus jitter before II1l.do__17.
        double center = baseAngle + direction * xOffset;
        out[0] = II1l.do__17(center);
        out[1] = II1l.do__17(center + 180.0 + randomOffset);
        return out;
    }

    /**
     * Registers the rings in two phases, first after anchor.for__2() and then after
     * anchor.if__2(). xOffsets drives the loop, so zOffsets and lengths need at least as many
     * entries or indexing throws.
     */
    private static void addRing(IlII.IIIl anchor, int[] xOffsets, int[] zOffsets, float[] lengths,
            int maxPoints, float sampleStep) {
        for (int phase = 0; phase < 2; phase++) {
            if (phase == 0) {
                anchor.for__2();
            } else {
                anchor.if__2();
            }
            for (int i = 0; i < xOffsets.length; i++) {
                // The lambdas need an effectively final copy of the loop index.
                final int ringIndex = i;
                anchor.do__12(xOffsets[i], zOffsets[i], context -> createTarget(context, ringIndex),
                        lengths[i], 0.0, 0);
                // The fill callback is keyed at the same offset as that ring's target.
                anchor.do__14(xOffsets[i], context -> fillRing(context, ringIndex));
            }
            // Once all rings in a phase are set, one more entry spans radius 0 to RADIUS_LARGE,
            // and finish runs at the same maxPoints key.
            anchor.do__11(maxPoints,
                    8,
                    new II1l.IIl1(0, RADIUS_LARGE),
                    sampleStep,
                    0.0,
                    0);
            anchor.do__14(maxPoints, IIII::finish);
        }
    }

    private static II1l createTarget(IlII.II11 ctx, int ringIndex) {
        // Long arithmetic wraps on overflow. It uses different constants from fillRing's seed, so
        // target angles and fill angles are seeded separately.
        long seed = ctx.do__7() * constant8() + constant9();
        double[] angles = do__3(seed, ringIndex, new double[2]);
        double radius = do__2(ringIndex);
        // do__3 here is the double field, not the method; Java tells the two apart by use.
        return new II1l.IlII(0, radius, 0.0, radius, PULSE, THICKNESS, LENGTH, angles, do__3);
    }

    /**
     * Uses the first entry of ctx.do__3() when that array is non-null, non-empty and its first
     * entry is set. Otherwise it falls back to ctx.do__2().for__2().
     */
    private static class_243 resolveCenter(IlII.II11 ctx) {
        class_243[] base = ctx.do__3();
        if (base != null && base.length > 0 && base[0] != null) {
            return base[0];
        }
        return ctx.do__2().for__2();
    }

    private static void fillRing(IlII.II11 ctx, int ringIndex) {
        class_243 center = resolveCenter(ctx);
        double radius = do__2(ringIndex);
        long seed = ctx.do__7() * constant10() + constant11();
        double[] angles = do__3(seed, ringIndex, new double[2]);
        // The added term is the angle whose arc at this radius is SCALE long. Radius 12 gives
        // about 16.04 + 4.77 = 20.81 degrees, and radius 4 gives about 16.04 + 14.32 = 30.37
        // degrees.
        double tolerance = do__3 + Math.toDegrees(SCALE / radius);
        IIIl.do__7(ctx.do_(), center, radius, SPEED, 2, (x, z) -> {
            // Adding 0.5 measures from the middle of the x/z cell, against the center's field_1352
            // and field_1350 components. y is held at 0.
            class_243 point = new class_243(x + 0.5 - center.field_1352, 0.0, z + 0.5 - center.field_1350);
            double horizontal = II1l.do__16(point, ctx.do__2());
            for (double target : angles) {
                // A cell is accepted when its angle, after II1l.do__17, lies within tolerance of
                // either ring angle.
                if (Math.abs(II1l.do__17(horizontal - target)) <= tolerance) {
                    return true;
                }
            }
            return false;
        });
    }

    /**
     * Always uses RADIUS_LARGE, so it covers the whole area of the largest ring.
     */
    private static void finish(IlII.II11 ctx) {
        IIIl.do__9(ctx.do_(), resolveCenter(ctx), RADIUS_LARGE, null);
    }

    // Bootstrap that decodes an encoded constant into the requested type.
    private static Object qRr(java.lang.invoke.MethodHandles.Lookup callerLookup, String name, Class<?> expected, String encoded) {
        // Operator precedence makes this (classHash * 31 + nameHash) XOR the mask, so the key
        // depends on both the caller class and the name.
        int state = callerLookup.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0xfe45d7ee;
        char[] source = encoded.toCharArray();
        for (int i = 0; i < source.length; i++) {
            // A linear congruential step runs before each char, and the char is XORed with the
            // state's upper 16 bits.
            state = state * 1103515245 + 12345;
            source[i] ^= (char) (state >>> 16);
        }
        // Packs the first four decoded chars big-endian, 16 bits each, so encoded needs at least
        // four chars.
        if (expected == long.class) {
            return ((long) source[0] << 48) | ((long) source[1] << 32) | ((long) source[2] << 16) | (long) source[3];
        }
        // Two chars form the int. Chars widen without sign, so source[0] gives the high half
        // unchanged.
        if (expected == int.class) {
            return (source[0] << 16) | source[1];
        }
        return new String(source).intern();
    }

    /**
     * Slot 0 holds either the decoded value or the LinkageError from linking it. A cached error is
     * rethrown by get on every later call.
     */
    private static String constant0() {
        Linkage cached = Linkage.cells.get(0);
        if (cached != null) {
            return (String) cached.get();
        }
        try {
            // keep stores only into an empty slot, so under a race every caller gets whichever
            // value landed first.
            return (String) Linkage.keep(0, Linkage.constant(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", String.class, ""), null).get();
        } catch (LinkageError e) {
            return (String) Linkage.keep(0, null, e).get();
        }
    }

    /**
     * Caches the bootstrap handle in slot 1. A reflective failure is turned into a LinkageError by
     * failure and cached like other errors.
     */
    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        Linkage cached = Linkage.cells.get(1);
        if (cached != null) {
            return (java.lang.invoke.MethodHandle) cached.get();
        }
        try {
            return (java.lang.invoke.MethodHandle) Linkage.keep(1, java.lang.invoke.MethodHandles.lookup().findStatic(IIII.class, "", bootstrapType()), null).get();
        } catch (ReflectiveOperationException e) {
            return (java.lang.invoke.MethodHandle) Linkage.keep(1, null, Linkage.failure(e)).get();
        } catch (LinkageError e) {
            return (java.lang.invoke.MethodHandle) Linkage.keep(1, null, e).get();
        }
    }

    /**
     * Matches the parameters of qRr: lookup, name, expected type and encoded text, returning
     * Object.
     */
    private static java.lang.invoke.MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{java.lang.invoke.MethodHandles.Lookup.class, String.class, Class.class, String.class};
        return java.lang.invoke.MethodType.methodType(Object.class, parameters);
    }

    /**
     * Same scheme as constant0 for slot 2, with the cached object unboxed to int.
     */
    private static int constant1() {
        Linkage cached = Linkage.cells.get(2);
        if (cached != null) {
            return (int) cached.get();
        }
        try {
            return (int) Linkage.keep(2, Linkage.constant(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", int.class, ""), null).get();
        } catch (LinkageError e) {
            return (int) Linkage.keep(2, null, e).get();
        }
    }

    private static int constant2() {
        Linkage cached = Linkage.cells.get(3);
        if (cached != null) {
            return (int) cached.get();
        }
        try {
            return (int) Linkage.keep(3, Linkage.constant(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", int.class, ""), null).get();
        } catch (LinkageError e) {
            return (int) Linkage.keep(3, null, e).get();
        }
    }

    private static int constant3() {
        Linkage cached = Linkage.cells.get(4);
        if (cached != null) {
            return (int) cached.get();
        }
        try {
            return (int) Linkage.keep(4, Linkage.constant(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", int.class, ""), null).get();
        } catch (LinkageError e) {
            return (int) Linkage.keep(4, null, e).get();
        }
    }

    private static String constant4() {
        Linkage cached = Linkage.cells.get(5);
        if (cached != null) {
            return (String) cached.get();
        }
        try {
            return (String) Linkage.keep(5, Linkage.constant(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", String.class, ""), null).get();
        } catch (LinkageError e) {
            return (String) Linkage.keep(5, null, e).get();
        }
    }

    private static String constant5() {
        Linkage cached = Linkage.cells.get(6);
        if (cached != null) {
            return (String) cached.get();
        }
        try {
            return (String) Linkage.keep(6, Linkage.constant(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", String.class, ""), null).get();
        } catch (LinkageError e) {
            return (String) Linkage.keep(6, null, e).get();
        }
    }

    private static String constant6() {
        Linkage cached = Linkage.cells.get(7);
        if (cached != null) {
            return (String) cached.get();
        }
        try {
            return (String) Linkage.keep(7, Linkage.constant(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", String.class, ""), null).get();
        } catch (LinkageError e) {
            return (String) Linkage.keep(7, null, e).get();
        }
    }

    private static String constant7() {
        Linkage cached = Linkage.cells.get(8);
        if (cached != null) {
            return (String) cached.get();
        }
        try {
            return (String) Linkage.keep(8, Linkage.constant(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", String.class, ""), null).get();
        } catch (LinkageError e) {
            return (String) Linkage.keep(8, null, e).get();
        }
    }

    /**
     * Slots 9 to 12 hold the long multipliers and addends for the seeds in createTarget and
     * fillRing.
     */
    private static long constant8() {
        Linkage cached = Linkage.cells.get(9);
        if (cached != null) {
            return (long) cached.get();
        }
        try {
            return (long) Linkage.keep(9, Linkage.constant(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", long.class, ""), null).get();
        } catch (LinkageError e) {
            return (long) Linkage.keep(9, null, e).get();
        }
    }

    private static long constant9() {
        Linkage cached = Linkage.cells.get(10);
        if (cached != null) {
            return (long) cached.get();
        }
        try {
            return (long) Linkage.keep(10, Linkage.constant(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", long.class, ""), null).get();
        } catch (LinkageError e) {
            return (long) Linkage.keep(10, null, e).get();
        }
    }

    private static long constant10() {
        Linkage cached = Linkage.cells.get(11);
        if (cached != null) {
            return (long) cached.get();
        }
        try {
            return (long) Linkage.keep(11, Linkage.constant(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", long.class, ""), null).get();
        } catch (LinkageError e) {
            return (long) Linkage.keep(11, null, e).get();
        }
    }

    private static long constant11() {
        Linkage cached = Linkage.cells.get(12);
        if (cached != null) {
            return (long) cached.get();
        }
        try {
            return (long) Linkage.keep(12, Linkage.constant(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", long.class, ""), null).get();
        } catch (LinkageError e) {
            return (long) Linkage.keep(12, null, e).get();
        }
    }

    // Per-slot cache of linked values or the error raised while linking them.
    private static final class Linkage {
        /**
         * Thirteen slots: 0 and 2 to 12 for constants, and 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(13);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only fills a null slot. Reading the slot back returns the winner, not
         * necessarily this call's Linkage.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Requires the bootstrap to return a CallSite whose target type equals arguments[2].
         * Errors pass through unchanged, and other throwables are wrapped in BootstrapMethodError.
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
         * Rejects a handle with fewer than two parameters or without a Lookup first. Passing the
         * result through identity on arguments[2] casts or unboxes it, so a wrong type fails as
         * BootstrapMethodError.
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
         * A LinkageError cause is returned as is. Otherwise the exception type picks the error,
         * defaulting to IncompatibleClassChangeError.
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
            // The new error never has a cause yet, so initCause succeeds here.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * The unchecked cast is erased, so any Throwable escapes without being declared. The
         * RuntimeException return type lets callers write throw pass(e).
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
