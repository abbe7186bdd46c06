/*
 * Registers a three-stage lane attack in which every stage adds six evenly stepped timing markers
 * and six fixed-aim shots per side. apply sets each stage's windup and duration, then fillRows
 * derives marker and shot times from a start offset, a step and a charge delay. sizeAt splits a
 * total of maxSize across the six shots. The builder's strings come from lazy loaders that share
 * one LinkageCell table, where the first value or error stored for an index is what every later
 * call returns.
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
import cyou.rimuru.mrityu.boss.attack.AttackMath;
import cyou.rimuru.mrityu.boss.attack.AttackSink;

public final class BossAttackPatternsB {

    /**
     * Resolved during class initialisation through cell 0, so a LinkageError from resolution
     * propagates out of loading this class.
     */
    public static final String name = loadName();
    /**
     * Passed with each shot index into AimMath.AimRange.
     */
    public static final double scale = 1.4D;
    private static final float maxSize = 10f;

    private BossAttackPatternsB() {}

    public static void apply(AttackSink sink) {
        MoveBuilder b = AttackBuilder.create(AttackKind.LANE,6,loadGroup())
            .titles(loadLabel(),loadTag()).tag(loadKind())
            .windup(14).duration(66);
        // Stage 1 puts markers at -14, -8, -2, 4, 10 and 16, and shots 20 later at 6, 12, 18, 24,
        // 30 and 36. Later stages shrink step, charge and duration together: 66, 58, 50.
        fillRows(b,-14,6,20);
        b.stage(2).windup(14).duration(58);
        fillRows(b,-14,5,16);
        b.stage(3).windup(14).duration(50);
        fillRows(b,-12,4,12);
        // The built move is registered for levels 2, 3 and 4 only.
        sink.add(b.finish().levels(2,3,4).lock().build());
    }

    private static void fillRows(MoveBuilder b, int start, int step, int charge) {
        // Markers are added once per stage but shots twice, once per side, so each stage gets 6
        // markers and 12 shots.
        for (int i = 0; i < 6; i++) b.addMarker(AttackMath.marker(start + step * i,0f));
        for (int r = 0; r < 2; r++) {
            if (r == 0) b.firstSide(); else b.secondSide();
            for (int i = 0; i < 6; i++) {
                // Shot i is timed charge after marker i and receives its own index in AimRange and
                // its own size from sizeAt.
                b.aimFixed(start + step * i + charge,5,new AimMath.AimRange(i,scale),sizeAt(i),0D,0);
            }
        }
    }

    private static float sizeAt(int index) {
        float inc = maxSize / 6f;
        // inc is 10 / 6 ≈ 1.667. Indices 0 to 4 get inc, and index 5 gets 10 - 5 × inc, so the six
        // sizes add up to maxSize.
        return index < 5 ? inc : maxSize - inc * 5f;
    }

    // Bootstrap for the lazily linked constants: unmasks the material with an LCG keyed on the owner class and name.
    private static Object bootstrapLabel(MethodHandles.Lookup lookup, String name, Class<?> type, String material) {
        int state = lookup.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0x51884540;
        char[] chars = material.toCharArray();
        for (int i = 0; i < chars.length; i++) { state = state * 1103515245 + 12345; chars[i] ^= state >>> 16; }
        // For long, the first four chars fill 16 bits each from high to low. For int, the first
        // two chars are used. Any other type yields the interned string of all the chars.
        if (type == long.class) return ((long) chars[0] << 48) | ((long) chars[1] << 32) | ((long) chars[2] << 16) | chars[3];
        if (type == int.class) return (chars[0] << 16) | chars[1];
        return new String(chars).intern();
    }

    private static String loadName() {
        // Returns the stored cell if there is one. Otherwise it resolves the constant and stores
        // its value or LinkageError, so a failure is rethrown later instead of retried.
        LinkageCell cell = LinkageCell.cells.get(0);
        if (cell != null) return (String) cell.get();
        try { cell = LinkageCell.keep(0, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); }
        catch (LinkageError failure) { cell = LinkageCell.keep(0, null, failure); }
        return (String) cell.get();
    }

    private static MethodHandle bootstrapHandle() {
        LinkageCell cell = LinkageCell.cells.get(1);
        if (cell != null) return (MethodHandle) cell.get();
        // Reflective failures are converted by failure into the matching LinkageError before being
        // stored.
        try { cell = LinkageCell.keep(1, MethodHandles.lookup().findStatic(BossAttackPatternsB.class, "bootstrapLabel", bootstrapType()), null); }
        catch (ReflectiveOperationException failure) { cell = LinkageCell.keep(1, null, LinkageCell.failure(failure)); }
        catch (LinkageError failure) { cell = LinkageCell.keep(1, null, failure); }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        // Must match bootstrapLabel's parameters exactly, or findStatic fails.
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
         * Each cell holds either a resolved value or the resolution error, with one slot per
         * loader index.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(6); final Object value; final LinkageError error;
        LinkageCell(Object value, LinkageError error) { this.value=value; this.error=error; }
        /**
         * compareAndSet only fills an empty slot, and the re-read returns the winning cell, so
         * racing callers agree.
         */
        static LinkageCell keep(int index, Object value, LinkageError error) { cells.compareAndSet(index,null,new LinkageCell(value,error)); return cells.get(index); }
        Object get() { if (error != null) throw error; return value; }
        @SuppressWarnings("unchecked") static <T extends Throwable> RuntimeException pass(Throwable error) throws T { throw (T) error; }
        /**
         * Requires a CallSite whose target type equals args[2]. Errors pass through, and other
         * Throwables are wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) { try { Object result = bootstrap.invokeWithArguments(args); if (!(result instanceof CallSite)) throw new ClassCastException(); if (!((CallSite) result).getTarget().type().equals(args[2])) throw new WrongMethodTypeException(); return result; } catch (Error error) { throw error; } catch (Throwable unexpected) { throw new BootstrapMethodError(unexpected); } }
        /**
         * Requires a Lookup first parameter, then passes the result through identity of args[2],
         * so a result of the wrong type fails as a BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... args) { try { if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError(); return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args)); } catch (Error error) { throw error; } catch (Throwable unexpected) { throw new BootstrapMethodError(unexpected); } }
        /**
         * Reuses a LinkageError cause if there is one. Otherwise it maps access, method and field
         * lookup failures to their Error counterparts, defaulting to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException error) { if (error.getCause() instanceof LinkageError) return (LinkageError) error.getCause(); LinkageError result = new IncompatibleClassChangeError(error.getMessage()); if (error instanceof IllegalAccessException) result = new IllegalAccessError(error.getMessage()); if (error instanceof NoSuchMethodException) result = new NoSuchMethodError(error.getMessage()); if (error instanceof NoSuchFieldException) result = new NoSuchFieldError(error.getMessage()); result.initCause(error.getCause() == null ? error : error.getCause()); return result; }
    }
}
