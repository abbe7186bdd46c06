/*
 * Builds and registers one two-stage combo boss attack. performMove sets up each stage through an
 * AttackBuilder chain, adds rings of aimed warnings, ground sweeps and a closing burst, and hands
 * the built move to the AttackSink. Each ring entry aims through buildAim and sweeps through
 * addSweep. Both take their two facing angles from fillAngles and their radius from radiusForStep,
 * but each mixes the context seed with its own separately loaded scale and offset. Labels, tick
 * counts and seed constants come from lazy loaders that decode a value once through a method
 * handle to decodeConstant and keep either the result or the linkage failure in a CallSiteCache
 * slot.
 */
package cyou.rimuru.mrityu.boss.attack.moves;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import cyou.rimuru.mrityu.boss.attack.AimMath;
import cyou.rimuru.mrityu.boss.attack.AttackBootstrap;
import cyou.rimuru.mrityu.boss.attack.AttackBuilder;
import cyou.rimuru.mrityu.boss.attack.AttackMath;
import cyou.rimuru.mrityu.boss.attack.AttackSink;
import cyou.rimuru.mrityu.boss.attack.SamplingHash;
import net.minecraft.class_243;

/**
 * Holds only static members. Four of its static fields call loaders during class initialization,
 * so a decoding failure there fails initialization of the whole class.
 */
public final class BossMoves {

    /**
     * Loaded from cache slot 0. If decoding failed, the cached LinkageError is rethrown here, at
     * class initialization.
     */
    public static final String MOVE_NAME = loadMoveName();

    /**
     * The three tick constants use slots 2 to 4. Each is decoded as an int built from two decoded
     * chars.
     */
    public static final int WINDUP_TICKS = loadWindupTicks();
    public static final int COOLDOWN_TICKS = loadCooldownTicks();
    public static final int HIT_TICKS = loadHitTicks();

    /**
     * Used for reverse index 0 and below, as the upper bound of the fixed strike range, and as the
     * burst radius.
     */
    private static final double FAR_STEP_RADIUS = 12.0D;

    /**
     * 0.28 radians is about 16.04 degrees. This is the half-width of each aimed arm, and addSweep
     * widens it further.
     */
    public static final double CROSS_HALF_SPREAD = Math.toDegrees(0.28D);
    /**
     * Radius for reverse index 1. CLOSE_STEP_RADIUS covers index 2 and above.
     */
    private static final double MID_STEP_RADIUS = 7.0D;
    private static final double CLOSE_STEP_RADIUS = 4.0D;

    /**
     * Turn applied per ring index, in degrees; its sign is rolled once per seed.
     */
    private static final double STEP_ROTATION = 90.0D;
    // Maximum drift of the back angle, in degrees.
    private static final double RANDOM_EXTRA_SPREAD = 10.0D;
    /**
     * Passed to AimMath.AimTarget together with SWEEP_START and SWEEP_END. SWEEP_WIDTH and
     * SWEEP_UNIT are only used by addSweep.
     */
    private static final double DAMAGE_KNOCKBACK = 1.2D;
    private static final double SWEEP_START = 4.0D;
    private static final double SWEEP_END = 12.0D;
    private static final double SWEEP_WIDTH = 0.75D;
    /**
     * Arc length added at the rim of a sweep. addSweep divides it by the radius to get an extra
     * angle in radians.
     */
    private static final double SWEEP_UNIT = 1.0D;

    private BossMoves() {
    }

    /**
     * Stage one is configured first, then stage(2) switches the chain to the second stage before
     * its ring is added. The finished move is built and added to the sink exactly once per call.
     */
    public static void performMove(final AttackSink bootstrap) {
        // Each loader decodes on its first call only and returns the cached value after that.
        final String shapeLabel = loadShapeLabel();
        final String startLabel = loadStartLabel();
        final String endLabel = loadEndLabel();
        final String spreadLabel = loadSpreadLabel();
        // First stage: windup 30, duration 72, and one marker at offset -24.
        final AttackBuilder.MoveBuilder move = AttackBuilder.create(AttackBuilder.AttackKind.COMBO, 11, shapeLabel)
                .titles(startLabel, endLabel)
                .tag(spreadLabel)
                .windup(30)
                .duration(72)
                .addMarker(AttackMath.marker(-24, 0.0F));
        // Two entries with warnings at ticks 0 and 16 and wedge starts 40 and 24. Entry i is also
        // the reverse index, so their radii are 12 and then 7. The strike comes at 32 with
        // interval 7.
        addRing(move, new int[] { 0, 16 }, new int[] { 40, 24 }, new float[] { 5.0F, 5.0F }, 32, 7.0F);

        // Second stage: a shorter windup (26), a longer duration (80) and the same marker.
        move
                .stage(2)
                .windup(26)
                .duration(80)
                .addMarker(AttackMath.marker(-24, 0.0F));
        // Three entries with warnings at 0, 16 and 24, so the radii step 12, 7, 4. The strike
        // comes at 36 with the tighter interval 5.
        addRing(move, new int[] { 0, 16, 24 }, new int[] { 44, 28, 20 }, new float[] { 4.0F, 4.0F, 4.0F }, 36, 5.0F);

        // finish, levels(3, 4) and lock are applied in this order before build, and only the built
        // result reaches the sink.
        bootstrap.add(move
                .finish()
                .levels(3, 4)
                .lock()
                .build());
    }

    /**
     * Radius used by both the aim cross and the ground sweep; it shrinks with the index.
     */
    public static double radiusForStep(final int reverseIndex) {
        // Zero and negative indices fall through to the far radius. For example, index 0 gives 12,
        // index 1 gives 7, and indices 2 or 5 give 4.
        if (reverseIndex <= 0) {
            return FAR_STEP_RADIUS;
        }
        if (reverseIndex == 1) {
            return MID_STEP_RADIUS;
        }
        return CLOSE_STEP_RADIUS;
    }

    /**
     * Fills {@code out} with two opposite angles for the ring: a seeded base facing, turned by
     * plus or minus STEP_ROTATION per ring index. Only the back angle gets a seeded drift in
     * [-RANDOM_EXTRA_SPREAD, RANDOM_EXTRA_SPREAD].
     */
    public static double[] fillAngles(final long seed, final int ringIndex, final double[] out) {
        // Everything below depends only on this hash and ringIndex, so the same seed and ring
        // always produce the same two angles.
        final int hash = SamplingHash.hashLong(seed);
        final double baseYaw = 360.0D * SamplingHash.unitRandom(0, 0, hash, 0);
        // The sign is drawn from sample 1, which does not involve ringIndex. So every ring of one
        // seed turns the same way.
        final double levelOffset = SamplingHash.unitRandom(0, 0, hash, 1) < 0.5D ? -STEP_ROTATION : STEP_ROTATION;
        // For example, a rolled -90 with ring index 2 gives an offset of -180, which points the
        // front where the back of ring 0 was.
        final double ringOffset = levelOffset * ringIndex;
        // Sample 2 takes ringIndex + 1 as a coordinate, so the drift changes per ring. A sample s
        // maps to (s - 0.5) * 20; for example, s = 0.75 gives +5 degrees.
        final double drift = (SamplingHash.unitRandom(ringIndex + 1, 0, hash, 2) - 0.5D) * 2.0D * RANDOM_EXTRA_SPREAD;
        final double front = AimMath.wrapDegrees(baseYaw + ringOffset);
        // The back angle is the front plus 180 plus drift. For example, base 100, offset 90 and
        // drift 5 give 190 and 375 before wrapping.
        final double back = AimMath.wrapDegrees(baseYaw + ringOffset + 180.0D + drift);

        // The caller must supply an array of at least two slots. The same array is returned, so
        // callers can fill in place.
        out[0] = front;
        out[1] = back;
        return out;
    }

    /**
     * The three arrays are read in parallel by index and must be at least as long as
     * warningStarts.
     */
    private static void addRing(
            final AttackBuilder.MoveBuilder targetShape,
            final int[] warningStarts,
            final int[] wedgeStarts,
            final float[] windupDurations,
            final int strikeBlocks,
            final float strikeInterval
    ) {
        // Pass 0 goes to firstSide and pass 1 to secondSide, and each pass repeats the full ring
        // pattern.
        for (int repeat = 0; repeat < 2; repeat++) {
            if (repeat == 0) {
                targetShape.firstSide();
            } else {
                targetShape.secondSide();
            }
            for (int i = 0; i < warningStarts.length; i++) {
                // Copied into an effectively final local so each lambda captures its own entry
                // index.
                final int index = i;
                // The aim is computed later from the live context. The entry index is used as the
                // reverse index, so earlier entries get the larger radius.
                targetShape.aimDynamic(warningStarts[i], wedgeStarts[i], context -> buildAim(context, index), windupDurations[i], 0.0D, 0);
                // The ground sweep runs on the same tick its warning starts, and uses the same
                // reverse index.
                targetShape.onTick(warningStarts[i], context -> addSweep(context, index));
            }
            // The fixed strike covers 0 to the far radius, and the onTick on the next line fires
            // the burst on the same tick.
            targetShape.aimFixed(strikeBlocks, 8, new AimMath.AimRange(0, FAR_STEP_RADIUS), strikeInterval, 0.0D, 0);
            targetShape.onTick(strikeBlocks, BossMoves::fireBurstAtPlayer);
        }
    }

    private static AimMath buildAim(final AttackBuilder.MoveContext context, final int reverseIndex) {
        // The long arithmetic wraps silently on overflow, which keeps the result deterministic.
        // The mixed seed differs from the one addSweep uses only if the loaded constants differ.
        final double[] aims = fillAngles(context.seed() * loadSeedScale() + loadSeedOffset(), reverseIndex, new double[2]);
        // The same radius fills two AimTarget arguments.
        final double radius = radiusForStep(reverseIndex);
        return new AimMath.AimTarget(0, radius, 0.0D, radius, DAMAGE_KNOCKBACK, SWEEP_START, SWEEP_END, aims, CROSS_HALF_SPREAD);
    }

    /**
     * The first target if there is one, else the caster's position.
     */
    private static class_243 targetPosition(final AttackBuilder.MoveContext context) {
        final class_243[] targets = context.targets();

        // Only the first target is considered. A null array, an empty array or a null first entry
        // all fall back to the caster's origin.
        return targets == null || targets.length == 0 || targets[0] == null
                ? context.caster().origin()
                : targets[0];
    }

    private static void addSweep(final AttackBuilder.MoveContext context, final int reverseIndex) {
        final class_243 center = targetPosition(context);
        final double radius = radiusForStep(reverseIndex);
        final double[] aims = new double[2];
        // Fills the local array in place, and the sweep predicate below captures it.
        fillAngles(context.seed() * loadAimSeedScale() + loadAimSeedOffset(), reverseIndex, aims);
        // The sweep is widened by SWEEP_UNIT over radius, in radians. Radius 4 adds about 14.32
        // degrees, for about 30.36 in total; radius 12 adds about 4.77, for about 20.82.
        final double sweepHalfSpread = CROSS_HALF_SPREAD + Math.toDegrees(SWEEP_UNIT / radius);
        AttackBootstrap.sweep(
                context.world(),
                center,
                radius,
                SWEEP_WIDTH,
                2,
                (blockX, blockZ) -> {
                    // Measures the block's center, offset from the sweep center, through
                    // AimMath.relativeYaw against the caster.
                    final double blockAngle = AimMath.relativeYaw(
                            new class_243(blockX + 0.5D - center.field_1352, 0.0D, blockZ + 0.5D - center.field_1350),
                            context.caster()
                    );

                    // A block is hit if it lies within the half-spread of either angle. Wrapping
                    // the difference lets angles on both sides of the wrap point compare
                    // correctly.
                    for (final double aim : aims) {
                        if (Math.abs(AimMath.wrapDegrees(blockAngle - aim)) <= sweepHalfSpread) {
                            return true;
                        }
                    }

                    return false;
                }
        );
    }

    /**
     * The burst uses the same fallback position as the sweep and always the far radius.
     */
    private static void fireBurstAtPlayer(final AttackBuilder.MoveContext context) {
        AttackBootstrap.burst(context.world(), targetPosition(context), FAR_STEP_RADIUS, null);
    }

    // Decodes an encoded constant, keyed by the looking-up class and the constant's name.
    private static Object decodeConstant(
            final MethodHandles.Lookup lookup,
            final String name,
            final Class<?> type,
            final String value
    ) {
        // The key depends on the looking-up class name and the constant's name, so equal encoded
        // text decodes differently under different names.
        int key = lookup.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0x687EA64C;
        final char[] encoded = value.toCharArray();

        // The key advances before every character, so each character's mask depends on all the
        // steps before it.
        for (int index = 0; index < encoded.length; index++) {
            key = key * 1103515245 + 12345;
            // The compound XOR narrows the shifted key to the low 16 bits of the char.
            encoded[index] ^= key >>> 16;
        }

        // Four decoded chars are packed high to low into one long.
        if (type == long.class) {
            return (long) encoded[0] << 48
                    | (long) encoded[1] << 32
                    | (long) encoded[2] << 16
                    | encoded[3];
        }

        // Two decoded chars are packed high to low into one int.
        if (type == int.class) {
            return encoded[0] << 16 | encoded[1];
        }

        // Any type other than long or int is returned as an interned String.
        return new String(encoded).intern();
    }

    /**
     * Pattern shared by every loader: read the slot, and if it is empty, decode through the handle
     * and keep the result. A LinkageError is cached, so later calls rethrow that same error. The
     * arguments follow decodeConstant's order: lookup, name, type, value.
     */
    private static String loadMoveName() {
        CallSiteCache linked = CallSiteCache.VALUES.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0,
                        CallSiteCache.constant(decoderHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        return (String) linked.value();
    }

    /**
     * Slot 1 caches the handle itself, so all loaders share one lookup. A reflective failure is
     * converted to a LinkageError before it is cached.
     */
    private static MethodHandle decoderHandle() {
        CallSiteCache linked = CallSiteCache.VALUES.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(BossMoves.class, "decodeConstant", decoderType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.value();
    }

    /**
     * Must match decodeConstant's signature exactly. Otherwise findStatic fails with
     * NoSuchMethodException, which is cached as NoSuchMethodError.
     */
    private static MethodType decoderType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, Class.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static int loadWindupTicks() {
        CallSiteCache linked = CallSiteCache.VALUES.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2,
                        CallSiteCache.constant(decoderHandle(), MethodHandles.lookup(), "", int.class, ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        // The cast unboxes the cached Integer.
        return (int) linked.value();
    }

    private static int loadCooldownTicks() {
        CallSiteCache linked = CallSiteCache.VALUES.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3,
                        CallSiteCache.constant(decoderHandle(), MethodHandles.lookup(), "", int.class, ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        return (int) linked.value();
    }

    private static int loadHitTicks() {
        CallSiteCache linked = CallSiteCache.VALUES.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4,
                        CallSiteCache.constant(decoderHandle(), MethodHandles.lookup(), "", int.class, ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        return (int) linked.value();
    }

    /**
     * String loaders use slots 5 to 8 with the same fallback pattern.
     */
    private static String loadSpreadLabel() {
        CallSiteCache linked = CallSiteCache.VALUES.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5,
                        CallSiteCache.constant(decoderHandle(), MethodHandles.lookup(), "", String.class,
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }
        return (String) linked.value();
    }

    private static String loadStartLabel() {
        CallSiteCache linked = CallSiteCache.VALUES.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6,
                        CallSiteCache.constant(decoderHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }
        return (String) linked.value();
    }

    private static String loadEndLabel() {
        CallSiteCache linked = CallSiteCache.VALUES.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7,
                        CallSiteCache.constant(decoderHandle(), MethodHandles.lookup(), "", String.class,
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(7, null, error);
            }
        }
        return (String) linked.value();
    }

    private static String loadShapeLabel() {
        CallSiteCache linked = CallSiteCache.VALUES.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(8,
                        CallSiteCache.constant(decoderHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(8, null, error);
            }
        }
        return (String) linked.value();
    }

    /**
     * Long loaders use slots 9 to 12. The cast unboxes the cached Long.
     */
    private static long loadSeedScale() {
        CallSiteCache linked = CallSiteCache.VALUES.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(9,
                        CallSiteCache.constant(decoderHandle(), MethodHandles.lookup(), "", long.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(9, null, error);
            }
        }
        return (long) linked.value();
    }

    private static long loadSeedOffset() {
        CallSiteCache linked = CallSiteCache.VALUES.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(10,
                        CallSiteCache.constant(decoderHandle(), MethodHandles.lookup(), "", long.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(10, null, error);
            }
        }
        return (long) linked.value();
    }

    private static long loadAimSeedScale() {
        CallSiteCache linked = CallSiteCache.VALUES.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(11,
                        CallSiteCache.constant(decoderHandle(), MethodHandles.lookup(), "", long.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(11, null, error);
            }
        }
        return (long) linked.value();
    }

    private static long loadAimSeedOffset() {
        CallSiteCache linked = CallSiteCache.VALUES.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(12,
                        CallSiteCache.constant(decoderHandle(), MethodHandles.lookup(), "", long.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(12, null, error);
            }
        }
        return (long) linked.value();
    }

    /**
     * Each instance holds either a value or a failure. value() gives the failure precedence.
     */
    private static final class CallSiteCache {
        /**
         * Thirteen slots, indexed 0 to 12, one per loader including the decoder handle.
         */
        private static final AtomicReferenceArray<CallSiteCache> VALUES = new AtomicReferenceArray<>(13);
        private final Object value;
        private final LinkageError failure;

        private CallSiteCache(final Object value, final LinkageError failure) {
            this.value = value;
            this.failure = failure;
        }

        /**
         * compareAndSet lets the first writer win. Rereading the slot means threads that decoded
         * concurrently all return the same stored entry.
         */
        private static CallSiteCache keep(final int index, final Object created, final LinkageError error) {
            VALUES.compareAndSet(index, null, new CallSiteCache(created, error));
            return VALUES.get(index);
        }

        /**
         * A cached failure is thrown again on every call rather than cleared.
         */
        private Object value() {
            if (this.failure != null) {
                throw this.failure;
            }

            return this.value;
        }

        private static Object site(final MethodHandle bootstrap, final Object... arguments) {
            try {
                final Object value = bootstrap.invokeWithArguments(arguments);

                if (!(value instanceof CallSite callSite)) {
                    throw new ClassCastException();
                }

                if (!callSite.getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }

                return callSite;
            } catch (final Error error) {
                throw error;
            } catch (final Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Rejects handles whose first parameter is not a Lookup or that take fewer than two
         * parameters. Error subclasses pass through unchanged, and any other throwable is wrapped
         * in BootstrapMethodError.
         */
        private static Object constant(final MethodHandle bootstrap, final Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                final Object value = bootstrap.invokeWithArguments(arguments);
                final Class<?> type = (Class<?>) arguments[2];

                // arguments[2] is the requested type. Invoking identity(type) converts the decoded
                // value to that type, for example unboxing for int, and fails if the value does
                // not fit.
                return MethodHandles.identity(type).invoke(value);
            } catch (final Error error) {
                throw error;
            } catch (final Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * A LinkageError cause is reused as is. Otherwise the result is
         * IncompatibleClassChangeError, replaced by the more specific error for access,
         * missing-method or missing-field exceptions.
         */
        private static LinkageError failure(final ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError error) {
                return error;
            }

            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());

            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }

            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }

            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }

            // The cause is the exception's own cause when present, otherwise the exception itself.
            error.initCause(exception.getCause() == null ? exception : exception.getCause());

            return error;
        }

        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException pass(final Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
