/*
 * Builds a two-stage ranged boss move that fires layered rings of aimed shots from both sides and
 * then strikes at the first target on a fixed tick. performAttack drives AttackBuilder: each stage
 * gets a windup marker from createMoveStep and per-side layers from addRingLayers. Each layer's
 * callback runs buildProjectile, which turns the context seed into three ring angles through
 * fillRingAngles. Timings, counts, titles, the tag and the two seed mixers come from loader
 * methods that resolve them once through bootstrapValue and cache the value, or the linkage error,
 * in LinkageCell.
 */
package cyou.rimuru.mrityu.boss.attack.moves;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import cyou.rimuru.mrityu.boss.attack.AttackBuilder;
import cyou.rimuru.mrityu.boss.attack.AttackBuilder.AttackKind;
import cyou.rimuru.mrityu.boss.attack.AttackBuilder.MoveBuilder;
import cyou.rimuru.mrityu.boss.attack.AttackBuilder.MoveContext;
import cyou.rimuru.mrityu.boss.attack.AttackBuilder.PatternKind;
import cyou.rimuru.mrityu.boss.attack.AttackMath;
import cyou.rimuru.mrityu.boss.attack.AttackBootstrap;
import cyou.rimuru.mrityu.boss.attack.AttackSink;
import cyou.rimuru.mrityu.boss.attack.AimMath;
import cyou.rimuru.mrityu.boss.attack.AimMath.AimTarget;
import cyou.rimuru.mrityu.boss.attack.AimMath.BladeGroup;
import cyou.rimuru.mrityu.boss.attack.AimMath.AimRange;
import cyou.rimuru.mrityu.boss.attack.SamplingHash;

import net.minecraft.class_243;

public final class RingVolleyMove {

    /**
     * RING_COUNT, phaseTicks, burstTicks, cooldownTicks and shotCount are filled during class
     * initialisation from slots 0, 2, 3, 4 and 5, so a stored linkage error is thrown while the
     * class is first initialised.
     */
    public static final int RING_COUNT       = loadInt0();
    public static final double baseRadius    = 10.0;
    public static final double spreadFactor  = 1.4;
    public static final double speedFactor   = 1.5;
    private static final float hitboxSize    = 8.0F;
    public static final double maxRange      = 24.0;
    public static final int phaseTicks       = loadInt1();
    public static final int burstTicks       = loadInt2();
    public static final int cooldownTicks    = loadInt3();
    private static final float fallSpeed     = 0.04F;
    private static final float drag          = 0.02F;
    public static final double turnRate      = 1.5;
    public static final double sizeScale     = 1.1;
    public static final double maxHeight     = 256.0;
    private static final double pulseRate    = 1.5;
    public static final int shotCount        = loadInt4();
    /**
     * 0.2 radians is about 11.46 degrees; fillRingAngles multiplies it by the ring index, so ring
     * 2 is shifted by about 22.92 degrees with a seed-chosen sign.
     */
    public static final double angleStep     = Math.toDegrees(0.2);
    private static final double ringWidth    = 4.0;
    private static final double outerRadius  = 12.0;
    private static final double spiralOffset = 22.0;
    private static final double launchSpeed  = 1.5;
    private static final double strikeRange  = 6.0;

    private RingVolleyMove() {
    }

    /**
     * The calls run in a fixed sequence: stage one's windup and marker, then its layers; stage
     * two's windup, marker and layers; finish; then one tick-9 strike per side; finish again; then
     * levels, shape and build before the result is added to sink.
     */
    public static void performAttack(AttackSink sink) {
        MoveBuilder builder = AttackBuilder.create(
                AttackKind.RANGED,
                9,
                loadString3())
                .titles(loadString1(), loadString2())
                .tag(loadString0())
                .windup(50)
                .duration(60)
                .addMarker(createMoveStep(-50));

        // Three layers per side, widths 9, 17 and 25, each with delay 4; the array index becomes
        // the ring index, so only the width-9 layer is ring 0.
        addRingLayers(builder, new int[]{9, 17, 25}, new float[]{4, 4, 4});

        // As in stage one, the marker offset is the negated windup (-46 for 46, -50 for 50).
        builder.stage(2)
                .windup(46)
                .addMarker(createMoveStep(-46));

        addRingLayers(builder, new int[]{9, 16, 23, 30}, new float[]{3, 3, 3, 3});

        builder.finish();

        // firstSide or secondSide is called before each onTick registration, so each side gets its
        // own tick-9 strike callback.
        for (int flip = 0; flip < 2; flip++) {
            if (flip == 0) {
                builder.firstSide();
            } else {
                builder.secondSide();
            }
            builder.onTick(9, RingVolleyMove::spawnAtPosition);
        }

        // Shape arguments come from the class constants: range 0 to 24, speed 1.5, an 8 by 8
        // hitbox, fall speed 0.04 and drag 0.02; the -40 and 0 are passed as literals.
        sink.add(builder
                .finish()
                .levels(3, 4)
                .linger()
                .lock()
                .shape(PatternKind.ringPattern,
                        0.0f,
                        (float) maxRange,
                        (float) speedFactor,
                        hitboxSize,
                        hitboxSize,
                        -40.0f,
                        0.0f,
                        fallSpeed,
                        drag)
                .build());
    }

    /**
     * The marker sits at the given tick offset with a zero second argument and is shifted by (0,
     * 1.4, -10), using spreadFactor and baseRadius.
     */
    private static AttackMath createMoveStep(int timerOffset) {
        return AttackMath.marker(timerOffset, 0.0f)
                .withOffset(0.0, spreadFactor, -baseRadius);
    }

    /**
     * The seed is hashed, and a single draw on stream 1 picks the sign: a draw below 0.5 gives
     * -angleStep, otherwise +angleStep, so the result is always about ±11.46 degrees.
     */
    public static double randomAngleSign(long seed) {
        int mix = SamplingHash.hashLong(seed);
        return SamplingHash.unitRandom(0, 0, mix, 1) < 0.5
                ? -angleStep
                : angleStep;
    }

    /**
     * dest must hold at least three entries; it is filled in place and returned. The centre angle
     * uses stream 0 of the hash and each jitter uses stream 2 at index i + 1. Example: centre 100,
     * draw 0.75 for i = 1, ring 2 with a positive sign gives 100 + 120 + (0.25 × 2 × 22 = 11) +
     * 22.92 = 253.92 before wrapping.
     */
    public static double[] fillRingAngles(long seed, int ring, double[] dest) {
        int mix = SamplingHash.hashLong(seed);
        double centerAngle = 360.0 * SamplingHash.unitRandom(0, 0, mix, 0);
        double ringOffset  = randomAngleSign(seed) * ring;

        // Exactly three angles, 120 degrees apart before jitter, regardless of RING_COUNT.
        for (int i = 0; i < 3; i++) {
            double jitter = (SamplingHash.unitRandom(i + 1, 0, mix, 2) - 0.5)
                    * 2.0
                    * spiralOffset;

            dest[i] = AimMath.wrapDegrees(
                    centerAngle
                            + i * 360.0 / 3.0
                            + jitter
                            + ringOffset
            );
        }

        return dest;
    }

    /**
     * layerWidths and layerDelays are paired by index, so layerDelays must be at least as long as
     * layerWidths. Every layer is registered once for each side, giving twice as many aimDynamic
     * calls as layers.
     */
    private static void addRingLayers(MoveBuilder builder, int[] layerWidths, float[] layerDelays) {
        for (int flip = 0; flip < 2; flip++) {
            if (flip == 0) {
                builder.firstSide();
            } else {
                builder.secondSide();
            }
            for (int i = 0; i < layerWidths.length; i++) {
                // The loop index is copied into a final local so that each lambda captures its own
                // layer index and not the changing counter.
                final int ring = i;
                builder.aimDynamic(
                        layerWidths[i],
                        232,
                        ctx -> buildProjectile(ctx, ring),
                        layerDelays[i],
                        0.0,
                        0
                );
            }
        }
    }

    /**
     * The context seed is multiplied by the slot-10 constant and the slot-11 constant is added,
     * with ordinary long overflow wrap-around. The mixed seed goes into fillRingAngles, and a
     * fresh three-element array is allocated per call, so shots never share angle storage.
     */
    private static AimMath buildProjectile(MoveContext ctx, int ring) {
        long seed = ctx.seed() * loadLong0() + loadLong1();

        double[] spacing = fillRingAngles(
                seed,
                ring,
                new double[3]);

        // The spacing array is handed to AimTarget directly, together with angleStep and the
        // shared speed, size, height, turn-rate, width and radius constants.
        AimTarget thin = new AimTarget(
                0,
                speedFactor,
                sizeScale,
                maxHeight,
                turnRate,
                ringWidth,
                outerRadius,
                spacing,
                angleStep
        );

        // Only the innermost ring gets the extra range part
        if (ring > 0) {
            return thin;
        }

        return new BladeGroup(new AimMath[]{
                thin,
                new AimRange(0, pulseRate)
        });
    }

    /**
     * Only the first target is used; a null or empty target array, or a null first entry, skips
     * the strike entirely.
     */
    private static void spawnAtPosition(MoveContext ctx) {
        class_243[] targets = ctx.targets();
        if (targets == null || targets.length == 0 || targets[0] == null) {
            return;
        }
        // The impact is centred on the first target with a range of 6 (strikeRange) and 4 as the
        // final argument.
        AttackBootstrap.impact(
                ctx.world(),
                targets[0],
                strikeRange,
                4);
    }

    // Unmasks a constant stored as scrambled text, keyed on the class and constant name
    private static Object bootstrapValue(MethodHandles.Lookup lookup, String name, Class<?> type, String text) {
        // The key mixes the hash of the lookup class name with the hash of the constant name, so
        // the same text decodes differently per class and per name. Before each character, the key
        // is stepped with the linear congruential rule seed × 1103515245 + 12345 (int overflow
        // wraps), and the character is XORed with the key's upper bits.
        int seed = (lookup.lookupClass().getName().hashCode() * 31 + name.hashCode()) ^ 0x6C4C7191;
        char[] raw = text.toCharArray();
        for (int i = 0; i < raw.length; i++) {
            seed = seed * 1103515245 + 12345;
            raw[i] = (char) (raw[i] ^ (seed >>> 16));
        }
        // Long results take the first four characters as 16-bit pieces, highest first, and int
        // results take the first two. These types therefore need at least four or two characters;
        // any other type returns the whole text as an interned string.
        if (type == long.class) {
            return ((long) raw[0] << 48) | ((long) raw[1] << 32) | ((long) raw[2] << 16) | raw[3];
        }
        if (type == int.class) {
            // char widens to int without sign extension, so each piece keeps its full 16 bits when
            // the two are ORed together.
            return (raw[0] << 16) | raw[1];
        }
        return new String(raw).intern();
    }

    /**
     * The slot is read first; on a miss the value is resolved and stored through keep. A
     * LinkageError is stored instead of the value, so later calls rethrow the same error rather
     * than retrying. If two threads race, keep returns whichever cell won.
     */
    private static int loadInt0() {
        LinkageCell cell = LinkageCell.cells.get(0);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(0, LinkageCell.constantValue(bootstrapHandle(), MethodHandles.lookup(), "", int.class, ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(0, null, error);
            }
        }
        return (int) cell.get();
    }

    /**
     * Slot 1 caches the handle to bootstrapValue for every loader. A ReflectiveOperationException
     * from findStatic is converted by failure into a LinkageError so that it can be cached like
     * the others.
     */
    private static MethodHandle bootstrapHandle() {
        LinkageCell cell = LinkageCell.cells.get(1);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(1, MethodHandles.lookup().findStatic(RingVolleyMove.class, "bootstrapValue", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                cell = LinkageCell.keep(1, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                cell = LinkageCell.keep(1, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * The type (Lookup, String, Class, String) returning Object must match bootstrapValue exactly
     * for findStatic to find it.
     */
    private static MethodType bootstrapType() {
        Class<?>[] params = new Class<?>[4];
        params[0] = MethodHandles.Lookup.class;
        params[1] = String.class;
        params[2] = Class.class;
        params[3] = String.class;
        return MethodType.methodType(Object.class, params);
    }

    /**
     * Same scheme as loadInt0, on slot 2, which feeds phaseTicks.
     */
    private static int loadInt1() {
        LinkageCell cell = LinkageCell.cells.get(2);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(2, LinkageCell.constantValue(bootstrapHandle(), MethodHandles.lookup(), "", int.class, ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(2, null, error);
            }
        }
        return (int) cell.get();
    }

    /**
     * Same scheme on slot 3, which feeds burstTicks.
     */
    private static int loadInt2() {
        LinkageCell cell = LinkageCell.cells.get(3);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(3, LinkageCell.constantValue(bootstrapHandle(), MethodHandles.lookup(), "", int.class, ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(3, null, error);
            }
        }
        return (int) cell.get();
    }

    /**
     * Same scheme on slot 4, which feeds cooldownTicks.
     */
    private static int loadInt3() {
        LinkageCell cell = LinkageCell.cells.get(4);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(4, LinkageCell.constantValue(bootstrapHandle(), MethodHandles.lookup(), "", int.class, ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(4, null, error);
            }
        }
        return (int) cell.get();
    }

    /**
     * Same scheme on slot 5, which feeds shotCount.
     */
    private static int loadInt4() {
        LinkageCell cell = LinkageCell.cells.get(5);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(5, LinkageCell.constantValue(bootstrapHandle(), MethodHandles.lookup(), "", int.class, ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(5, null, error);
            }
        }
        return (int) cell.get();
    }

    /**
     * Slots 6 to 9 hold strings; slot 6 supplies the builder's tag.
     */
    private static String loadString0() {
        LinkageCell cell = LinkageCell.cells.get(6);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(6, LinkageCell.constantValue(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(6, null, error);
            }
        }
        return (String) cell.get();
    }

    /**
     * Slot 7 supplies the first title passed to titles.
     */
    private static String loadString1() {
        LinkageCell cell = LinkageCell.cells.get(7);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(7, LinkageCell.constantValue(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(7, null, error);
            }
        }
        return (String) cell.get();
    }

    /**
     * Slot 8 supplies the second title.
     */
    private static String loadString2() {
        LinkageCell cell = LinkageCell.cells.get(8);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(8, LinkageCell.constantValue(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(8, null, error);
            }
        }
        return (String) cell.get();
    }

    /**
     * Slot 9 supplies the name passed to AttackBuilder.create.
     */
    private static String loadString3() {
        LinkageCell cell = LinkageCell.cells.get(9);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(9, LinkageCell.constantValue(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(9, null, error);
            }
        }
        return (String) cell.get();
    }

    /**
     * Slot 10 is the multiplier applied to the context seed in buildProjectile.
     */
    private static long loadLong0() {
        LinkageCell cell = LinkageCell.cells.get(10);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(10, LinkageCell.constantValue(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(10, null, error);
            }
        }
        return (long) cell.get();
    }

    /**
     * Slot 11 is the addend applied after that multiplication.
     */
    private static long loadLong1() {
        LinkageCell cell = LinkageCell.cells.get(11);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(11, LinkageCell.constantValue(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(11, null, error);
            }
        }
        return (long) cell.get();
    }

    // Holds each resolved constant (or its linkage failure) once per slot
    private static final class LinkageCell {

        /**
         * Twelve slots: 0 and 2 to 5 hold ints, 1 holds the bootstrap handle, 6 to 9 hold strings,
         * and 10 and 11 hold longs.
         */
        static final AtomicReferenceArray<LinkageCell> cells =
                new AtomicReferenceArray<LinkageCell>(12);

        /**
         * In every cell that the loaders create, exactly one of value and error is meaningful;
         * value is null when error is set.
         */
        final Object value;

        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs the new cell only while the slot is empty, so the first writer
         * wins and any later value or error is discarded in favour of the stored cell.
         */
        static LinkageCell keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new LinkageCell(value, error));
            return cells.get(index);
        }

        /**
         * A stored error is rethrown on every call, which makes failures permanent for that slot.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * The bootstrap is invoked with args, and its result must be a CallSite whose target type
         * equals args[2]. Errors pass through unchanged; any other Throwable is wrapped in
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * The bootstrap must take at least two parameters, with Lookup first. Its result is passed
         * through an identity handle of type args[2], so a result of the wrong type fails the
         * conversion and surfaces as BootstrapMethodError.
         */
        static Object constantValue(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2) {
                    throw new BootstrapMethodError();
                }
                if (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                MethodHandle value = MethodHandles.identity((Class<?>) args[2]);
                return value.invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError cause is returned as it is. Otherwise, IllegalAccess, NoSuchMethod and
         * NoSuchField exceptions map to their matching errors and anything else maps to
         * IncompatibleClassChangeError, with the cause set to the original's cause, or to the
         * exception itself when there is none.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                result = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(thrown.getMessage());
            }
            result.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return result;
        }

        /**
         * The unchecked cast to T lets any Throwable be thrown without being declared; the method
         * never returns normally.
         */
        static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
