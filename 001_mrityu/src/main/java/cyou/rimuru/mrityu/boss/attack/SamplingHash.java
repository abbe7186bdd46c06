/*
 * Produces repeatable pseudo-random values keyed by integer grid coordinates and a seed. mixHash
 * scrambles the coordinates into an int, unitRandom turns that into a double in [0, 1) for a given
 * channel, and jitteredSamplePoint uses channels 0 and 1 to place one point inside a grid cell.
 * The multipliers come from private accessors that decode each int once through decryptConstant
 * and cache it, or its LinkageError, in a shared atomic array.
 */
package cyou.rimuru.mrityu.boss.attack;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

public final class SamplingHash {

    private SamplingHash() {}

    /**
     * Precedence groups the first line as seed ^ (x * c0) ^ (y * c1), with int multiplication
     * wrapping on overflow. The shift-XOR and multiply rounds that follow fold high bits into low
     * bits and multiply them back up.
     */
    public static int mixHash(int x, int y, int seed) {
        int h = seed ^ x * intConstant0() ^ y * intConstant1();
        h ^= h >>> 16;
        h *= intConstant2();
        h ^= h >>> 15;
        h *= intConstant3();
        h ^= h >>> 16;
        return h;
    }

    /**
     * The channel is multiplied and XORed into the seed, so channels 0 and 1 give separate values
     * for one cell. h >>> 8 keeps the top 24 bits, 0 to 16777215, and dividing by 2^24 maps them
     * into [0, 1): h = -1 gives about 0.99999994 and h = 0 gives 0.
     */
    public static double unitRandom(int x, int y, int seed, int channel) {
        int h = mixHash(x, y, seed ^ channel * intConstant4());
        return (h >>> 8) / 16777216.0;
    }

    /**
     * XOR-folds the upper 32 bits onto the lower 32 and keeps the low half: 0x100000001L becomes
     * 0x100000000L before the cast, which is 0.
     */
    public static int hashLong(long value) {
        return (int) (value ^ value >>> 32);
    }

    /**
     * Treats the plane as square cells of side minimumDistance and places one point per cell
     * around its centre. Offsets are computed in cell units and scaled back, so each axis lands
     * within jitter of the centre. Example: cellX 2, minimumDistance 4, jitter 1 and unitRandom
     * 0.75 give maxOffset 0.5, offsetX 0.125 and sampleX (2.5 + 0.125) * 4 = 10.5. A
     * minimumDistance of 0 makes maxOffset non-finite.
     */
    public static double[] jitteredSamplePoint(int cellX, int cellZ, int seed, double minimumDistance,
            double jitter) {
        double maxOffset = 2.0 * jitter / minimumDistance;
        // Channel 0 drives x and channel 1 drives z, so the two offsets come from separate values
        // for the same cell and seed.
        double offsetX = (unitRandom(cellX, cellZ, seed, 0) - 0.5) * maxOffset;
        double offsetZ = (unitRandom(cellX, cellZ, seed, 1) - 0.5) * maxOffset;
        double sampleX = (cellX + 0.5 + offsetX) * minimumDistance;
        double sampleZ = (cellZ + 0.5 + offsetZ) * minimumDistance;
        return new double[]{sampleX, sampleZ};
    }

    // Bootstrap that decodes the obfuscated constants returned below.
    private static Object decryptConstant(MethodHandles.Lookup caller, String name, Class<?> type, String blob) {
        final int DELTA = 0x2f3279f0;
        char[] chars = blob.toCharArray();
        // The starting state mixes this class's name, the constant name and DELTA, so a decoded
        // value depends on this exact class and name.
        int h = caller.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ DELTA;
        for (int i = 0; i < chars.length; i++) {
            h = h * 1103515245 + 12345;
            chars[i] ^= h >>> 16;
        }
        if (type == long.class) {
            return (long) chars[0] << 48 | (long) chars[1] << 32 | (long) chars[2] << 16 | chars[3];
        }
        // Each int constant is read from the first two decoded chars, as its high and low 16-bit
        // halves.
        if (type == int.class) {
            return chars[0] << 16 | chars[1];
        }
        return new String(chars).intern();
    }

    /**
     * Cell 0 holds the x multiplier used in mixHash. Like every accessor here, it decodes once,
     * keeps the winning cell and rethrows a cached LinkageError on later calls; the cast unboxes
     * the Integer that constant produced.
     */
    private static int intConstant0() {
        CallLinkage site = CallLinkage.cells.get(0);
        if (site == null) {
            try {
                Object made = CallLinkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", int.class,
                        "");
                site = CallLinkage.keep(0, made, null);
            } catch (LinkageError err) {
                site = CallLinkage.keep(0, null, err);
            }
        }
        return (int) site.get();
    }

    /**
     * Cell 1 is kept for the shared decryptConstant handle, which is why the int constants skip
     * from cell 0 to cell 2.
     */
    private static MethodHandle bootstrapHandle() {
        CallLinkage site = CallLinkage.cells.get(1);
        if (site == null) {
            try {
                MethodHandle found = MethodHandles.lookup()
                        .findStatic(SamplingHash.class, "decryptConstant",
                                bootstrapType());
                site = CallLinkage.keep(1, found, null);
            } catch (ReflectiveOperationException e) {
                site = CallLinkage.keep(1, null, CallLinkage.failure(e));
            } catch (LinkageError err) {
                site = CallLinkage.keep(1, null, err);
            }
        }
        return (MethodHandle) site.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] formal = new Class<?>[]{MethodHandles.Lookup.class, String.class, Class.class, String.class};
        return MethodType.methodType(Object.class, formal);
    }

    /**
     * Cell 2: the multiplier applied to y in mixHash.
     */
    private static int intConstant1() {
        CallLinkage site = CallLinkage.cells.get(2);
        if (site == null) {
            try {
                Object made = CallLinkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", int.class,
                        "");
                site = CallLinkage.keep(2, made, null);
            } catch (LinkageError err) {
                site = CallLinkage.keep(2, null, err);
            }
        }
        return (int) site.get();
    }

    /**
     * Cell 3: the first multiplier in mixHash's mixing rounds.
     */
    private static int intConstant2() {
        CallLinkage site = CallLinkage.cells.get(3);
        if (site == null) {
            try {
                Object made = CallLinkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", int.class,
                        "");
                site = CallLinkage.keep(3, made, null);
            } catch (LinkageError err) {
                site = CallLinkage.keep(3, null, err);
            }
        }
        return (int) site.get();
    }

    /**
     * Cell 4: the second multiplier in mixHash's mixing rounds.
     */
    private static int intConstant3() {
        CallLinkage site = CallLinkage.cells.get(4);
        if (site == null) {
            try {
                Object made = CallLinkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", int.class,
                        "");
                site = CallLinkage.keep(4, made, null);
            } catch (LinkageError err) {
                site = CallLinkage.keep(4, null, err);
            }
        }
        return (int) site.get();
    }

    /**
     * Cell 5: scales the channel before unitRandom XORs it into the seed.
     */
    private static int intConstant4() {
        CallLinkage site = CallLinkage.cells.get(5);
        if (site == null) {
            try {
                Object made = CallLinkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", int.class,
                        "");
                site = CallLinkage.keep(5, made, null);
            } catch (LinkageError err) {
                site = CallLinkage.keep(5, null, err);
            }
        }
        return (int) site.get();
    }

    private static final class CallLinkage {
        /**
         * Six slots for indices 0 to 5; a new constant needs a larger size here.
         */
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(
                6);

        final Object value;
        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * The first store wins; a thread that loses the race gets the stored cell back.
         */
        static CallLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... bsmArgs) {
            try {
                Object site = bootstrap.invokeWithArguments(bsmArgs);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(bsmArgs[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error err) {
                throw err;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * For int.class the identity handle unboxes the result, so a value that is not an Integer
         * fails here and is wrapped in BootstrapMethodError before being cached.
         */
        static Object constant(MethodHandle bootstrap, Object... bsmArgs) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object value = bootstrap.invokeWithArguments(bsmArgs);
                return MethodHandles.identity((Class<?>) bsmArgs[2]).invoke(value);
            } catch (Error err) {
                throw err;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Converts lookup failures into a matching LinkageError so the accessors' single
         * LinkageError catch also covers them.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError out = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                out = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                out = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                out = new NoSuchFieldError(exception.getMessage());
            }
            out.initCause(exception.getCause() == null ? exception : exception.getCause());
            return out;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
