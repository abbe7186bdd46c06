/*
 * Registers three boss attacks with an AttackSink and supplies their keys, titles, tags and sound
 * names through lazily linked constants. addAttacks builds each attack with AttackBuilder and
 * hands it to the sink, and attack 73 recomputes its aim targets through buildTargets whenever its
 * lambda runs. Every constant accessor reads a slot of the shared Linkage.cells array. On a miss
 * it runs decryptConstant through the handle from bootstrapHandle, then stores either the value or
 * the LinkageError, so a slot is filled at most once. The static fields below call their accessors
 * during class initialization, in declaration order.
 */
package cyou.rimuru.mrityu.boss.attack;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.List;

import cyou.rimuru.mrityu.render.AngleMath;
import cyou.rimuru.mrityu.geometry.PointMath;
import cyou.rimuru.mrityu.geometry.Shapes;
import net.minecraft.class_243;
import net.minecraft.class_3218;

// Holds the boss's attack definitions.
public final class BossAttacks {
    /**
     * Filled during class initialization in declaration order. If the matching cell holds a
     * LinkageError, get() throws it here, and the error propagates out of class initialization.
     */
    public static final int FIRST_NUMBER = firstNumber();
    public static final String FIRST_TEXT = firstText();
    public static final int SECOND_NUMBER = secondNumber();
    public static final int THIRD_NUMBER = thirdNumber();
    public static final String SECOND_TEXT = secondText();
    public static final String THIRD_TEXT = thirdText();
    public static final int FOURTH_NUMBER = fourthNumber();

    /**
     * Private so the class serves only as a holder of static attack data and helpers.
     */
    private BossAttacks() {
    }

    // Add every attack the boss equips. Each block below is one attack.
    public static void addAttacks(AttackSink sink) {
        // Attack 74 has no windup, lasts 120 and is repeated 3 times. Its key, titles and tag all
        // come from the lazy constant accessors, so the first build triggers their linkage.
        sink.add(AttackBuilder.create(AttackBuilder.AttackKind.SINGLE, 74, attack74Key())
                .titles(attack74Visual(), attack74Texture())
                .tag(attack74Sound())
                .windup(0).duration(120).count(3));

        // Same shape as attack 74, but with a duration of 260 in place of 120.
        sink.add(AttackBuilder.create(AttackBuilder.AttackKind.SINGLE, 75, attack75Key())
                .titles(attack75Visual(), attack75Texture())
                .tag(attack75Sound())
                .windup(0).duration(260).count(3));

        // Attack 73 configures two sides. The first side aims at points rebuilt from the context's
        // first target each time the lambda runs, and draws particles on the same ring with count
        // 4 and spread 2. After secondSide(), the second side aims along a fixed LineShape
        // anchored at class_243.field_1353.
        sink.add(AttackBuilder.create(AttackBuilder.AttackKind.SINGLE, 73, attack73Key())
                .titles(attack73Visual(), attack73Texture())
                .tag(attack73Sound())
                .windup(12).duration(40).addMarker(AttackMath.marker(-12))
                .aimDynamic(30, 6,
                        ctx -> buildTargets(ctx.targets()[0], ctx.world(),
                                4, 2),
                        16.0F, 0.5,
                        0)
                .particles(30,
                        ctx -> new Shapes.PointShape(PointMath.circle(
                                ctx.targets()[0].field_1352, ctx.targets()[0].field_1350,
                                4, 2), 1))
                .secondSide()
                .aimFixed(30, 6,
                        new AimMath.LineShape(0, class_243.field_1353,
                                5.0, 5.0, 5.0,
                                0.0, class_243.field_1353),
                        16.0F, 0.5,
                        0)
                .soundEvent(attack73SoundEvent()).count(2));
    }

    /**
     * Builds a ring of points from field_1352 and field_1350 of pos and pairs each point with the
     * angle AngleMath reports for it in level. The angles array always has the same length and
     * order as pts, so index i of one matches index i of the other. From addAttacks this is called
     * with count 4 and spread 2.
     */
    private static AimMath buildTargets(class_243 pos, class_3218 level, int count, int spread) {
        List<PointMath.Point> pts = PointMath.circle(pos.field_1352, pos.field_1350,
                count, spread);
        // Sized from the returned list rather than from count, so it stays aligned with however
        // many points circle yields.
        int[] angles = new int[pts.size()];
        for (int i = 0; i < pts.size(); i++) angles[i] = AngleMath.angleAt(level, pts.get(i));
        return new AimMath.ParticleShape(pts, angles, 1.0, 4.0);
    }

    // Each accessor decodes its constant on first use and caches it in its own cell.
    private static int firstNumber() {
        // Cell 0 holds this value; a null slot means the value has not been linked yet.
        Linkage cell = Linkage.cells.get(0);
        if (cell == null) {
            try {
                // The lookup passed here belongs to BossAttacks. decryptConstant seeds its key
                // from that class name, so moving this code to another class changes the decoded
                // result.
                cell = Linkage.keep(0,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", int.class, ""), null);
            } catch (LinkageError e) {
                // A failed link is cached too, so every later call rethrows the same error instead
                // of retrying.
                cell = Linkage.keep(0, null, e);
            }
        }
        // The cast unboxes the stored Integer; with a cached error, get() throws before the cast
        // runs.
        return (int) cell.get();
    }

    private static String firstText() {
        // Cell 1 is skipped here because bootstrapHandle uses it for the method handle.
        Linkage cell = Linkage.cells.get(2);
        if (cell == null) {
            try {
                cell = Linkage.keep(2,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError e) {
                cell = Linkage.keep(2, null, e);
            }
        }
        return (String) cell.get();
    }

    private static int secondNumber() {
        // Each accessor owns one fixed index, and two accessors sharing an index would return each
        // other's value.
        Linkage cell = Linkage.cells.get(3);
        if (cell == null) {
            try {
                cell = Linkage.keep(3,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", int.class, ""), null);
            } catch (LinkageError e) {
                cell = Linkage.keep(3, null, e);
            }
        }
        return (int) cell.get();
    }

    private static int thirdNumber() {
        Linkage cell = Linkage.cells.get(4);
        if (cell == null) {
            try {
                cell = Linkage.keep(4,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", int.class, ""), null);
            } catch (LinkageError e) {
                cell = Linkage.keep(4, null, e);
            }
        }
        return (int) cell.get();
    }

    private static String secondText() {
        Linkage cell = Linkage.cells.get(5);
        if (cell == null) {
            try {
                cell = Linkage.keep(5,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError e) {
                cell = Linkage.keep(5, null, e);
            }
        }
        return (String) cell.get();
    }

    private static String thirdText() {
        Linkage cell = Linkage.cells.get(6);
        if (cell == null) {
            try {
                cell = Linkage.keep(6,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError e) {
                cell = Linkage.keep(6, null, e);
            }
        }
        return (String) cell.get();
    }

    private static int fourthNumber() {
        Linkage cell = Linkage.cells.get(7);
        if (cell == null) {
            try {
                cell = Linkage.keep(7,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", int.class, ""), null);
            } catch (LinkageError e) {
                cell = Linkage.keep(7, null, e);
            }
        }
        return (int) cell.get();
    }

    /**
     * Indices 8 to 20 serve the per-attack strings; the array length of 21 covers indices 0 to 20
     * exactly.
     */
    private static String attack74Sound() {
        Linkage cell = Linkage.cells.get(8);
        if (cell == null) {
            try {
                cell = Linkage.keep(8,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError e) {
                cell = Linkage.keep(8, null, e);
            }
        }
        return (String) cell.get();
    }

    private static String attack74Visual() {
        Linkage cell = Linkage.cells.get(9);
        if (cell == null) {
            try {
                cell = Linkage.keep(9,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError e) {
                cell = Linkage.keep(9, null, e);
            }
        }
        return (String) cell.get();
    }

    private static String attack74Texture() {
        Linkage cell = Linkage.cells.get(10);
        if (cell == null) {
            try {
                cell = Linkage.keep(10,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError e) {
                cell = Linkage.keep(10, null, e);
            }
        }
        return (String) cell.get();
    }

    private static String attack74Key() {
        Linkage cell = Linkage.cells.get(11);
        if (cell == null) {
            try {
                cell = Linkage.keep(11,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError e) {
                cell = Linkage.keep(11, null, e);
            }
        }
        return (String) cell.get();
    }

    private static String attack75Sound() {
        Linkage cell = Linkage.cells.get(12);
        if (cell == null) {
            try {
                cell = Linkage.keep(12,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError e) {
                cell = Linkage.keep(12, null, e);
            }
        }
        return (String) cell.get();
    }

    private static String attack75Visual() {
        Linkage cell = Linkage.cells.get(13);
        if (cell == null) {
            try {
                cell = Linkage.keep(13,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError e) {
                cell = Linkage.keep(13, null, e);
            }
        }
        return (String) cell.get();
    }

    private static String attack75Texture() {
        Linkage cell = Linkage.cells.get(14);
        if (cell == null) {
            try {
                cell = Linkage.keep(14,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError e) {
                cell = Linkage.keep(14, null, e);
            }
        }
        return (String) cell.get();
    }

    private static String attack75Key() {
        Linkage cell = Linkage.cells.get(15);
        if (cell == null) {
            try {
                cell = Linkage.keep(15,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError e) {
                cell = Linkage.keep(15, null, e);
            }
        }
        return (String) cell.get();
    }

    /**
     * The sound event passed to attack 73's soundEvent, kept in a separate cell from
     * attack73Sound.
     */
    private static String attack73SoundEvent() {
        Linkage cell = Linkage.cells.get(16);
        if (cell == null) {
            try {
                cell = Linkage.keep(16,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError e) {
                cell = Linkage.keep(16, null, e);
            }
        }
        return (String) cell.get();
    }

    private static String attack73Sound() {
        Linkage cell = Linkage.cells.get(17);
        if (cell == null) {
            try {
                cell = Linkage.keep(17,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError e) {
                cell = Linkage.keep(17, null, e);
            }
        }
        return (String) cell.get();
    }

    private static String attack73Visual() {
        Linkage cell = Linkage.cells.get(18);
        if (cell == null) {
            try {
                cell = Linkage.keep(18,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError e) {
                cell = Linkage.keep(18, null, e);
            }
        }
        return (String) cell.get();
    }

    private static String attack73Texture() {
        Linkage cell = Linkage.cells.get(19);
        if (cell == null) {
            try {
                cell = Linkage.keep(19,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError e) {
                cell = Linkage.keep(19, null, e);
            }
        }
        return (String) cell.get();
    }

    private static String attack73Key() {
        Linkage cell = Linkage.cells.get(20);
        if (cell == null) {
            try {
                cell = Linkage.keep(20,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError e) {
                cell = Linkage.keep(20, null, e);
            }
        }
        return (String) cell.get();
    }

    // Lazy linkage cell: holds the linked value or the error from linking it.
    private final static class Linkage {
        /**
         * One slot per constant plus the handle slot. AtomicReferenceArray lets threads race to
         * fill a slot while all of them see the same winner.
         */
        static final java.util.concurrent.atomic.AtomicReferenceArray<Linkage> cells =
                new java.util.concurrent.atomic.AtomicReferenceArray<>(21);

        /**
         * Exactly one of value and error is meaningful for a cell created by the accessors; error
         * takes precedence in get().
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only installs the new cell if the slot is still empty. The re-read then
         * returns whichever cell won, so racing threads all end up using one shared value or
         * error.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Throws the stored LinkageError itself, so every caller sees the same instance.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * Invokes a bootstrap method and accepts only a CallSite whose target type equals argv[2],
         * the requested MethodType. Errors pass through unchanged, and any other Throwable is
         * wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bsm, Object... argv) {
            try {
                Object r = bsm.invokeWithArguments(argv);
                if (!(r instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) r).getTarget().type().equals(argv[2])) throw new WrongMethodTypeException();
                return r;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Links a constant by invoking the bootstrap method with argv, whose order is lookup,
         * name, type and extra data.
         */
        static Object constant(MethodHandle bsm, Object... argv) {
            try {
                // Rejects a bootstrap method with fewer than two parameters or whose first
                // parameter is not Lookup. bootstrapType satisfies both checks.
                if (bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                // Passing the result through identity of the requested class converts it to that
                // type: an int request unboxes an Integer, and a wrong type throws
                // ClassCastException, which then becomes BootstrapMethodError.
                return MethodHandles.identity((Class<?>) argv[2]).invoke(bsm.invokeWithArguments(argv));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective failure to the matching LinkageError; for example,
         * NoSuchMethodException becomes NoSuchMethodError with the same message.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            // A cause that is already a LinkageError is returned as is rather than wrapped again.
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            // The checks run in sequence and a later match overwrites the default, which is
            // IncompatibleClassChangeError.
            if (e instanceof IllegalAccessException) error = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) error = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) error = new NoSuchFieldError(e.getMessage());
            // Keeps the root cause when one exists, otherwise the reflective exception itself, for
            // stack traces.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * The unchecked cast lets a checked Throwable be thrown without a throws clause. The
         * RuntimeException return type allows callers to write "throw pass(t)" so the compiler
         * sees the path end.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    // Decodes a constant; the key is seeded from the calling class name and the given name.
    private static Object decryptConstant(MethodHandles.Lookup lookup, String name, Class<?> loadType,
                                           String ciphershare) {
        String cls = lookup.lookupClass().getName();
        // Both hashCodes feed the seed, so the same ciphershare decodes differently under another
        // class name or constant name.
        int seed = (cls.hashCode() * 31 + name.hashCode()) ^ 0x1be0d548;
        char[] chars = ciphershare.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // A linear congruential step advances seed for every char. The high 16 bits of the new
            // state, k >>> 16, are XORed into that char, so each position uses a different key.
            int k = seed = (seed * 1103515245) + 12345;
            chars[i] = (char) (chars[i] ^ (k >>> 16));
        }
        // A long is rebuilt from the first four decoded chars, highest first: chars 1, 2, 3 and 4
        // give 0x0001000200030004.
        if (loadType == long.class) {
            long result = ((long) chars[0]) << 48;
            result |= ((long) chars[1]) << 32;
            result |= ((long) chars[2]) << 16;
            result |= chars[3];
            return result;
        }
        // An int joins the first two chars: 0x0001 and 0x0002 give 0x00010002, which is 65538.
        if (loadType == int.class) {
            return (chars[0] << 16) | chars[1];
        }
        // Any other type yields a String; intern() returns the canonical instance for equal
        // contents.
        return new String(chars).intern();
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the bootstrap handle shared by every constant accessor, so the reflective
        // lookup runs only until one result is stored.
        Linkage cell = Linkage.cells.get(1);
        if (cell == null) {
            try {
                // findStatic must match decryptConstant's exact signature as given by
                // bootstrapType. A mismatch fails with NoSuchMethodException, which is then cached
                // as NoSuchMethodError.
                cell = Linkage.keep(1, MethodHandles.lookup().findStatic(
                        BossAttacks.class, "decryptConstant", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                // Reflective failures are converted by Linkage.failure so that the cell only ever
                // stores LinkageErrors.
                cell = Linkage.keep(1, null, Linkage.failure(e));
            } catch (LinkageError e) {
                cell = Linkage.keep(1, null, e);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        // Matches decryptConstant's parameters in order: Lookup, name, requested Class and the
        // encoded text, returning Object.
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class,
                String.class, Class.class, String.class);
    }
}
