/*
 * Defines three boss attack moves (a four-stage combo, a single lunge and a single punch) and
 * passes each finished move to an AttackSink. For every hit of a move, addFrames registers a fixed
 * aim and a tick callback on both sides; the callback then finds the matching target position and
 * calls an impact there. Labels, titles, tags and the three public constants come from loader
 * methods that run decryptConstant through a shared method handle and memoize the result, or the
 * LinkageError, in a 16-cell atomic array. Cell 1 holds that handle, and the other loaders fetch
 * it before they fill their own cells.
 */
package cyou.rimuru.mrityu.boss.attack.moves;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import cyou.rimuru.mrityu.boss.attack.AttackBootstrap;
import cyou.rimuru.mrityu.boss.attack.AttackBuilder;
import cyou.rimuru.mrityu.boss.attack.AttackMath;
import cyou.rimuru.mrityu.boss.attack.AimMath;
import cyou.rimuru.mrityu.boss.attack.AttackSink;
import net.minecraft.class_243;

public final class AttackMoves {

    /**
     * These three fields are set during class initialization, so a LinkageError rethrown by a
     * loader here makes the JVM fail initialization of the whole class.
     */
    public static final String LABEL = loadLabel();
    public static final int BASE_COUNT = loadBaseCount();
    public static final int MOVE_ID = loadMoveId();

    private static final double SCALE = 2.0;
    private static final double OFFSET = 1.75;

    private AttackMoves() {
    }

    public static void buildAttackMoves(AttackSink sink) {
        // Each stage adds one more marker and one more hit than the stage before. Its windup drops
        // by one tick (26, 25, 24, 24) while its duration grows (46, 54, 62, 69).
        AttackBuilder.MoveBuilder melee = AttackBuilder.create(AttackBuilder.AttackKind.COMBO, 2,
                loadStringConstant6())
                .titles(loadStringConstant4(), loadStringConstant5())
                .tag(loadStringConstant3())
                .windup(0x1A).duration(0x2E)
                .addMarker(AttackMath.marker(-24, 0.0F));
        // Each stage's amounts add up to the same 17.0 per side: 17.0; 8.5 + 8.5; 6 + 6 + 5; 4.5 +
        // 4.5 + 4 + 4.
        addFrames(melee,
            new int[]{0},
            new int[]{0},
            new float[]{17.0F});
        // addFrames leaves the builder on the second side, so each stage call follows a side
        // switch made by the previous addFrames.
        melee.stage(2).windup(0x19).duration(0x36)
            .addMarker(AttackMath.marker(-24, 0.0F))
            .addMarker(AttackMath.marker(-24, 1.0F));
        addFrames(melee,
            new int[]{0, 8},
            new int[]{0, 1},
            new float[]{8.5F, 8.5F});
        melee.stage(3).windup(24).duration(62)
            .addMarker(AttackMath.marker(-24, 0.0F))
            .addMarker(AttackMath.marker(-24, 1.0F))
            .addMarker(AttackMath.marker(-24, -0.6F));
        addFrames(melee,
            new int[]{0, 8, 16},
            new int[]{0, 1, 2},
            new float[]{6.0F, 6.0F, 5.0F});
        melee.stage(4).windup(0x18).duration(0x45)
                .addMarker(AttackMath.marker(-24, 0.0F))
                .addMarker(AttackMath.marker(-24, 1.0F))
                .addMarker(AttackMath.marker(-24, -0.6F))
                .addMarker(AttackMath.marker(-24, 1.8F));
        addFrames(melee,
            new int[]{0, 7, 14, 21},
            new int[]{0, 1, 2, 3},
            new float[]{4.5F, 4.5F, 4.0F, 4.0F});
        // Levels 1 to 4 match the four stages built above.
        sink.add(melee.finish().levels(1, 2, 3, 4).lock().build());

        // Windup 10 and duration 30 ticks, with one hit at tick 8 aimed at slot 0.
        AttackBuilder.MoveBuilder lunge = AttackBuilder.create(AttackBuilder.AttackKind.SINGLE, 0x46,
                loadStringConstant10())
                .titles(loadStringConstant8(), loadStringConstant9())
                .tag(loadStringConstant7())
                .windup(0xA).duration(0x1E)
                .addMarker(AttackMath.marker(-6, 1.0F));
        addFrames(lunge,
            new int[]{8},
            new int[]{0},
            new float[]{6.0F});
        // firstSide is called again before lock and build because addFrames ends on the second
        // side.
        sink.add(lunge.firstSide().lock().build());

        // Like the lunge, but its single hit lands at tick 0 and the move lasts 20 ticks.
        AttackBuilder.MoveBuilder punch = AttackBuilder.create(AttackBuilder.AttackKind.SINGLE, 0x48,
                loadStringConstant14())
                .titles(loadStringConstant12(), loadStringConstant13())
                .tag(loadStringConstant11())
                .windup(0xA).duration(0x14)
                .addMarker(AttackMath.marker(-6, 0.0F));
        addFrames(punch,
            new int[]{0},
            new int[]{0},
            new float[]{6.0F});
        sink.add(punch.firstSide().lock().build());
    }

    // Registers the hits on both sides, each with an impact at the matching position slot.
    private static void addFrames(AttackBuilder.MoveBuilder builder,
                                  int[] ticks,
                                  int[] slots,
                                  float[] amounts) {
        // All three arrays are read by the same index up to ticks.length. A shorter slots or
        // amounts array throws ArrayIndexOutOfBoundsException partway through registration.
        for (int side = 0; side < 2; side++) {
            if (side == 0) {
                builder.firstSide();
            } else {
                builder.secondSide();
            }
            for (int index = 0; index < ticks.length; index++) {
                // A fresh local is made on each pass, so every callback keeps its own slot rather
                // than the last one.
                int slot = slots[index];
                builder.aimFixed(ticks[index], 6,
                    new AimMath.AimRange(slot, SCALE), amounts[index], 0.0, 0);
                builder.onTick(ticks[index],
                    context -> applyOffset(context, slot));
            }
        }
    }

    /**
     * Uses context.targets() as an array indexed by slot. If the array is null, shorter than slot
     * + 1, or null at that slot, it does nothing for that tick.
     */
    private static void applyOffset(AttackBuilder.MoveContext context, int slot) {
        net.minecraft.class_243[] positions = context.targets();
        if (positions != null && slot < positions.length && positions[slot] != null) {
            // OFFSET (1.75) and 0x4 are passed unchanged to every impact this class triggers.
            AttackBootstrap.impact(context.world(), positions[slot], OFFSET, 0x4);
            return;
        }
    }

    /**
     * Matches the (Lookup, String, Class, String) -> Object shape from bootstrapType, which
     * bootstrapHandle needs in order to find it.
     */
    private static Object decryptConstant(java.lang.invoke.MethodHandles.Lookup lookup,
                                          String name,
                                          Class<?> type,
                                          String encrypted) {
        // Because + binds tighter than ^, the class-name and name hashes are summed first and the
        // XOR applies to that sum.
        int state = lookup.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0xCEA8E68E;
        char[] values = encrypted.toCharArray();
        for (int index = 0; index < values.length; index++) {
            // This is a linear congruential step on a wrapping int. The XOR into a char keeps only
            // the low 16 bits, so each char is mixed with bits 16 to 31 of the new state.
            state = state * 1_103_515_245 + 12_345;
            values[index] ^= state >>> 16;
        }
        // Four chars are packed into one long, high char first. Chars widen without sign
        // extension, so no bits spill into higher fields.
        if (type == long.class) {
            return ((long) values[0] << 48)
                | ((long) values[1] << 32)
                | ((long) values[2] << 16)
                | values[3];
        }
        if (type == int.class) {
            // Two chars form one int, high half first; any other requested type yields the
            // interned String of all chars.
            return (values[0] << 16) | values[1];
        }
        return new String(values).intern();
    }

    /**
     * Cell 0. The same pattern is used by every loader: read the cell, and if it is empty, compute
     * and store the value or the LinkageError. A cached error is then rethrown on every later
     * call, not recomputed.
     */
    private static String loadLabel() {
        LinkageCache cache = LinkageCache.cells.get(0x0);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(0x0,
            LinkageCache.constant(bootstrapHandle(),
            MethodHandles.lookup(), "", String.class,
            ""), null);
            } catch (LinkageError error) {
                cache = LinkageCache.keep(0x0, null, error);
            }
        }
        return (String) cache.get();
    }

    /**
     * Cell 1 caches the handle to decryptConstant. Reflective lookup failures become LinkageErrors
     * through failure so they can be cached like any other error.
     */
    private static MethodHandle bootstrapHandle() {
        LinkageCache cache = LinkageCache.cells.get(0x1);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(0x1, MethodHandles.lookup().findStatic(AttackMoves.class, "decryptConstant",
                    bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                cache = LinkageCache.keep(0x1, null, LinkageCache.failure(error));
            } catch (LinkageError error) {
                cache = LinkageCache.keep(0x1, null, error);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{
        MethodHandles.Lookup.class, String.class, Class.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Cell 2. The cast unboxes the Integer that constant produced through an int identity handle.
     */
    private static int loadBaseCount() {
        LinkageCache cache = LinkageCache.cells.get(0x2);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(0x2,
            LinkageCache.constant(bootstrapHandle(),
            MethodHandles.lookup(), "", int.class,
            ""), null);
            } catch (LinkageError error) {
                cache = LinkageCache.keep(0x2, null, error);
            }
        }
        return (int) cache.get();
    }

    /**
     * Cell 3, filled the same way as BASE_COUNT.
     */
    private static int loadMoveId() {
        LinkageCache cache = LinkageCache.cells.get(0x3);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(0x3,
            LinkageCache.constant(bootstrapHandle(),
            MethodHandles.lookup(), "", int.class,
            ""), null);
            } catch (LinkageError error) {
                cache = LinkageCache.keep(0x3, null, error);
            }
        }
        return (int) cache.get();
    }

    /**
     * String constants use cells 4 to 15, one above the number in each method name, so
     * loadStringConstant14 uses cell 15, the last of the 16.
     */
    private static String loadStringConstant3() {
        LinkageCache cache = LinkageCache.cells.get(0x4);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(0x4,
            LinkageCache.constant(bootstrapHandle(),
            MethodHandles.lookup(), "", String.class,
            ""), null);
            } catch (LinkageError error) {
                cache = LinkageCache.keep(0x4, null, error);
            }
        }
        return (String) cache.get();
    }

    private static String loadStringConstant4() {
        LinkageCache cache = LinkageCache.cells.get(0x5);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(0x5,
            LinkageCache.constant(bootstrapHandle(),
            MethodHandles.lookup(), "", String.class,
            ""), null);
            } catch (LinkageError error) {
                cache = LinkageCache.keep(0x5, null, error);
            }
        }
        return (String) cache.get();
    }

    private static String loadStringConstant5() {
        LinkageCache cache = LinkageCache.cells.get(0x6);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(0x6,
            LinkageCache.constant(bootstrapHandle(),
            MethodHandles.lookup(), "", String.class,
            ""), null);
            } catch (LinkageError error) {
                cache = LinkageCache.keep(0x6, null, error);
            }
        }
        return (String) cache.get();
    }

    private static String loadStringConstant6() {
        LinkageCache cache = LinkageCache.cells.get(0x7);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(0x7,
            LinkageCache.constant(bootstrapHandle(),
            MethodHandles.lookup(), "", String.class,
            ""), null);
            } catch (LinkageError error) {
                cache = LinkageCache.keep(0x7, null, error);
            }
        }
        return (String) cache.get();
    }

    private static String loadStringConstant7() {
        LinkageCache cache = LinkageCache.cells.get(0x8);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(0x8,
            LinkageCache.constant(bootstrapHandle(),
            MethodHandles.lookup(), "", String.class,
            ""), null);
            } catch (LinkageError error) {
                cache = LinkageCache.keep(0x8, null, error);
            }
        }
        return (String) cache.get();
    }

    private static String loadStringConstant8() {
        LinkageCache cache = LinkageCache.cells.get(0x9);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(0x9,
            LinkageCache.constant(bootstrapHandle(),
            MethodHandles.lookup(), "", String.class,
            ""), null);
            } catch (LinkageError error) {
                cache = LinkageCache.keep(0x9, null, error);
            }
        }
        return (String) cache.get();
    }

    private static String loadStringConstant9() {
        LinkageCache cache = LinkageCache.cells.get(0xA);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(0xA,
            LinkageCache.constant(bootstrapHandle(),
            MethodHandles.lookup(), "", String.class,
            ""), null);
            } catch (LinkageError error) {
                cache = LinkageCache.keep(0xA, null, error);
            }
        }
        return (String) cache.get();
    }

    private static String loadStringConstant10() {
        LinkageCache cache = LinkageCache.cells.get(0xB);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(0xB,
            LinkageCache.constant(bootstrapHandle(),
            MethodHandles.lookup(), "", String.class,
            ""), null);
            } catch (LinkageError error) {
                cache = LinkageCache.keep(0xB, null, error);
            }
        }
        return (String) cache.get();
    }

    private static String loadStringConstant11() {
        LinkageCache cache = LinkageCache.cells.get(0xC);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(0xC,
            LinkageCache.constant(bootstrapHandle(),
            MethodHandles.lookup(), "", String.class,
            ""), null);
            } catch (LinkageError error) {
                cache = LinkageCache.keep(0xC, null, error);
            }
        }
        return (String) cache.get();
    }

    private static String loadStringConstant12() {
        LinkageCache cache = LinkageCache.cells.get(0xD);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(0xD,
            LinkageCache.constant(bootstrapHandle(),
            MethodHandles.lookup(), "", String.class,
            ""), null);
            } catch (LinkageError error) {
                cache = LinkageCache.keep(0xD, null, error);
            }
        }
        return (String) cache.get();
    }

    private static String loadStringConstant13() {
        LinkageCache cache = LinkageCache.cells.get(0xE);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(0xE,
            LinkageCache.constant(bootstrapHandle(),
            MethodHandles.lookup(), "", String.class,
            ""), null);
            } catch (LinkageError error) {
                cache = LinkageCache.keep(0xE, null, error);
            }
        }
        return (String) cache.get();
    }

    private static String loadStringConstant14() {
        LinkageCache cache = LinkageCache.cells.get(0xF);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(0xF,
            LinkageCache.constant(bootstrapHandle(),
            MethodHandles.lookup(), "", String.class,
            ""), null);
            } catch (LinkageError error) {
                cache = LinkageCache.keep(0xF, null, error);
            }
        }
        return (String) cache.get();
    }

    private static final class LinkageCache {

        /**
         * There is one cell per loader (16 in all). A null cell means not yet computed. Once a
         * cell is set it never changes, because keep only ever sets an empty cell.
         */
        static final AtomicReferenceArray<LinkageCache> cells =
            new AtomicReferenceArray<>(16);
        /**
         * Exactly one of value or error is meaningful. get checks error first.
         */
        final Object value;
        final LinkageError error;

        LinkageCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * If two threads race, only the first compareAndSet wins. Both return the stored entry, so
         * every caller sees the same value or error.
         */
        static LinkageCache keep(int id, Object value, LinkageError error) {
            cells.compareAndSet(id, null,
                new LinkageCache(value, error));
            return cells.get(id);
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
                if (!((CallSite) made).getTarget().type()
                    .equals(arguments[2])) {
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
         * Expects arguments in bootstrap order (lookup, name, type, payload) and reads
         * arguments[2] as the result class. Passing the result through an identity handle of that
         * class forces a type check: a mismatched result fails and is wrapped, and an Error passes
         * through unchanged.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The handle must take at least two parameters with a Lookup first. Any other
                // handle is rejected before it is invoked.
                if (bootstrap.type().parameterCount() < 2 ||
                    bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2])
                    .invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                // A LinkageError thrown here is cached by the loader. Other Errors propagate out
                // of the loader uncached, so a later call tries again.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * If the cause is already a LinkageError, it is returned as is. Otherwise the exception is
         * mapped to the matching error type: IllegalAccessError, NoSuchMethodError or
         * NoSuchFieldError, with IncompatibleClassChangeError as the default.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(
                thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            // The new error's cause is the original cause when there is one, otherwise the
            // reflective exception itself.
            error.initCause(thrown.getCause() == null
                ? thrown
                : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown)
            throws T {
            @SuppressWarnings("unchecked")
            T rethrown = (T) thrown;
            throw rethrown;
        }
    }
}
