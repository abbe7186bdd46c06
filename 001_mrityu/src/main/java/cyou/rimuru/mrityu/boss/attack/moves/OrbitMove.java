/*
 * Assembles a four-stage orbit attack for the boss and hands the built move to an AttackSink. Each
 * stage registers orbs on the builder's first and second side through addOrbs, and every orb's
 * placement is computed lazily by createOrb from the context seed and the orb's index via
 * fillOrbitAngles. A per-tick hook on slot 0 emits particles at the first target or at the caster.
 * Several constants are produced at run time by decodeString and cached in a shared nine-slot
 * LinkageCell table, where a failed lookup is also cached and rethrown on every later read.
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
 * Orb attack built in four stages, each adding orbs on a forward and a backward pass.
 */
public final class OrbitMove {
    /**
     * Read during class initialization from cell slot 0, so a linkage failure stored there is
     * thrown while the class initializes.
     */
    public static final int orbitCount = linkedInt0();
    public static final double orbRadius = 5.0D;
    public static final double orbScale = 0.8D;
    public static final double maxDistance = 256.0D;
    public static final int spinTicks = linkedInt1();

    private static final double hoverHeight = 1.2D;
    private static final double minLifetime = 4.0D;
    private static final double maxLifetime = 12.0D;
    /**
     * 0.17 radians is about 9.74 degrees and 0.14 radians about 8.02 degrees; these are the
     * per-index rotation steps used by stages one to three and stage four.
     */
    private static final double backAngle = Math.toDegrees(0.17D);
    private static final double forwardAngle = Math.toDegrees(0.14D);
    /**
     * Caps the per-axis jitter, so each orbit angle can move up to 22 degrees either way if
     * unitRandom stays within 0 to 1.
     */
    private static final double spreadDegrees = 22.0D;
    private static final double particleSize = 0.75D;

    private OrbitMove() {
    }

    public static void buildMove(cyou.rimuru.mrityu.boss.attack.AttackSink sink) {
        // Each marker offset is the negated windup of its stage, for example windup 28 with marker
        // -28.
        AttackBuilder.MoveBuilder b = AttackBuilder.create(AttackBuilder.AttackKind.ORBIT, 3, linkedString3())
                .titles(linkedString1(), linkedString2())
                .tag(linkedString0())
                .windup(30)
                .duration(50)
                .addMarker(AttackMath.marker(-30));
        // Stage scales always sum to 17: one orb of 17, then 8.5 + 8.5, then 6 + 6 + 5.
        addOrbs(b, new int[]{0}, new float[]{17.0f}, backAngle);
        b.stage(2).windup(28).addMarker(AttackMath.marker(-28));
        addOrbs(b, new int[]{0, 16}, new float[]{8.5f, 8.5f}, backAngle);
        // Only stage three overrides the duration, here to 62; stages two and four set only a
        // windup.
        b.stage(3).windup(26).duration(62).addMarker(AttackMath.marker(-26));
        addOrbs(b, new int[]{0, 14, 28}, new float[]{6.0f, 6.0f, 5.0f}, backAngle);
        b.stage(4).windup(24).addMarker(AttackMath.marker(-24));
        // Stage four spaces its slots 12 apart instead of 14 and uses the smaller forward step.
        addOrbs(b, new int[]{0, 12, 24}, new float[]{6.0f, 6.0f, 5.0f}, forwardAngle);
        b.finish();
        // The particle hook is attached to slot 0 once on each side, after the stages above have
        // been added.
        for (int pass = 0; pass < 2; pass++) {
            if (pass == 0) {
                b.firstSide();
            } else {
                b.secondSide();
            }
            final int pathSlot = 0;
            b.onTick(pathSlot, OrbitMove::emitParticles);
        }
        sink.add(b.finish()
                .levels(1, 2, 3, 4)
                .linger()
                .lock()
                .build());
    }

    /**
     * Matches the choice buildMove makes by hand: stage four or later gets forwardAngle, any
     * earlier stage backAngle.
     */
    public static double angleFor(AttackBuilder builder) {
        return builder.stage >= 4 ? forwardAngle : backAngle;
    }

    /**
     * The sign comes from a draw whose last argument is 1, so it differs from the base-angle draw
     * (0) and the jitter draws (2) on the same hash.
     */
    public static double signedOffset(long seed, double offset) {
        return SamplingHash.unitRandom(0, 0, SamplingHash.hashLong(seed), 1) < 0.5D ? -offset : offset;
    }

    /**
     * Writes three angles spaced 120 degrees apart into out, which must hold at least three
     * entries. Example: base 100, positive sign, offset 9.74 and index 2 give a rotation of 19.48,
     * so axis 1 with zero jitter is 100 + 120 + 19.48 = 239.48 before wrapDegrees. Only the
     * rotation depends on index.
     */
    public static double[] fillOrbitAngles(long seed, int index, double offset, double[] out) {
        int hash = SamplingHash.hashLong(seed);
        double base = 360.0D * SamplingHash.unitRandom(0, 0, hash, 0);
        double rotation = signedOffset(seed, offset) * index;
        for (int axis = 0; axis < 3; axis++) {
            double jitter = (SamplingHash.unitRandom(axis + 1, 0, hash, 2) - 0.5D) * 2.0D * spreadDegrees;
            out[axis] = AimMath.wrapDegrees(base + axis * (360.0D / 3) + jitter + rotation);
        }
        return out;
    }

    /**
     * slots and scales are indexed together, so scales must be at least as long as slots or the
     * loop throws.
     */
    private static void addOrbs(AttackBuilder.MoveBuilder b, int[] slots, float[] scales, double angle) {
        for (int pass = 0; pass < 2; pass++) {
            if (pass == 0) {
                b.firstSide();
            } else {
                b.secondSide();
            }
            for (int i = 0; i < slots.length; i++) {
                // The lambda needs an effectively final copy of the loop counter.
                final int index = i;
                b.aimDynamic(
                        slots[i],
                        314,
                        ctx -> createOrb(ctx, index, angle),
                        scales[i],
                        0.0D,
                        0
                );
            }
        }
    }

    private static AimMath createOrb(AttackBuilder.MoveContext ctx, int index, double angle) {
        // The multiply-add wraps on long overflow. Every orb of one context gets the same seed, so
        // its base and jitter match the others and only the index-scaled rotation separates them.
        long perOrbSeed = ctx.seed() * linkedLong0() + linkedLong1();
        // A fresh array per orb keeps targets from sharing one angle buffer.
        double[] angles = fillOrbitAngles(perOrbSeed, index, angle, new double[3]);
        return new AimMath.AimTarget(
                0,
                orbRadius,
                orbScale,
                maxDistance,
                hoverHeight,
                minLifetime,
                maxLifetime,
                angles,
                angle
        );
    }

    private static void emitParticles(AttackBuilder.MoveContext ctx) {
        class_243[] positions = ctx.targets();
        // Falls back to the caster when the target array is null or empty or its first entry is
        // null.
        class_243 origin = positions != null && positions.length > 0 && positions[0] != null
                ? positions[0]
                : ctx.caster().origin();
        AttackBootstrap.spawnParticles(ctx.world(), origin, 5.0D, particleSize, 2);
    }

    private static Object decodeString(MethodHandles.Lookup caller, String name, Class type, String template) {
        // By operator precedence the key is (classNameHash * 31 + nameHash) XOR the constant, all
        // in wrapping int arithmetic.
        int key = caller.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0xf6cad0fe;
        char[] value = template.toCharArray();
        for (int index = 0; index < value.length; index++) {
            // A linear congruential step per character; compound XOR narrows back to char, keeping
            // only the low 16 bits of the shifted key.
            key = key * 1103515245 + 12345;
            value[index] ^= key >>> 16;
        }
        if (type == long.class) {
            // Packs four chars from high to low; chars widen without sign extension, so each fills
            // exactly 16 bits.
            return (long) value[0] << 48
                    | (long) value[1] << 32
                    | (long) value[2] << 16
                    | value[3];
        }
        if (type == int.class) {
            // Two chars form the int, the first in the high half.
            return value[0] << 16 | value[1];
        }
        return new String(value).intern();
    }

    /**
     * Slots are fixed per constant: 0 and 2 ints, 1 the bootstrap handle, 3 to 6 strings, 7 and 8
     * longs. A cached error is rethrown by get without retrying the lookup.
     */
    private static String linkedString0() {
        LinkageCell cell = LinkageCell.cells.get(3);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(3, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError failure) {
                cell = LinkageCell.keep(3, null, failure);
            }
        }
        return (String) cell.get();
    }

    private static String linkedString1() {
        LinkageCell cell = LinkageCell.cells.get(4);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(4, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError failure) {
                cell = LinkageCell.keep(4, null, failure);
            }
        }
        return (String) cell.get();
    }

    private static String linkedString2() {
        LinkageCell cell = LinkageCell.cells.get(5);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(5, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError failure) {
                cell = LinkageCell.keep(5, null, failure);
            }
        }
        return (String) cell.get();
    }

    private static String linkedString3() {
        LinkageCell cell = LinkageCell.cells.get(6);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(6, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError failure) {
                cell = LinkageCell.keep(6, null, failure);
            }
        }
        return (String) cell.get();
    }

    private static long linkedLong0() {
        LinkageCell cell = LinkageCell.cells.get(7);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(7, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError failure) {
                cell = LinkageCell.keep(7, null, failure);
            }
        }
        // constant returns a boxed Object, so this cast unboxes it; a null value would throw here.
        return (long) cell.get();
    }

    private static long linkedLong1() {
        LinkageCell cell = LinkageCell.cells.get(8);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(8, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError failure) {
                cell = LinkageCell.keep(8, null, failure);
            }
        }
        return (long) cell.get();
    }

    private static MethodHandle bootstrapHandle() {
        LinkageCell cell = LinkageCell.cells.get(1);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(1, MethodHandles.lookup().findStatic(OrbitMove.class, "decodeString", bootstrapType()), null);
            } catch (ReflectiveOperationException failure) {
                // findStatic reports checked reflective exceptions, which are turned into a
                // LinkageError so they can be cached like other failures.
                cell = LinkageCell.keep(1, null, LinkageCell.failure(failure));
            } catch (LinkageError failure) {
                cell = LinkageCell.keep(1, null, failure);
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * Must match decodeString's declared parameters exactly, raw Class included, or findStatic
     * cannot find it.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[4];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = Class.class;
        parameters[3] = String.class;
        return MethodType.methodType(Object.class, parameters);
    }

    private static int linkedInt0() {
        LinkageCell cell = LinkageCell.cells.get(0);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(0, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(), "", int.class, ""), null);
            } catch (LinkageError failure) {
                cell = LinkageCell.keep(0, null, failure);
            }
        }
        return (int) cell.get();
    }

    private static int linkedInt1() {
        LinkageCell cell = LinkageCell.cells.get(2);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(2, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(), "", int.class, ""), null);
            } catch (LinkageError failure) {
                cell = LinkageCell.keep(2, null, failure);
            }
        }
        return (int) cell.get();
    }

    /**
     * Holds either a resolved value or the LinkageError from resolving it, never changed once
     * stored.
     */
    private static final class LinkageCell {
        /**
         * Nine slots, indices 0 to 8, shared by every linked accessor above.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(9);

        final Object value;

        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCell keep(int index, Object value, LinkageError error) {
            // compareAndSet lets only the first cell stored in a slot stick; a thread that loses
            // the race gets the winner's cell back, so callers must use the returned cell.
            cells.compareAndSet(index, null, new LinkageCell(value, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... parameters) {
            try {
                Object produced = bootstrap.invokeWithArguments(parameters);
                if (!(produced instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) produced).getTarget().type().equals(parameters[2])) {
                    throw new WrongMethodTypeException();
                }
                return produced;
            } catch (Error failure) {
                throw failure;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... parameters) {
            try {
                // Rejects a handle that cannot take a Lookup as its first argument before invoking
                // it.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object produced = bootstrap.invokeWithArguments(parameters);
                // Passing the result through an identity handle of the requested class acts as a
                // type check. A value that cannot convert throws, and non-Error throwables are
                // wrapped in BootstrapMethodError while Errors pass through unchanged.
                return MethodHandles.identity((Class<?>) parameters[2]).invoke(produced);
            } catch (Error failure) {
                throw failure;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        static LinkageError failure(ReflectiveOperationException failure) {
            // A LinkageError cause is returned as is. Otherwise at most one of the checks below
            // matches, since these exception types do not extend each other, and any other kind
            // becomes IncompatibleClassChangeError.
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError) failure.getCause();
            }
            LinkageError translated = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
                translated = new IllegalAccessError(failure.getMessage());
            }
            if (failure instanceof NoSuchMethodException) {
                translated = new NoSuchMethodError(failure.getMessage());
            }
            if (failure instanceof NoSuchFieldException) {
                translated = new NoSuchFieldError(failure.getMessage());
            }
            // Chains the original cause when there is one, otherwise the reflective exception
            // itself.
            translated.initCause(failure.getCause() != null ? failure.getCause() : failure);
            return translated;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable failure) throws T {
            throw (T) failure;
        }
    }
}
