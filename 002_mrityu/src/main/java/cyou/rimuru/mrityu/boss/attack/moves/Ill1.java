/*
 * Builds one boss attack. perform assembles a chained batch from IlII, adds two groups of ring
 * entries whose shapes come from buildRing, registers hitAction twice, and hands the finished
 * chain to the context through do__6. buildRing derives three spread angles per ring from a seed
 * with fillAngles and randomSign. Several constants are not literals: the constantXxx helpers
 * produce them lazily, run the decoding bootstrap G once per slot, and cache the result or the
 * linkage failure in the shared Linkage.cells array.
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

public final class Ill1 {
    private Ill1() {}

    /**
     * These values are resolved during class initialization through the cached slot helpers below.
     * If resolution stores a LinkageError, that error is thrown from the static initializer and
     * the class fails to initialize.
     */
    public static final int RING_COUNT = constantInt0();
    public static final double RADIUS = 10.0D;
    public static final double ORBIT_SPEED = 1.4D;
    public static final double SPIN_SPEED = 1.5D;
    private static final float PARTICLE_SIZE = 8.0f;
    public static final double LIFETIME = 24.0D;
    public static final int DELAY_FIRST = constantInt1();
    public static final int DELAY_SECOND = constantInt2();
    public static final int DURATION = constantInt3();
    private static final float DRAG = 0.04f;
    private static final float GRAVITY = 0.02f;
    public static final double TRAIL_WIDTH = 1.5D;
    public static final double SCALE_END = 1.1D;
    public static final double MAX_DISTANCE = 256.0D;
    private static final double ANGLE_STEP = 1.5D;
    public static final int SAMPLE_COUNT = constantInt4();
    /**
     * About 11.46 degrees. randomSign returns this value with either sign, and buildRing also
     * passes it to the orbit shape.
     */
    public static final double MAX_ANGLE = Math.toDegrees(0.2);
    private static final double INNER_RADIUS = 4.0D;
    private static final double OUTER_RADIUS = 12.0D;
    private static final double TWIST_DEGREES = 22.0D;
    private static final double PULSE_SCALE = 1.5D;
    private static final double HIT_RANGE = 6.0D;

    /**
     * The batch is built in two segments. The first uses do__4(50) with offsetRing(-50) and three
     * ring entries; the second, after for_(2), uses do__4(46) with offsetRing(-46) and four
     * entries. Each segment passes the same number to do__4 and, negated, to offsetRing.
     */
    public static void perform(IlIl ctx) {
        IlII.IIIl batch = IlII.do__21(
            IlII.IllI.for_, 9, Ill1.constantString8()
        ).do__2(Ill1.constantString6(), Ill1.constantString7()).do__3(Ill1.constantString5()).do__4(50).if_(60).do__5(Ill1.offsetRing(-50));
        // colors and sizes are read with the same index, so sizes must be at least as long as
        // colors, or addRings throws ArrayIndexOutOfBoundsException.
        Ill1.addRings(batch, new int[]{9, 17, 25}, new float[]{4.0f, 4.0f, 4.0f});
        batch.for_(2).do__4(46).do__5(Ill1.offsetRing(-46));
        Ill1.addRings(batch, new int[]{9, 16, 23, 30}, new float[]{3.0f, 3.0f, 3.0f, 3.0f});
        batch.do__7();

        // Mirrors the two layers in addRings: the first pass calls for__2, the second calls if__2,
        // and each pass registers hitAction with 9.
        for (int i = 0; i < 2; ++i) {
            if (i == 0) {
                batch.for__2();
            } else {
                batch.if__2();
            }
            batch.do__14(9, Ill1::hitAction);
        }

        // The particle parameters go into do__17: a range of 0 to 24, a step of 1.5, PARTICLE_SIZE
        // twice, -40, then DRAG and GRAVITY. The value returned by case_() is what the context
        // receives.
        ctx.do__6(batch.do__7().if__4(3, 4).try_().byte_().do__17(
            IlII.IIll.int_, 0.0f, 24.0f, 1.5f, PARTICLE_SIZE, PARTICLE_SIZE, -40.0f, 0.0f, DRAG, GRAVITY
        ).case_());
    }

    /**
     * Gives a ring its start offset, then passes 0, ORBIT_SPEED (1.4) and -RADIUS (-10) to if__2.
     */
    private static IIII offsetRing(int startDelay) {
        return IIII.do__2(startDelay, 0.0f).if__2(0.0D, ORBIT_SPEED, -RADIUS);
    }

    /**
     * Picks the sign from IIll.do__2 with selector 1, using the checksum of the seed. A result
     * below 0.5 gives about -11.46, anything else gives about +11.46.
     */
    public static double randomSign(long seed) {
        return IIll.do__2(0, 0, IIll.do__3(seed), 1) < 0.5D ? -MAX_ANGLE : MAX_ANGLE;
    }

    /**
     * Writes into the caller's array and returns that same array. angles must have at least three
     * slots. Each slot gets a shared random base in whole turns, plus i × 120, plus a jitter of (r
     * − 0.5) × 44, plus a side offset of randomSign × ringIndex. For example, base 90, i = 1, r =
     * 0.5 and ringIndex 2 with the positive sign give 90 + 120 + 0 + 22.92 = 232.92 before
     * II1l.do__17.
     */
    public static double[] fillAngles(long seed, int ringIndex, double[] angles) {
        int checksum = IIll.do__3(seed);
        double base = 360.0D * IIll.do__2(0, 0, checksum, 0);
        // When ringIndex is 0 the offset is zero, so the first ring is not shifted sideways.
        double sideOffset = randomSign(seed) * ringIndex;

        for (int i = 0; i < 3; ++i) {
            double jitter = (IIll.do__2(i + 1, 0, checksum, 2) - 0.5D) * 2.0D * 22.0D;
            angles[i] = II1l.do__17(base + i * 360.0D / 3.0D + jitter + sideOffset);
        }

        return angles;
    }

    /**
     * Adds every color twice, once after for__2 and once after if__2. The calls from perform
     * therefore create 6 and 8 entries.
     */
    private static void addRings(IlII.IIIl batch, int[] colors, float[] sizes) {
        for (int layer = 0; layer < 2; ++layer) {
            if (layer == 0) {
                batch.for__2();
            } else {
                batch.if__2();
            }

            for (int i = 0; i < colors.length; ++i) {
                // The lambda needs an effectively final copy of the loop index. Each entry keeps
                // its own ring number for buildRing.
                final int ring = i;
                batch.do__12(
                    colors[i], 232,
                    (ctx) -> buildRing(ctx, ring), sizes[i], 0.0D, 0
                );
            }
        }
    }

    /**
     * The seed is ctx.do__7() × constantLong9() + constantLong10(), and long overflow wraps
     * silently. A fresh angle array is allocated for each call. Ring 0 is wrapped with an extra
     * II1l.IIl1 in an II1l.IlI1 composite; higher rings return the orbit alone.
     */
    private static II1l buildRing(IlII.II11 ctx, int ringIndex) {
        double[] angles = fillAngles(ctx.do__7() * constantLong9() + constantLong10(), ringIndex, new double[3]);
        II1l orbit = new II1l.IlII(
            0, ANGLE_STEP, SCALE_END, MAX_DISTANCE, PULSE_SCALE, INNER_RADIUS, OUTER_RADIUS, angles, MAX_ANGLE
        );
        return ringIndex > 0 ? orbit : new II1l.IlI1(
            new II1l[]{orbit, new II1l.IIl1(0, ANGLE_STEP)}
        );
    }

    /**
     * Only the first point is used. A null array, an empty array or a null first element skips the
     * hit.
     */
    private static void hitAction(IlII.II11 ctx) {
        class_243[] points = ctx.do__3();
        if (points != null && points.length != 0 && points[0] != null) {
            IIIl.do__5(ctx.do_(), points[0], HIT_RANGE, 4);
        }
    }

    // Bootstrap that decodes an encrypted constant into a long, an int or a string.
    private static Object G(MethodHandles.Lookup lookup, String name, Class<?> type, String blob) {
        // Precedence makes this (hash(class name) × 31 + hash(name)) ^ 0x1ea16614, so the key
        // depends on both the calling class and the requested name.
        int key = lookup.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0x1ea16614;
        char[] chars = blob.toCharArray();

        // Each character advances an int linear congruential step, which wraps on overflow, and is
        // XORed with the upper 16 bits of the new key.
        for (int i = 0; i < chars.length; ++i) {
            key = key * 0x41c64e6d + 12345;
            chars[i] = (char)(chars[i] ^ (key >>> 16));
        }

        // A long is packed from the first four decoded chars at 16 bits each, and an int from the
        // first two. For example, chars 0x0001 and 0x0002 give 0x00010002 = 65538. A shorter blob
        // throws ArrayIndexOutOfBoundsException.
        if (type == Long.TYPE) {
            return ((long)chars[0] << 48) | ((long)chars[1] << 32) | ((long)chars[2] << 16) | (long)chars[3];
        } else if (type == Integer.TYPE) {
            return (chars[0] << 16) | chars[1];
        } else {
            return new String(chars).intern();
        }
    }

    /**
     * Each helper owns one fixed slot, here slot 0. If the slot is empty, the helper resolves the
     * value and stores it through keep. A BootstrapMethodError from Linkage.constant is a
     * LinkageError, so it is cached and rethrown on every later call. Errors of other kinds
     * propagate without being cached.
     */
    private static int constantInt0() {
        Linkage rec = Linkage.cells.get(0);
        if (rec == null) {
            try {
                rec = Linkage.keep(0, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", Integer.TYPE, ""), null);
            } catch (LinkageError err) {
                rec = Linkage.keep(0, null, err);
            }
        }
        return (int)rec.get();
    }

    /**
     * Slot 1 holds the handle shared by every constant helper. A ReflectiveOperationException is
     * turned into a LinkageError through failure, so it can be cached like the other failures.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage rec = Linkage.cells.get(1);
        if (rec == null) {
            try {
                rec = Linkage.keep(1, MethodHandles.lookup().findStatic(Ill1.class, "", bootstrapType()), null);
            } catch (LinkageError err) {
                rec = Linkage.keep(1, null, err);
            } catch (ReflectiveOperationException err) {
                rec = Linkage.keep(1, null, Linkage.failure(err));
            }
        }
        return (MethodHandle)rec.get();
    }

    /**
     * Matches G's signature (Lookup, String, Class, String) → Object. Linkage.constant requires
     * the first parameter to be Lookup.
     */
    private static MethodType bootstrapType() {
        Class<?>[] args = new Class<?>[]{MethodHandles.Lookup.class, String.class, Class.class, String.class};
        return MethodType.methodType(Object.class, args);
    }

    private static int constantInt1() {
        Linkage rec = Linkage.cells.get(2);
        if (rec == null) {
            try {
                rec = Linkage.keep(2, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", Integer.TYPE, ""), null);
            } catch (LinkageError err) {
                rec = Linkage.keep(2, null, err);
            }
        }
        return (int)rec.get();
    }

    private static int constantInt2() {
        Linkage rec = Linkage.cells.get(3);
        if (rec == null) {
            try {
                rec = Linkage.keep(3, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", Integer.TYPE, ""), null);
            } catch (LinkageError err) {
                rec = Linkage.keep(3, null, err);
            }
        }
        return (int)rec.get();
    }

    private static int constantInt3() {
        Linkage rec = Linkage.cells.get(4);
        if (rec == null) {
            try {
                rec = Linkage.keep(4, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", Integer.TYPE, ""), null);
            } catch (LinkageError err) {
                rec = Linkage.keep(4, null, err);
            }
        }
        return (int)rec.get();
    }

    private static int constantInt4() {
        Linkage rec = Linkage.cells.get(5);
        if (rec == null) {
            try {
                rec = Linkage.keep(5, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", Integer.TYPE, ""), null);
            } catch (LinkageError err) {
                rec = Linkage.keep(5, null, err);
            }
        }
        return (int)rec.get();
    }

    /**
     * The String helpers use slots 6 to 9 and the long helpers use slots 10 and 11. The Class
     * argument chooses which branch of G builds the result.
     */
    private static String constantString5() {
        Linkage rec = Linkage.cells.get(6);
        if (rec == null) {
            try {
                rec = Linkage.keep(6, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError err) {
                rec = Linkage.keep(6, null, err);
            }
        }
        return (String)rec.get();
    }

    private static String constantString6() {
        Linkage rec = Linkage.cells.get(7);
        if (rec == null) {
            try {
                rec = Linkage.keep(7, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError err) {
                rec = Linkage.keep(7, null, err);
            }
        }
        return (String)rec.get();
    }

    private static String constantString7() {
        Linkage rec = Linkage.cells.get(8);
        if (rec == null) {
            try {
                rec = Linkage.keep(8, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError err) {
                rec = Linkage.keep(8, null, err);
            }
        }
        return (String)rec.get();
    }

    private static String constantString8() {
        Linkage rec = Linkage.cells.get(9);
        if (rec == null) {
            try {
                rec = Linkage.keep(9, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError err) {
                rec = Linkage.keep(9, null, err);
            }
        }
        return (String)rec.get();
    }

    private static long constantLong9() {
        Linkage rec = Linkage.cells.get(10);
        if (rec == null) {
            try {
                rec = Linkage.keep(10, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", Long.TYPE, ""), null);
            } catch (LinkageError err) {
                rec = Linkage.keep(10, null, err);
            }
        }
        return (long)rec.get();
    }

    private static long constantLong10() {
        Linkage rec = Linkage.cells.get(11);
        if (rec == null) {
            try {
                rec = Linkage.keep(11, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", Long.TYPE, ""), null);
            } catch (LinkageError err) {
                rec = Linkage.keep(11, null, err);
            }
        }
        return (long)rec.get();
    }

    /**
     * Holds either a resolved value or the LinkageError raised while resolving it. cells has 12
     * slots, one per helper index 0 to 11, so a new helper needs its own index within that range
     * or a larger array.
     */
    private static final class Linkage {
        final Object value;
        final LinkageError error;
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(12);

        Linkage(Object v, LinkageError e) {
            this.value = v;
            this.error = e;
        }

        /**
         * compareAndSet stores a record only into an empty slot. When threads race, each one gets
         * back whichever record won, which may not be the one it built.
         */
        static Linkage keep(int index, Object v, LinkageError e) {
            cells.compareAndSet(index, null, new Linkage(v, e));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * A LinkageError cause is returned unchanged. Otherwise IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException map to their matching Error types, and
         * anything else maps to IncompatibleClassChangeError. The cause is set to the original
         * cause, or to the exception itself when there is none.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError)e.getCause();
            } else {
                LinkageError le = new IncompatibleClassChangeError(e.getMessage());

                if (e instanceof IllegalAccessException) {
                    le = new IllegalAccessError(e.getMessage());
                }

                if (e instanceof NoSuchMethodException) {
                    le = new NoSuchMethodError(e.getMessage());
                }

                if (e instanceof NoSuchFieldException) {
                    le = new NoSuchFieldError(e.getMessage());
                }

                le.initCause(e.getCause() == null ? e : e.getCause());
                return le;
            }
        }

        /**
         * The bootstrap result must be a CallSite whose target type equals args[2]; otherwise
         * ClassCastException or WrongMethodTypeException is thrown. Errors pass through, and other
         * throwables are wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle handle, Object... args) {
            try {
                Object made = handle.invokeWithArguments(args);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite)made).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error err) {
                throw err;
            } catch (Throwable thr) {
                throw new BootstrapMethodError(thr);
            }
        }

        /**
         * The raw result passes through an identity handle of the type in args[2], which converts
         * it to that type. A result of the wrong type throws, and the throw ends up as a
         * BootstrapMethodError.
         */
        static Object constant(MethodHandle handle, Object... args) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class<?>)args[2]).invoke(handle.invokeWithArguments(args));
                }
            } catch (Error err) {
                throw err;
            } catch (Throwable thr) {
                throw new BootstrapMethodError(thr);
            }
        }

        /**
         * Because of erasure the cast does nothing at run time, so a checked Throwable escapes
         * without a throws clause. The RuntimeException return type lets callers write throw
         * pass(t).
         */
        static <T extends Throwable> RuntimeException pass(Throwable thr) throws T {
            throw (T)thr;
        }
    }
}
