/*
 * Registers one four-stage lane attack with an AttackSink. apply opens each stage with its windup,
 * duration and timing markers, then calls repeat, which adds that stage's dynamically aimed shots
 * on two sides using the per-level tables. Each shot is built when it fires: createShot turns the
 * move's target points into a heading through aimAngle and wraps it in an AimMath.LaneMarker. The
 * builder's strings come from lazy loaders that share one LinkageCell table, so the first value or
 * error stored for an index is what every later call returns. The public getters read the same
 * tables, clamping the stage to a row.
 */
package cyou.rimuru.mrityu.boss.attack.moves;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import cyou.rimuru.mrityu.boss.attack.AimMath;
import cyou.rimuru.mrityu.boss.attack.AttackBuilder;
import cyou.rimuru.mrityu.boss.attack.AttackBuilder.AttackKind;
import cyou.rimuru.mrityu.boss.attack.AttackBuilder.MoveBuilder;
import cyou.rimuru.mrityu.boss.attack.AttackBuilder.MoveContext;
import cyou.rimuru.mrityu.boss.attack.AttackMath;
import cyou.rimuru.mrityu.boss.attack.AttackSink;
import net.minecraft.class_243;

public final class BossAttackPatterns {

    /**
     * Resolved during class initialisation through cell 0, so a LinkageError from resolution
     * propagates out of loading this class.
     */
    public static final String name = loadName();
    /**
     * Passed as the third argument to every LaneMarker that createShot builds.
     */
    public static final double drag = 0.75D;
    public static final double interval = 4.0D;
    public static final double spacing = 8.0D;
    private static final double half = 0.5D;
    private static final double unit = 1.0D;
    private static final double triple = 3.0D;

    /**
     * Rows are indexed by stage minus one. The loop in repeat is bounded by counts[level].length,
     * so slots, flags and widths need at least that many entries in the same row.
     */
    private static final int[][] counts = {};
    private static final int[][] slots = {};
    /**
     * In each row the first entry is false and the rest are true. The first shot keeps the base
     * heading, and later shots are turned a quarter turn by createShot and getFlagAngle.
     */
    private static final boolean[][] flags = {{false},{false,true},{false,true,true},{false,true,true,true}};
    /**
     * Each row sums to 10, for example 3.5 + 3.5 + 3.0 and 4 × 2.5, so the total width stays the
     * same as a stage adds shots.
     */
    private static final float[][] widths = {{10},{5,5},{3.5f,3.5f,3.0f},{2.5f,2.5f,2.5f,2.5f}};

    private BossAttackPatterns() {}

    public static void apply(AttackSink sink) {
        // Stage n is paired with repeat(b, n - 1), the same stage-to-row mapping that getRow
        // applies.
        MoveBuilder b = AttackBuilder.create(AttackKind.LANE,1,loadGroup())
            .titles(loadLabel(),loadTag()).tag(loadKind())
            .windup(16).duration(36)
            .addMarker(AttackMath.marker(-12,0f))
            .addMarker(AttackMath.marker(-12,0.5f));
        repeat(b,0);
        b.stage(2).windup(15).duration(36).addMarker(AttackMath.marker(-12,0f))
            .addMarker(AttackMath.marker(-12,0.5f));
        repeat(b,1);
        b.stage(3).windup(14).duration(36).addMarker(AttackMath.marker(-12,0f))
            .addMarker(AttackMath.marker(-12,0.5f))
            .addMarker(AttackMath.marker(-12,1f));
        repeat(b,2);
        // The last stage is the only one with a fourth marker, at a negative fraction, and a
        // longer duration of 44 instead of 36.
        b.stage(4).windup(14).duration(44).addMarker(AttackMath.marker(-12,0f))
            .addMarker(AttackMath.marker(-12,0.5f))
            .addMarker(AttackMath.marker(-12,1f))
            .addMarker(AttackMath.marker(-12,-0.6f));
        repeat(b,3);
        // finish, levels, lock and build run once, after all four stages, and the single built
        // move is the only thing given to the sink.
        sink.add(b.finish().levels(1,2,3,4).lock().build());
    }

    /**
     * The whole row is added twice, after firstSide and then after secondSide, so every shot
     * appears on both sides.
     */
    private static void repeat(MoveBuilder ctx, int level) {
        for (int r = 0; r < 2; r++) {
            if (r == 0) ctx.firstSide(); else ctx.secondSide();
            for (int i = 0; i < counts[level].length; i++) {
                // slot and flip are copied into locals because the lambda can only capture
                // effectively final values.
                int slot = slots[level][i];
                boolean flip = flags[level][i];
                // segmentCount(4.0) gives 640 / 4 = 160, and the 4.0 passed as radius matches
                // getRadius.
                ctx.aimDynamic(counts[level][i],segmentCount(4.0),
                    (context)->createShot(context,slot,flip,4.0),widths[level][i],0D,0);
            }
        }
    }

    private static int segmentCount(double spacing) {
        // Rounds up so the segments cover the whole 640: a spacing of 4.0 gives 160, and 6.0 gives
        // ceil(106.67) = 107.
        return (int) Math.ceil(640D / spacing);
    }

    private static AimMath createShot(MoveContext ctx, int slot, boolean flip, double radius) {
        // targets()[0] is used as the anchor and targets()[1] as an optional aim point. A null or
        // empty array gives base 0, and a missing second point makes aimAngle fall back to the
        // direction from the caster.
        class_243[] points = ctx.targets();
        class_243 target = points != null && points.length > 0 ? points[0] : null;
        class_243 aim = points != null && points.length > 1 ? points[1] : null;
        double base = target == null ? 0D : aimAngle(ctx.caster().origin(), target, aim);
        return new AimMath.LaneMarker(slot,base + (flip ? Math.PI / 2D : 0D),drag,1.0D,3.0D,radius,0D,2,8D);
    }

    public static double aimAngle(class_243 caster, class_243 anchor, class_243 aim) {
        if (aim != null) {
            double dx = aim.field_1352 - anchor.field_1352;
            double dz = aim.field_1350 - anchor.field_1350;
            // The aim point is used only when it is at least 0.5 from the anchor, because 0.25 is
            // the squared distance. For example, dx = 0 and dz = 1 gives atan2(-0, 1) = 0.
            if (dx * dx + dz * dz >= 0.25D) return Math.atan2(-dx,dz);
        }
        double dx = anchor.field_1352 - caster.field_1352;
        double dz = anchor.field_1350 - caster.field_1350;
        // Falls back to the caster-to-anchor heading plus π/2. For a caster at the origin and dx =
        // 1, dz = 0, this is -π/2 + π/2 = 0. An anchor within about 0.001 of the caster gives π/2.
        return (dx * dx + dz * dz < 1.0E-6D ? 0D : Math.atan2(-dx,dz)) + Math.PI / 2D;
    }

    public static int getSlot(AttackBuilder b, int i) {
        int[] row = slots[getRow(b)];
        // An index out of range returns 0 instead of throwing.
        return i >= 0 && i < row.length ? row[i] : 0;
    }

    public static double getFlagAngle(AttackBuilder b, int i) {
        boolean[] row = flags[getRow(b)];
        // Returns the same π/2 offset that createShot adds for flagged shots, and 0 for unflagged
        // or out-of-range indices.
        return i >= 0 && i < row.length && row[i] ? Math.PI / 2D : 0D;
    }

    public static double getRadius(AttackBuilder b) {
        // A constant that matches the radius repeat passes to createShot.
        return 4.0D;
    }

    private static int getRow(AttackBuilder b) {
        // Clamps stage - 1 into the table, so stage 0 or a negative stage reads row 0 and a stage
        // past the end reads the last row.
        return Math.max(0,Math.min(counts.length - 1,b.stage - 1));
    }

    // region helpers

    // Bootstrap for the lazily linked constants: unmasks the material with an LCG keyed on the owner class and name.
    private static Object bootstrapConstant(MethodHandles.Lookup lookup, String name, Class<?> type, String material) {
        int state = lookup.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0x1687489d;
        char[] chars = material.toCharArray();
        // Each character is XORed with the upper bits of the next LCG state, so the seed and the
        // character order both affect the result.
        for (int i = 0; i < chars.length; i++) { state = state * 1103515245 + 12345; chars[i] ^= state >>> 16; }
        // For long, the first four chars fill 16 bits each from high to low. For int, the first
        // two chars are used. Any other type yields the interned string of all the chars.
        if (type == long.class) return ((long) chars[0] << 48) | ((long) chars[1] << 32) | ((long) chars[2] << 16) | chars[3];
        if (type == int.class) return (chars[0] << 16) | chars[1];
        return new String(chars).intern();
    }

    private static String loadName() {
        // The fast path returns the stored cell. Otherwise the constant is resolved and either its
        // value or its LinkageError is stored, so a failure is rethrown on each later call instead
        // of being retried.
        LinkageCell cell = LinkageCell.cells.get(0);
        if (cell != null) return (String) cell.get();
        try { cell = LinkageCell.keep(0, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); }
        catch (LinkageError failure) { cell = LinkageCell.keep(0, null, failure); }
        return (String) cell.get();
    }

    private static MethodHandle bootstrapHandle() {
        LinkageCell cell = LinkageCell.cells.get(1);
        if (cell != null) return (MethodHandle) cell.get();
        // Reflective failures are turned into the matching LinkageError by failure, so every error
        // is stored and rethrown the same way.
        try { cell = LinkageCell.keep(1, MethodHandles.lookup().findStatic(BossAttackPatterns.class, "bootstrapConstant", bootstrapType()), null); }
        catch (ReflectiveOperationException failure) { cell = LinkageCell.keep(1, null, LinkageCell.failure(failure)); }
        catch (LinkageError failure) { cell = LinkageCell.keep(1, null, failure); }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        // Must match bootstrapConstant's parameters exactly, or findStatic fails.
        return MethodType.methodType(Object.class,new Class<?>[]{MethodHandles.Lookup.class,String.class,Class.class,String.class});
    }


    /**
     * Uses the same pattern as loadName at its own index; indices 2 to 5 must stay distinct and
     * below the table size of six.
     */
    private static String loadKind() {
        LinkageCell cell = LinkageCell.cells.get(2);
        if (cell != null) return (String) cell.get();
        try { cell = LinkageCell.keep(2, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); }
        catch (LinkageError failure) { cell = LinkageCell.keep(2, null, failure); }
        return (String) cell.get();
    }

    private static String loadLabel() {
        LinkageCell cell = LinkageCell.cells.get(3);
        if (cell != null) return (String) cell.get();
        try { cell = LinkageCell.keep(3, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); }
        catch (LinkageError failure) { cell = LinkageCell.keep(3, null, failure); }
        return (String) cell.get();
    }

    private static String loadTag() {
        LinkageCell cell = LinkageCell.cells.get(4);
        if (cell != null) return (String) cell.get();
        try { cell = LinkageCell.keep(4, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); }
        catch (LinkageError failure) { cell = LinkageCell.keep(4, null, failure); }
        return (String) cell.get();
    }

    private static String loadGroup() {
        LinkageCell cell = LinkageCell.cells.get(5);
        if (cell != null) return (String) cell.get();
        try { cell = LinkageCell.keep(5, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); }
        catch (LinkageError failure) { cell = LinkageCell.keep(5, null, failure); }
        return (String) cell.get();
    }

    private static final class LinkageCell {
        /**
         * Each cell holds either a resolved value or the error from resolving it, with one slot
         * per index used by the loaders.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(6); final Object value; final LinkageError error;
        LinkageCell(Object value, LinkageError error) { this.value=value; this.error=error; }
        /**
         * compareAndSet fills only an empty slot, and the re-read returns whichever cell won, so
         * racing threads all see the same result.
         */
        static LinkageCell keep(int index, Object value, LinkageError error) { cells.compareAndSet(index,null,new LinkageCell(value,error)); return cells.get(index); }
        Object get() { if (error != null) throw error; return value; }
        /**
         * Rethrows any Throwable without declaring it, by casting to the type parameter the caller
         * infers.
         */
        @SuppressWarnings("unchecked") static <T extends Throwable> RuntimeException pass(Throwable error) throws T { throw (T) error; }
        /**
         * Requires a CallSite whose target type equals args[2]. Errors pass through unchanged, and
         * any other Throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) { try { Object result = bootstrap.invokeWithArguments(args); if (!(result instanceof CallSite)) throw new ClassCastException(); if (!((CallSite) result).getTarget().type().equals(args[2])) throw new WrongMethodTypeException(); return result; } catch (Error error) { throw error; } catch (Throwable unexpected) { throw new BootstrapMethodError(unexpected); } }
        /**
         * Requires a Lookup first parameter, then routes the result through identity of args[2].
         * With String.class, a result of another type fails its cast and ends up as a
         * BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... args) { try { if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError(); return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args)); } catch (Error error) { throw error; } catch (Throwable unexpected) { throw new BootstrapMethodError(unexpected); } }
        /**
         * An existing LinkageError cause is returned as is. Otherwise each reflective exception
         * maps to its Error counterpart, defaulting to IncompatibleClassChangeError, and the
         * original cause is chained.
         */
        static LinkageError failure(ReflectiveOperationException error) { if (error.getCause() instanceof LinkageError) return (LinkageError) error.getCause(); LinkageError result = new IncompatibleClassChangeError(error.getMessage()); if (error instanceof IllegalAccessException) result = new IllegalAccessError(error.getMessage()); if (error instanceof NoSuchMethodException) result = new NoSuchMethodError(error.getMessage()); if (error instanceof NoSuchFieldException) result = new NoSuchFieldError(error.getMessage()); result.initCause(error.getCause() == null ? error : error.getCause()); return result; }
    }
    // endregion
}
