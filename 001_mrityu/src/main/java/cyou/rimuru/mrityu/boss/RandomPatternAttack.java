/*
 * Builds the boss action for the random-pattern phase. The static factory random draws a mode, a
 * four-slot arrangement, an inner radius and an optional signed angle from the given random
 * source, and the private constructor stores them with the player's method_5628 value as integers
 * in the inherited parameters list. The action does nothing per tick and only waits to expire.
 * Seven static int values are filled during class initialization: each one passes an encoded
 * string through O using a method handle, and every result or failure is stored once in a shared
 * atomic cell array.
 */
package cyou.rimuru.mrityu.boss;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_1657;
import net.minecraft.class_3532;
import net.minecraft.class_5819;

final class RandomPatternAttack
        extends BossAction {

    /**
     * Holds recentHits bounded to 30..60; isExpired compares elapsed ticks against it, so it sets
     * how long the action lasts.
     */
    private final int variant;

    /**
     * These initializers run in declaration order, so readPattern runs first and its call to
     * bootstrapHandle fills cell 1 before the other reads need it; a stored LinkageError rethrown
     * by any read stops class initialization.
     */
    static final int pattern   = readPattern();
    static final int delay     = readDelay();
    static final int period    = readPeriod();
    static final int radius    = readRadius();
    static final int count     = readCount();
    static final int duration  = readDuration();
    static final int byteCount = readByteCount();

    private RandomPatternAttack(
            BossMonster boss,
            class_1657  player,
            int         variant,
            int         mode,
            int         pattern,
            int         innerRadius,
            int         angleMilliDegrees,
            long        cycleSeed
    ) {
        super(
                AttackPhase.RANDOM_PATTERN,
                boss,
                boss.getPosition(),
                player.method_73189(),
                cycleSeed
        );

        this.variant = variant;

        // The order of these six adds fixes each value's index in parameters, so inserting or
        // reordering one shifts every later index.
        params.add(player.method_5628());
        params.add(variant);
        params.add(mode);
        params.add(pattern);
        params.add(innerRadius);
        params.add(angleMilliDegrees);
    }

    static RandomPatternAttack random(
            BossMonster boss,
            class_1657  player,
            int         recentHits,
            class_5819  random
    ) {
        // Values outside 30..60 are moved to the nearer bound, so 12 recent hits give 30 and 75
        // give 60.
        int variant = class_3532.method_15340(
                recentHits, 30, 60
        );

        // A float draw below 0.45 selects mode 0 and every other draw selects mode 1; mode 0 takes
        // no further draws before the seed.
        int mode = random.method_43057() < 0.45F ? 0 : 1;

        int pattern;
        int innerRadius;
        int angleMilliDegrees = 0;

        if (mode == 0) {
            // Each slot is read back as (pattern >> 2*slot) & 3, so this constant gives slots 0..3
            // the values 2, 3, 0, 1, where no slot holds its own index either.
            pattern = 0b01_00_11_10;
            innerRadius = 0;
        } else {
            // shuffle until no slot keeps its own index, then pack two bits per slot
            int[] inners = {0, 1, 2, 3};
            // A Fisher-Yates pass runs from the last slot down and the whole shuffle repeats until
            // no slot keeps its own index; 9 of the 24 orders pass, so it takes about 2.7 passes
            // on average.
            do {
                for (int swap = inners.length - 1;
                     swap > 0; swap--) {
                    // The bound is swap + 1, so each position can trade with itself or any earlier
                    // position, which keeps the shuffle from skipping any order.
                    int pick =
                            random.method_43048(swap + 1);
                    int hold = inners[swap];
                    inners[swap] = inners[pick];
                    inners[pick] = hold;
                }
            } while (
                    inners[0] == 0 || inners[1] == 1
                            || inners[2] == 2 || inners[3] == 3
            );

            // Shift binds tighter than OR, so each value lands in its own two-bit field; for
            // example {1, 0, 3, 2} packs to 1 + 0 + 48 + 128 = 177, and every result fits in
            // 0..255.
            pattern =
                    inners[0]
                            | inners[1] << 2
                            | inners[2] << 4
                            | inners[3] << 6;

            // The bound 4 gives 0..3, so innerRadius is 1..4, and only the value 4 takes the extra
            // sign and angle draws; all other radii leave the angle at 0.
            innerRadius = 1 + random.method_43048(4);
            if (innerRadius == 4) {
                int sign = random.method_43056() ? 1 : -1;
                // The angle is in radians between 0.35 pi and 0.75 pi.
                double angle =
                        Math.PI * (0.35D + 0.4D * random.method_43058());

                // The stored value is the signed radian angle times 1000, rounded; a draw of 0.5
                // gives 0.55 pi, about 1.7279, stored as 1728 or -1728, and magnitudes run from
                // 1100 up to 2356.
                angleMilliDegrees =
                        (int) Math.round(
                                sign * angle
                                        * 1000.0D
                        );
            }
        }

        // The seed is drawn last, so the order of draws is fixed: mode, shuffle, radius, sign,
        // angle, then seed. Adding or reordering a draw changes every value that follows it for
        // the same random source.
        return new RandomPatternAttack(
                boss,
                player,
                variant,
                mode,
                pattern,
                innerRadius,
                angleMilliDegrees,
                random.method_43055()
        );
    }

    @Override
    protected boolean isExpired() {
        // The check is strict, so with variant 30 the action first counts as expired at elapsed
        // tick 35.
        return age > variant + 4;
    }

    @Override
    public int getPhase() { return 0; }

    /**
     * There is no per-tick behavior; the action only carries its parameters until it expires.
     */
    @Override
    protected void tick(int tick) { }

    // decodes the obfuscated constants below
    private static Object O(
            MethodHandles.Lookup lookup,
            String name,
            java.lang.Class<?>  type,
            String encoded
    ) {
        // The key depends on the lookup class's full name and the name argument, so renaming or
        // moving this class, or changing a name string, changes every value these reads produce.
        int key = lookup.lookupClass().getName().hashCode() * 31 + name.hashCode();
        key ^= 0xC75EC708;
        char[] text = encoded.toCharArray();
        for (int index = 0; index < text.length; index++) {
            // Each step is a linear congruential update that wraps on int overflow, and the XOR
            // uses its upper 16 bits, so every char gets a different mask.
            key = key * 0x41C64E6D + 0x3039;
            text[index] ^= (char)(key >>> 16);
        }

        // Chars are unsigned, so the shifts join them without sign extension; an int needs at
        // least two chars and a long needs four, or the array index fails.
        if (type == long.class) return (long)text[0] << 48 | (long)text[1] << 32 | (long)text[2] << 16 | (long)text[3];
        if (type == int.class) return text[0] << 16 | text[1];
        return new String(text).intern();
    }

    private static int readPattern() {
        // Cell 0 is checked first so the call runs at most once per successful store; a failure is
        // stored too, so later reads rethrow the same error and do not retry.
        ConstantLinkage linked = ConstantLinkage.cells.get(0);
        if (linked == null) {
            try {
                Object value = ConstantLinkage.constant(bootstrapHandle(), MethodHandles.lookup(), "yO", int.class, "\ue735\u97d6");
                linked = ConstantLinkage.keep(0, value, null);
            } catch (LinkageError error) {
                linked = ConstantLinkage.keep(0, null, error);
            }
        }
        return (int)linked.get();
    }

    private static MethodHandle bootstrapHandle() {
        // The handle is found once and kept in cell 1; a reflective failure becomes a LinkageError
        // before it is stored, because cells hold only LinkageError.
        ConstantLinkage linked = ConstantLinkage.cells.get(1);
        if (linked == null) {
            try {
                MethodHandle value = MethodHandles.lookup().findStatic(RandomPatternAttack.class, "O", bootstrapType());
                linked = ConstantLinkage.keep(1, value, null);
            } catch (ReflectiveOperationException error) {
                linked = ConstantLinkage.keep(1, null, ConstantLinkage.failure(error));
            } catch (LinkageError error) {
                linked = ConstantLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
        // This type must match O exactly, taking Lookup, String, Class and String and returning
        // Object, or findStatic fails with NoSuchMethodException.
        Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, Class.class,
                String.class };
        return MethodType.methodType(Object.class, parameters);
    }

    private static final class ConstantLinkage {
        /**
         * Cell 0 holds pattern, cell 1 the bootstrap handle, and cells 2 to 7 the other six values
         * in the order of their read methods.
         */
        static final AtomicReferenceArray<ConstantLinkage> cells = new AtomicReferenceArray<>(8);

        final Object value;
        final LinkageError error;

        ConstantLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static ConstantLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet only succeeds on an empty cell, so the first stored outcome wins, and
            // every caller, including a thread that lost the race, gets back that same stored
            // entry.
            cells.compareAndSet(cell, null, new ConstantLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored error is thrown again on every get, so a failed value stays failed instead
            // of being computed again.
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object linked = bootstrap.invokeWithArguments(arguments);
                if (!(linked instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite)linked).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return linked;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // arguments[2] is the expected class; passing the result through identity of that
                // class converts it, so a result of the wrong type fails with a ClassCastException
                // here.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                java.lang.Class<?> expected = (java.lang.Class<?>)arguments[2];
                return MethodHandles.identity(expected).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as it is; otherwise the later checks override the
            // IncompatibleClassChangeError default with the closer error type, and the original
            // cause is kept.
            if (thrown.getCause() instanceof LinkageError) return (LinkageError)thrown.getCause();
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) error = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException) error = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException) error = new NoSuchFieldError(thrown.getMessage());
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T)thrown;
        }
    }

    private static int readDelay() {
        // This follows readPattern's steps, using cell 2.
        ConstantLinkage linked = ConstantLinkage.cells.get(2);
        if (linked == null) {
            try {
                Object value = ConstantLinkage.constant(bootstrapHandle(), MethodHandles.lookup(), "Gsr", int.class, "\u23fa\u015b");
                linked = ConstantLinkage.keep(2, value, null);
            } catch (LinkageError error) {
                linked = ConstantLinkage.keep(2, null, error);
            }
        }
        return (int)linked.get();
    }

    private static int readPeriod() {
        ConstantLinkage linked = ConstantLinkage.cells.get(3);
        if (linked == null) {
            try {
                Object value = ConstantLinkage.constant(bootstrapHandle(), MethodHandles.lookup(), "iqU", int.class, "\u7fc6\ufe09");
                linked = ConstantLinkage.keep(3, value, null);
            } catch (LinkageError error) {
                linked = ConstantLinkage.keep(3, null, error);
            }
        }
        return (int)linked.get();
    }

    private static int readRadius() {
        ConstantLinkage linked = ConstantLinkage.cells.get(4);
        if (linked == null) {
            try {
                Object value = ConstantLinkage.constant(bootstrapHandle(), MethodHandles.lookup(), "BBcp", int.class, "\u1c54\u3a0a");
                linked = ConstantLinkage.keep(4, value, null);
            } catch (LinkageError error) {
                linked = ConstantLinkage.keep(4, null, error);
            }
        }
        return (int)linked.get();
    }

    private static int readCount() {
        ConstantLinkage linked = ConstantLinkage.cells.get(5);
        if (linked == null) {
            try {
                Object value = ConstantLinkage.constant(bootstrapHandle(), MethodHandles.lookup(), "Dt", int.class, "\u90d2\u2efc");
                linked = ConstantLinkage.keep(5, value, null);
            } catch (LinkageError error) {
                linked = ConstantLinkage.keep(5, null, error);
            }
        }
        return (int)linked.get();
    }

    private static int readDuration() {
        ConstantLinkage linked = ConstantLinkage.cells.get(6);
        if (linked == null) {
            try {
                Object value = ConstantLinkage.constant(bootstrapHandle(), MethodHandles.lookup(), "aAKl", int.class, "\u1106\ud453");
                linked = ConstantLinkage.keep(6, value, null);
            } catch (LinkageError error) {
                linked = ConstantLinkage.keep(6, null, error);
            }
        }
        return (int)linked.get();
    }

    private static int readByteCount() {
        ConstantLinkage linked = ConstantLinkage.cells.get(7);
        if (linked == null) {
            try {
                // This is the last read and uses cell 7, the final slot of the eight-cell array.
                Object value = ConstantLinkage.constant(bootstrapHandle(), MethodHandles.lookup(), "LJL", int.class, "\uf807\u3484");
                linked = ConstantLinkage.keep(7, value, null);
            } catch (LinkageError error) {
                linked = ConstantLinkage.keep(7, null, error);
            }
        }
        return (int)linked.get();
    }
}
