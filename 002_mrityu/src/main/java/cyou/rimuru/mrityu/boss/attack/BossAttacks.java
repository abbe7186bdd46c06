/*
 * Registers three boss attack definitions with an orchestrator. Each definition is built by one
 * chain of builder calls starting at IlII.do__21, and the third chain adds lambdas that build a
 * point list through buildPath. Every text and number the chains use comes from a constantN
 * method. Each such method decodes its value on first use through a method handle to NYI, then
 * caches the value, or the LinkageError it raised, in one slot of the shared Linkage.cells array.
 * Later calls read that slot instead of decoding again.
 */
package cyou.rimuru.mrityu.boss.attack;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_243;
import net.minecraft.class_3218;

public final class BossAttacks {
    /**
     * These fields are set during class initialisation, top to bottom, and each one fills its own
     * cache slot. A failure in any of them surfaces as an error while the class loads.
     */
    public static final int INT_0 = constant0();
    public static final String STRING_0 = constant1();
    public static final int INT_1 = constant2();
    public static final int INT_2 = constant3();
    public static final String STRING_1 = constant4();
    public static final String STRING_2 = constant5();
    public static final int INT_3 = constant6();

    /**
     * Only static members are used, so instances are never created.
     */
    private BossAttacks() {}

    /**
     * Each chain is handed to orchestrator.do__6 once per call, so calling register twice submits
     * every definition twice. Java evaluates arguments left to right, so constant10 runs before
     * constant8 and constant9, but each result is cached separately, so the order does not change
     * any value.
     */
    public static void register(IlIl orchestrator) {
        orchestrator.do__6(IlII.do__21(IlII.IllI.new_, 74, constant10())
                .do__2(constant8(), constant9())
                .do__3(constant7()).do__4(0)
                .if_(120)
                .try__2(3));

        orchestrator.do__6(IlII.do__21(IlII.IllI.new_, 75, constant14())
                .do__2(constant12(), constant13())
                .do__3(constant11()).do__4(0)
                .if_(260)
                .try__2(3));

        // Unlike the first two chains, this one passes 12 to do__4 and 40 to if_, and adds path
        // and area steps. Both lambdas read context.do__3()[0], so they expect that array to hold
        // at least one element when they run.
        orchestrator.do__6(IlII.do__21(IlII.IllI.new_, 73, constant19())
                .do__2(constant17(), constant18())
                .do__3(constant16()).do__4(12)
                .if_(40)
                .do__5(IIII.do_(-12).do__4())
                .do__12(30, 6,
                        context -> buildPath(context.do__3()[0], context.do_(), 4, 2),
                        16.0F, 0.5, 0)
                .do__13(30,
                        context -> new cyou.rimuru.mrityu.Il1lI.IIIl.IIII(
                                cyou.rimuru.mrityu.Il1lI.IIII.do__2(context.do__3()[0].field_1352,
                                        context.do__3()[0].field_1350, 4, 2),
                                1))
                .if__2()
                .do__11(30, 6,
                        new II1l.IIlI(0, class_243.field_1353, 5.0, 5.0, 5.0, 0.0, class_243.field_1353),
                        16.0F, 0.5, 0)
                .if__3(constant15())
                .try__2(2));
    }

    /** Collects the points around the origin and pairs each with its value in the world. */
    private static II1l buildPath(class_243 origin, class_3218 world,
                                   int extentA, int extentB) {
        // The same do__2 call with the same origin fields and extents also feeds the do__13 lambda
        // in register, so both work over one set of points.
        List points = cyou.rimuru.mrityu.Il1lI.IIII.do__2(origin.field_1352, origin.field_1350,
                extentA, extentB);
        // The array has one int per point, so an empty point list gives an empty array and the
        // loop never runs.
        int[] costs = new int[points.size()];
        for (int i = 0; i < points.size(); i++) {
            // Each element is cast to IIII.IIII_2, so the list must hold only that type, or the
            // cast throws ClassCastException.
            costs[i] = cyou.rimuru.mrityu.Il1lI.IIll.do__12(world,
                    (cyou.rimuru.mrityu.Il1lI.IIII.IIII_2) points.get(i));
        }
        return new II1l.IIll(points, costs, 1.0, 4.0);
    }

    /** Decodes a constant from the lookup class, the name and the encoded text. */
    private static Object NYI(MethodHandles.Lookup lookup,
                              String name, Class<?> type, String encoded) {
        // Precedence makes this (classHash * 31 + nameHash) ^ 0xF0446526. Because of that, the
        // same encoded text decodes differently for a different lookup class or name.
        int key = lookup.lookupClass().getName().hashCode() * 31
                + name.hashCode() ^ 0xF0446526;
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // One linear congruential step per character; the int arithmetic wraps silently on
            // overflow.
            key = key * 1103515245 + 12345;
            // Only the upper 16 bits of the key mask each character, and the compound assignment
            // narrows the result back to char.
            chars[i] ^= key >>> 16;
        }
        // A long takes the first four characters, 16 bits each, high first. For example, chars
        // 0x0001, 0x0002, 0x0003, 0x0004 give 0x0001000200030004. Fewer than four characters
        // throws ArrayIndexOutOfBoundsException. Chars are unsigned, so no sign extension occurs.
        if (type == long.class) {
            return (long) chars[0] << 48 | (long) chars[1] << 32
                    | ((long) chars[2] << 16 | chars[3]);
        }
        // An int takes two characters, high first. For example, 0x1234 and 0x5678 give 0x12345678.
        if (type == int.class) {
            return chars[0] << 16 | chars[1];
        }
        // Any other requested type gets the whole decoded text as an interned String.
        return new String(chars).intern();
    }

    /**
     * If the slot is empty, the value is linked and stored. A LinkageError is stored in its place,
     * so every later read rethrows that same error rather than retrying. If two threads race, keep
     * stores the first result and both threads return that one.
     */
    private static int constant0() {
        Linkage cell = Linkage.cells.get(0);
        if (cell == null) {
            try {
                cell = Linkage.keep(0, Linkage.constant(handle(),
                        MethodHandles.lookup(), "", int.class, ""), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(0, null, error);
            }
        }
        // The cast unboxes the cached Integer, so a slot holding a String would fail here with
        // ClassCastException.
        return (int) cell.get();
    }

    /**
     * The decoding handle is cached in slot 1 and shared by every constantN method. Reflection
     * failures become LinkageErrors through Linkage.failure, so the cell only ever holds a
     * LinkageError as its error.
     */
    private static MethodHandle handle() {
        Linkage cell = Linkage.cells.get(1);
        if (cell == null) {
            try {
                cell = Linkage.keep(1, MethodHandles.lookup().findStatic(BossAttacks.class, "",
                        type()), null);
            } catch (ReflectiveOperationException error) {
                cell = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                cell = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * This signature, (Lookup, String, Class, String) returning Object, matches NYI's parameters.
     * It also passes the Lookup-first, two-or-more-parameter check in Linkage.constant.
     */
    private static MethodType type() { return MethodType.methodType(Object.class,
            new Class<?>[]{MethodHandles.Lookup.class, String.class, Class.class, String.class}); }

    /**
     * Same pattern as constant0 but typed String. From here on, constantN uses slot N + 1, because
     * slot 1 belongs to handle().
     */
    private static String constant1() {
        Linkage cell = Linkage.cells.get(2);
        if (cell == null) {
            try {
                cell = Linkage.keep(2, Linkage.constant(handle(),
                        MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(2, null, error);
            }
        }
        return (String) cell.get();
    }

    private static int constant2() {
        Linkage cell = Linkage.cells.get(3);
        if (cell == null) {
            try {
                cell = Linkage.keep(3, Linkage.constant(handle(),
                        MethodHandles.lookup(), "", int.class, ""), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(3, null, error);
            }
        }
        return (int) cell.get();
    }

    private static int constant3() {
        Linkage cell = Linkage.cells.get(4);
        if (cell == null) {
            try {
                cell = Linkage.keep(4, Linkage.constant(handle(),
                        MethodHandles.lookup(), "", int.class, ""), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(4, null, error);
            }
        }
        return (int) cell.get();
    }

    private static String constant4() {
        Linkage cell = Linkage.cells.get(5);
        if (cell == null) {
            try {
                cell = Linkage.keep(5, Linkage.constant(handle(),
                        MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(5, null, error);
            }
        }
        return (String) cell.get();
    }

    /**
     * Slot 6 is set while STRING_2 is initialised.
     */
    private static String constant5() {
        Linkage cell = Linkage.cells.get(6);
        if (cell == null) {
            try {
                cell = Linkage.keep(6, Linkage.constant(handle(),
                        MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(6, null, error);
            }
        }
        return (String) cell.get();
    }

    private static int constant6() {
        Linkage cell = Linkage.cells.get(7);
        if (cell == null) {
            try {
                cell = Linkage.keep(7, Linkage.constant(handle(),
                        MethodHandles.lookup(), "", int.class, ""), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(7, null, error);
            }
        }
        return (int) cell.get();
    }

    private static String constant7() {
        Linkage cell = Linkage.cells.get(8);
        if (cell == null) {
            try {
                cell = Linkage.keep(8, Linkage.constant(handle(),
                        MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(8, null, error);
            }
        }
        return (String) cell.get();
    }

    private static String constant8() {
        Linkage cell = Linkage.cells.get(9);
        if (cell == null) {
            try {
                cell = Linkage.keep(9, Linkage.constant(handle(),
                        MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(9, null, error);
            }
        }
        return (String) cell.get();
    }

    /**
     * Slot 10 is shared by no other method; changing an index here without changing the others
     * would make two constants read each other's cached value.
     */
    private static String constant9() {
        Linkage cell = Linkage.cells.get(10);
        if (cell == null) {
            try {
                cell = Linkage.keep(10, Linkage.constant(handle(),
                        MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(10, null, error);
            }
        }
        return (String) cell.get();
    }

    private static String constant10() {
        Linkage cell = Linkage.cells.get(11);
        if (cell == null) {
            try {
                cell = Linkage.keep(11, Linkage.constant(handle(),
                        MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(11, null, error);
            }
        }
        return (String) cell.get();
    }

    private static String constant11() {
        Linkage cell = Linkage.cells.get(12);
        if (cell == null) {
            try {
                cell = Linkage.keep(12, Linkage.constant(handle(),
                        MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(12, null, error);
            }
        }
        return (String) cell.get();
    }

    private static String constant12() {
        Linkage cell = Linkage.cells.get(13);
        if (cell == null) {
            try {
                cell = Linkage.keep(13, Linkage.constant(handle(),
                        MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(13, null, error);
            }
        }
        return (String) cell.get();
    }

    private static String constant13() {
        Linkage cell = Linkage.cells.get(14);
        if (cell == null) {
            try {
                cell = Linkage.keep(14, Linkage.constant(handle(),
                        MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(14, null, error);
            }
        }
        return (String) cell.get();
    }

    private static String constant14() {
        Linkage cell = Linkage.cells.get(15);
        if (cell == null) {
            try {
                cell = Linkage.keep(15, Linkage.constant(handle(),
                        MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(15, null, error);
            }
        }
        return (String) cell.get();
    }

    /**
     * This value is passed to if__3 in the third chain.
     */
    private static String constant15() {
        Linkage cell = Linkage.cells.get(16);
        if (cell == null) {
            try {
                cell = Linkage.keep(16, Linkage.constant(handle(),
                        MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(16, null, error);
            }
        }
        return (String) cell.get();
    }

    private static String constant16() {
        Linkage cell = Linkage.cells.get(17);
        if (cell == null) {
            try {
                cell = Linkage.keep(17, Linkage.constant(handle(),
                        MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(17, null, error);
            }
        }
        return (String) cell.get();
    }

    private static String constant17() {
        Linkage cell = Linkage.cells.get(18);
        if (cell == null) {
            try {
                cell = Linkage.keep(18, Linkage.constant(handle(),
                        MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(18, null, error);
            }
        }
        return (String) cell.get();
    }

    private static String constant18() {
        Linkage cell = Linkage.cells.get(19);
        if (cell == null) {
            try {
                cell = Linkage.keep(19, Linkage.constant(handle(),
                        MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(19, null, error);
            }
        }
        return (String) cell.get();
    }

    /**
     * Slot 20 is the last index the 21-slot array allows; a further constant would need the array
     * enlarged.
     */
    private static String constant19() {
        Linkage cell = Linkage.cells.get(20);
        if (cell == null) {
            try {
                cell = Linkage.keep(20, Linkage.constant(handle(),
                        MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(20, null, error);
            }
        }
        return (String) cell.get();
    }

    /** Holds each linked constant, or the error that linking it raised, once per cell. */
    private static final class Linkage {
        /**
         * Index 0 is constant0, index 1 is handle(), and indices 2 to 20 are constant1 to
         * constant19. A null slot means not yet linked.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(21);
        /**
         * get rethrows error when it is set; otherwise it returns value.
         */
        final Object value; final LinkageError error;
        Linkage(Object value, LinkageError error) { this.value = value; this.error = error; }
        static Linkage keep(int index, Object value, LinkageError error) {
            // compareAndSet only replaces null, so the first stored result wins for good. A losing
            // caller's result is discarded, and the method returns whatever the slot holds.
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }
        Object get() { if (error != null) throw error; return value; }
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // The handle must take at least two parameters and start with a Lookup; otherwise
                // a bare BootstrapMethodError is raised before anything is invoked.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object value = bootstrap.invokeWithArguments(args);
                // Passing the value through identity for the requested type adapts it to that
                // type. For int.class, an Integer passes, while a String fails with
                // ClassCastException, which the catch below wraps in BootstrapMethodError.
                return MethodHandles.identity((Class<?>) args[2]).invoke(value);
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }
        static LinkageError failure(ReflectiveOperationException error) {
            // A cause that is already a LinkageError is returned directly instead of being wrapped
            // again.
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            // IncompatibleClassChangeError is the default, and the checks below narrow it by
            // exception type. For example, a NoSuchMethodException with no cause becomes a
            // NoSuchMethodError with the same message, whose cause is that exception.
            LinkageError result = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) result = new IllegalAccessError(error.getMessage());
            if (error instanceof NoSuchMethodException) result = new NoSuchMethodError(error.getMessage());
            if (error instanceof NoSuchFieldException) result = new NoSuchFieldError(error.getMessage());
            result.initCause(error.getCause() == null ? error : error.getCause());
            return result;
        }
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T { throw (T) throwable; }
    }
}
