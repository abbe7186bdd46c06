/*
 * Runs a fixed list of boss attack moves against one AttackSink, each inside its own guard, so a
 * thrown error becomes a report on the sink and the remaining moves still run. Each move's label
 * and the two pieces of the failure message come from private accessors. Each accessor computes
 * its string once by invoking decryptConstant through a method handle. It caches the string, or
 * the LinkageError that stopped it, in a shared atomic array. Cell 1 of that array holds the
 * handle itself, and the other cells hold one constant each, which every later call reads back.
 */
package cyou.rimuru.mrityu.boss.attack;

import cyou.rimuru.mrityu.boss.attack.moves.AttackMove03;
import cyou.rimuru.mrityu.boss.attack.moves.AttackMove04;
import cyou.rimuru.mrityu.boss.attack.moves.AttackMove10;
import cyou.rimuru.mrityu.boss.attack.moves.AttackMove12;
import cyou.rimuru.mrityu.boss.attack.moves.AttackMove14;
import cyou.rimuru.mrityu.boss.attack.moves.AttackMove16;
import cyou.rimuru.mrityu.boss.attack.moves.AttackMoves;
import cyou.rimuru.mrityu.boss.attack.moves.BossAttackPatterns;
import cyou.rimuru.mrityu.boss.attack.moves.BossAttackPatternsB;
import cyou.rimuru.mrityu.boss.attack.moves.BossMoves;
import cyou.rimuru.mrityu.boss.attack.moves.II1I;
import cyou.rimuru.mrityu.boss.attack.moves.OrbitMove;
import cyou.rimuru.mrityu.boss.attack.moves.RingBurstMove;
import cyou.rimuru.mrityu.boss.attack.moves.RingVolleyMove;
import cyou.rimuru.mrityu.boss.attack.moves.SpiralBladeMove;
import cyou.rimuru.mrityu.boss.attack.moves.VolleyAttack;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

/**
 * Runs every boss attack move against the sink, reporting any move that fails.
 */
public final class AttackDispatcher {

    /**
     * Only static members are used; the private constructor stops instances from being made.
     */
    private AttackDispatcher() {}

    /**
     * Moves run in the listed order, each paired with its own label accessor. Arguments are
     * evaluated before runGuarded is entered, so the label lookup runs outside the try block: a
     * LinkageError cached for a label propagates out of runAll, and the moves after it do not run.
     */
    public static void runAll(AttackSink sink) {
        runGuarded(sink, stringConstant0(), BossAttacks::addAttacks);
        runGuarded(sink, stringConstant1(), AttackMoves::buildAttackMoves);
        runGuarded(sink, stringConstant2(), BossAttackPatterns::apply);
        runGuarded(sink, stringConstant3(), OrbitMove::buildMove);
        runGuarded(sink, stringConstant4(), VolleyAttack::buildVolleyAttack);
        runGuarded(sink, stringConstant5(), BossAttackPatternsB::apply);
        runGuarded(sink, stringConstant6(), AttackMove03::apply);
        runGuarded(sink, stringConstant7(), SpiralBladeMove::buildMove);
        runGuarded(sink, stringConstant8(), AttackMove04::apply);
        runGuarded(sink, stringConstant9(), AttackMove10::apply);
        runGuarded(sink, stringConstant10(), RingVolleyMove::performAttack);
        runGuarded(sink, stringConstant11(), BossMoves::performMove);
        runGuarded(sink, stringConstant12(), AttackMove12::apply);
        runGuarded(sink, stringConstant13(), RingBurstMove::buildMove);
        runGuarded(sink, stringConstant14(), AttackMove14::apply);
        runGuarded(sink, stringConstant15(), II1I::performAttack);
        runGuarded(sink, stringConstant16(), AttackMove16::apply);
    }

    /**
     * Catching Throwable rather than Exception means Errors thrown by a move, such as a
     * LinkageError, are reported too instead of ending the run. The report call in the catch block
     * is not guarded, so an exception from sink.report itself still propagates.
     */
    private static void runGuarded(AttackSink sink, String label, Consumer<AttackSink> action) {
        try {
            action.accept(sink);
        } catch (Throwable e) {
            // The message is the prefix constant, the label, the separator constant and the
            // throwable's toString, in that order; both constants are fetched only when a move has
            // failed.
            sink.report(stringConstant18() + label + stringConstant17() + e);
        }
    }

    // Bootstrap that decodes the obfuscated constants returned below.
    private static Object decryptConstant(MethodHandles.Lookup caller, String name, Class<?> type, String blob) {
        final int DELTA = 0x4d20fa8d;
        char[] chars = blob.toCharArray();
        // Because ^ binds looser than +, this is (classNameHash * 31 + nameHash) ^ DELTA, so the
        // starting state depends on both the calling class's name and the requested constant's
        // name.
        int h = caller.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ DELTA;
        for (int i = 0; i < chars.length; i++) {
            // Linear congruential step with wrapping int overflow; every character gets a new
            // state, so equal input characters at two positions are XORed with different values.
            h = h * 1103515245 + 12345;
            // The compound assignment narrows back to char, so only bits 16 to 31 of the state
            // reach each character.
            chars[i] ^= h >>> 16;
        }
        // For long, the first four decoded chars supply 16 bits each, from high to low; chars are
        // unsigned, so none sign-extends. Example: chars 0x0001, 0, 0, 0x0002 give
        // 0x0001000000000002L.
        if (type == long.class) {
            return (long) chars[0] << 48 | (long) chars[1] << 32 | (long) chars[2] << 16 | chars[3];
        }
        // For int, two chars form the high and low halves: chars 0x1234 and 0x5678 give
        // 0x12345678, returned boxed as an Integer.
        if (type == int.class) {
            return chars[0] << 16 | chars[1];
        }
        // Any other requested type gets the decoded chars as a String; intern makes equal results
        // share one instance.
        return new String(chars).intern();
    }

    /**
     * Cell 0 holds this label. A caller that finds the cell null computes the value, and keep lets
     * only the first store win, so racing threads all return the same cell. A LinkageError from
     * the handle lookup or the decode is cached the same way, so get rethrows it on every later
     * call without retrying.
     */
    private static String stringConstant0() {
        CallLinkage site = CallLinkage.cells.get(0);
        if (site == null) {
            try {
                // Arguments follow decryptConstant's parameter order: lookup, name, requested
                // type, blob. constant then checks the result against String.class before it is
                // cached.
                Object made = CallLinkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        "");
                site = CallLinkage.keep(0, made, null);
            } catch (LinkageError err) {
                site = CallLinkage.keep(0, null, err);
            }
        }
        return (String) site.get();
    }

    /**
     * Cell 1 is reserved for the handle that every constant accessor invokes, so findStatic's
     * result is stored once and shared by all labels and message parts.
     */
    private static MethodHandle bootstrapHandle() {
        CallLinkage site = CallLinkage.cells.get(1);
        if (site == null) {
            try {
                MethodHandle found = MethodHandles.lookup()
                        .findStatic(AttackDispatcher.class, "decryptConstant",
                                bootstrapType());
                site = CallLinkage.keep(1, found, null);
            } catch (ReflectiveOperationException e) {
                // Reflective lookup failures are turned into the matching LinkageError, so they
                // fit the cell's error slot and the accessors' catch blocks.
                site = CallLinkage.keep(1, null, CallLinkage.failure(e));
            } catch (LinkageError err) {
                site = CallLinkage.keep(1, null, err);
            }
        }
        return (MethodHandle) site.get();
    }

    /**
     * The parameter list must match decryptConstant exactly, or findStatic fails and cell 1 caches
     * that error for good.
     */
    private static MethodType bootstrapType() {
        Class<?>[] formal = new Class<?>[]{MethodHandles.Lookup.class, String.class, Class.class, String.class};
        return MethodType.methodType(Object.class, formal);
    }

    /**
     * Same pattern as stringConstant0 but in cell 2; each constant needs its own cell, so indices
     * must not be shared between accessors.
     */
    private static String stringConstant1() {
        CallLinkage site = CallLinkage.cells.get(2);
        if (site == null) {
            try {
                Object made = CallLinkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        "");
                site = CallLinkage.keep(2, made, null);
            } catch (LinkageError err) {
                site = CallLinkage.keep(2, null, err);
            }
        }
        return (String) site.get();
    }

    private static String stringConstant2() {
        CallLinkage site = CallLinkage.cells.get(3);
        if (site == null) {
            try {
                Object made = CallLinkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        "");
                site = CallLinkage.keep(3, made, null);
            } catch (LinkageError err) {
                site = CallLinkage.keep(3, null, err);
            }
        }
        return (String) site.get();
    }

    private static String stringConstant3() {
        CallLinkage site = CallLinkage.cells.get(4);
        if (site == null) {
            try {
                Object made = CallLinkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        "");
                site = CallLinkage.keep(4, made, null);
            } catch (LinkageError err) {
                site = CallLinkage.keep(4, null, err);
            }
        }
        return (String) site.get();
    }

    private static String stringConstant4() {
        CallLinkage site = CallLinkage.cells.get(5);
        if (site == null) {
            try {
                Object made = CallLinkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        "");
                site = CallLinkage.keep(5, made, null);
            } catch (LinkageError err) {
                site = CallLinkage.keep(5, null, err);
            }
        }
        return (String) site.get();
    }

    private static String stringConstant5() {
        CallLinkage site = CallLinkage.cells.get(6);
        if (site == null) {
            try {
                Object made = CallLinkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        "");
                site = CallLinkage.keep(6, made, null);
            } catch (LinkageError err) {
                site = CallLinkage.keep(6, null, err);
            }
        }
        return (String) site.get();
    }

    private static String stringConstant6() {
        CallLinkage site = CallLinkage.cells.get(7);
        if (site == null) {
            try {
                Object made = CallLinkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        "");
                site = CallLinkage.keep(7, made, null);
            } catch (LinkageError err) {
                site = CallLinkage.keep(7, null, err);
            }
        }
        return (String) site.get();
    }

    private static String stringConstant7() {
        CallLinkage site = CallLinkage.cells.get(8);
        if (site == null) {
            try {
                Object made = CallLinkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        "");
                site = CallLinkage.keep(8, made, null);
            } catch (LinkageError err) {
                site = CallLinkage.keep(8, null, err);
            }
        }
        return (String) site.get();
    }

    private static String stringConstant8() {
        CallLinkage site = CallLinkage.cells.get(9);
        if (site == null) {
            try {
                Object made = CallLinkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        "");
                site = CallLinkage.keep(9, made, null);
            } catch (LinkageError err) {
                site = CallLinkage.keep(9, null, err);
            }
        }
        return (String) site.get();
    }

    private static String stringConstant9() {
        CallLinkage site = CallLinkage.cells.get(10);
        if (site == null) {
            try {
                Object made = CallLinkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        "");
                site = CallLinkage.keep(10, made, null);
            } catch (LinkageError err) {
                site = CallLinkage.keep(10, null, err);
            }
        }
        return (String) site.get();
    }

    private static String stringConstant10() {
        CallLinkage site = CallLinkage.cells.get(11);
        if (site == null) {
            try {
                Object made = CallLinkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        "");
                site = CallLinkage.keep(11, made, null);
            } catch (LinkageError err) {
                site = CallLinkage.keep(11, null, err);
            }
        }
        return (String) site.get();
    }

    private static String stringConstant11() {
        CallLinkage site = CallLinkage.cells.get(12);
        if (site == null) {
            try {
                Object made = CallLinkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        "");
                site = CallLinkage.keep(12, made, null);
            } catch (LinkageError err) {
                site = CallLinkage.keep(12, null, err);
            }
        }
        return (String) site.get();
    }

    private static String stringConstant12() {
        CallLinkage site = CallLinkage.cells.get(13);
        if (site == null) {
            try {
                Object made = CallLinkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        "");
                site = CallLinkage.keep(13, made, null);
            } catch (LinkageError err) {
                site = CallLinkage.keep(13, null, err);
            }
        }
        return (String) site.get();
    }

    private static String stringConstant13() {
        CallLinkage site = CallLinkage.cells.get(14);
        if (site == null) {
            try {
                Object made = CallLinkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        "");
                site = CallLinkage.keep(14, made, null);
            } catch (LinkageError err) {
                site = CallLinkage.keep(14, null, err);
            }
        }
        return (String) site.get();
    }

    private static String stringConstant14() {
        CallLinkage site = CallLinkage.cells.get(15);
        if (site == null) {
            try {
                Object made = CallLinkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        "");
                site = CallLinkage.keep(15, made, null);
            } catch (LinkageError err) {
                site = CallLinkage.keep(15, null, err);
            }
        }
        return (String) site.get();
    }

    private static String stringConstant15() {
        CallLinkage site = CallLinkage.cells.get(16);
        if (site == null) {
            try {
                Object made = CallLinkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        "");
                site = CallLinkage.keep(16, made, null);
            } catch (LinkageError err) {
                site = CallLinkage.keep(16, null, err);
            }
        }
        return (String) site.get();
    }

    private static String stringConstant16() {
        CallLinkage site = CallLinkage.cells.get(17);
        if (site == null) {
            try {
                Object made = CallLinkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        "");
                site = CallLinkage.keep(17, made, null);
            } catch (LinkageError err) {
                site = CallLinkage.keep(17, null, err);
            }
        }
        return (String) site.get();
    }

    /**
     * Cell 18; used only in failure messages, placed between the label and the throwable's text.
     */
    private static String stringConstant17() {
        CallLinkage site = CallLinkage.cells.get(18);
        if (site == null) {
            try {
                Object made = CallLinkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        "");
                site = CallLinkage.keep(18, made, null);
            } catch (LinkageError err) {
                site = CallLinkage.keep(18, null, err);
            }
        }
        return (String) site.get();
    }

    /**
     * Cell 19, the highest index the array of 20 allows; its value starts each failure message.
     */
    private static String stringConstant18() {
        CallLinkage site = CallLinkage.cells.get(19);
        if (site == null) {
            try {
                Object made = CallLinkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        "");
                site = CallLinkage.keep(19, made, null);
            } catch (LinkageError err) {
                site = CallLinkage.keep(19, null, err);
            }
        }
        return (String) site.get();
    }

    /**
     * keep always passes exactly one of value or error, so a cell is either a cached result or a
     * cached failure.
     */
    private static final class CallLinkage {
        /**
         * Twenty slots cover indices 0 to 19 used above; a slot stays null until its first lookup,
         * and adding a constant means growing this size.
         */
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(
                20);

        final Object value;
        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet writes only into an empty slot, and the re-read returns whichever cell
         * won, so a losing thread drops its own result, even an error, in favour of the stored
         * one.
         */
        static CallLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallLinkage(value, error));
            return cells.get(index);
        }

        /**
         * A failed cell throws the same error object each time rather than repeating the lookup.
         */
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
         * Rejects a handle whose first parameter is not a Lookup or which takes fewer than two
         * parameters. bsmArgs[2] is the requested type, and passing the result through identity
         * for that type casts or unboxes it, so a value of the wrong type fails here. Errors pass
         * through unchanged; any other throwable is wrapped in BootstrapMethodError, a
         * LinkageError the accessors catch and cache.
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
         * A LinkageError cause is returned as it is. Otherwise IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException become their Error counterparts, and
         * anything else becomes IncompatibleClassChangeError. For example, a NoSuchMethodException
         * with no cause becomes a NoSuchMethodError whose cause is that exception.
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
