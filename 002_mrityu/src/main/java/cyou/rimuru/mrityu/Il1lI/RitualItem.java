/*
 * Defines an item that starts a long use when clicked on one block type, after a server-side check
 * by BossEventHandler. When the use ends, the number of ticks it was held goes back to
 * BossEventHandler.chargeProgress. The tooltip shows two colored text lines whose keys are decoded
 * once and cached in Linkage$ cells.
 */
package cyou.rimuru.mrityu.Il1lI;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_1269;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1838;
import net.minecraft.class_1839;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/**
 * Item that is used on a specific block; on release the number of ticks it was held in use is passed
 * to the server-side handler.
 */
public final class RitualItem extends class_1792 {

    /**
     * 72000 ticks is one hour at 20 ticks per second. It is both the maximum use time and the base
     * for working out held ticks.
     */
    private static final int USE_DURATION = 72000;
    /**
     * RGB color for the first tooltip line.
     */
    private static final int COLOR_A = 0xF0C860;
    /**
     * RGB color for the second tooltip line.
     */
    private static final int COLOR_B = 0xC6CCD6;

    public RitualItem(class_1792.class_1793 settings) {
        super(settings);
    }

    /**
     * Starting the use depends on the right block, a server world, a server player not already
     * using an item, and checkInteraction's approval.
     */
    public class_1269 method_7884(class_1838 context) {
        class_1657 player = context.method_8036();
        // Only reacts when used on the ModBlocks.SPECIAL_BLOCK_ONE block.
        if (player == null || !context.method_8045().method_8320(context.method_8037()).method_27852(cyou.rimuru.mrityu.render.ModBlocks.SPECIAL_BLOCK_ONE)) {
            return class_1269.field_5811;
        }
        // On the client, or for a non-server player, no check is made and the final result is
        // returned without starting the use.
        if (context.method_8045() instanceof class_3218 && player instanceof class_3222 serverPlayer) {
            // Skipping this while a use is in progress keeps repeated clicks from re-running the
            // check or restarting the use.
            if (!serverPlayer.method_6115()) {
                if (!BossEventHandler.checkInteraction(serverPlayer, context.method_8037())) {
                    // A rejected interaction returns a different result and never starts the use.
                    return class_1269.field_5814;
                }
                // Starts using the item in the hand named by the click context.
                serverPlayer.method_6019(context.method_20287());
            }
        }
        return class_1269.field_21466;
    }

    /**
     * Runs on release. Held ticks equal USE_DURATION minus the remaining ticks; for example, 71940
     * remaining gives 60 ticks, three seconds. Only server-side players report progress.
     */
    public void method_7852(class_1937 level, class_1309 user, class_1799 stack, int remaining) {
        if (level instanceof class_3218 && user instanceof class_3222 serverPlayer) {
            BossEventHandler.chargeProgress(serverPlayer, stack, USE_DURATION - remaining);
        }
    }

    /**
     * Fixed length, so the remaining count in method_7852 always counts down from 72000.
     */
    public int method_7881(class_1799 stack, class_1309 user) {
        return USE_DURATION;
    }

    public class_1839 method_7853(class_1799 stack) {
        return class_1839.field_42717;
    }

    public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> lines,
            class_1836 flag) {
        // Each line is built with method_43471 from a decoded key and tinted with method_54663.
        lines.add(class_2561.method_43471(constant$0()).method_54663(COLOR_A));
        lines.add(class_2561.method_43471(constant$1()).method_54663(COLOR_B));
    }

    /**
     * Uses the same character stream scheme as other decode helpers, but with its own XOR constant
     * and RitualItem as the lookup class.
     */
    private static Object decode(MethodHandles.Lookup lookup, String name, Class type, String encoded) {
        int seed = lookup.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0xf5f1efeb;
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            seed = seed * 1103515245 + 12345;
            chars[i] ^= seed >>> 16;
        }
        if (type == long.class) {
            return (long) chars[0] << 48 | (long) chars[1] << 32 | (long) chars[2] << 16 | chars[3];
        }
        if (type == int.class) {
            return chars[0] << 16 | chars[1];
        }
        return new String(chars).intern();
    }

    /**
     * Cell 0. This is the key for the first tooltip line, decoded once and then cached, including
     * any LinkageError.
     */
    private static String constant$0() {
        Linkage$ linked = Linkage$.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage$.keep(0,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class, ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(0, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 1. This handle to decode is shared by both constants.
     */
    private static MethodHandle handle$0() {
        Linkage$ linked = Linkage$.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage$.keep(1, MethodHandles.lookup().findStatic(RitualItem.class, "decode", type$0()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage$.keep(1, null, Linkage$.failure(error));
            } catch (LinkageError error) {
                linked = Linkage$.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType type$0() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, Class.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Cell 2. This is the key for the second tooltip line.
     */
    private static String constant$1() {
        Linkage$ linked = Linkage$.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage$.keep(2,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class, ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(2, null, error);
            }
        }
        return (String) linked.get();
    }

    /** Lazily resolved, cached constants and method handles. */
    private static final class Linkage$ {
        /**
         * Three slots: 0 and 2 for the constants and 1 for the handle.
         */
        static final AtomicReferenceArray<Linkage$> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        Linkage$(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage$ keep(int cell, Object value, LinkageError error) {
            // The compare-and-set keeps only the first value stored, and all callers read back the
            // winner.
            cells.compareAndSet(cell, null, new Linkage$(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A cached failure is thrown again on every access.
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
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Rejects bootstrap handles that lack a leading Lookup parameter.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Casts or unboxes the decoded result to the type in arguments[2].
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Turns a reflective exception into the matching LinkageError, or returns an existing
         * LinkageError cause unchanged.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
