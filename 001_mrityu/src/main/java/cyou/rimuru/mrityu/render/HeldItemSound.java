/*
 * Plays a repeating sound on each onClientTick call while the player holds a given item in either
 * of two stacks, is in dimension field_25179 and passes MathUtil.isWithinDistance with RANGE. As
 * the horizontal distance from a fixed point grows, the gap between plays grows from 3 to 40 calls
 * and the pitch falls. The static timer and active fields carry this pacing from call to call, so
 * intervals are counted in calls. The item and sound identifiers are built once from constants
 * decoded through H and cached in Linkage$ cells.
 */
package cyou.rimuru.mrityu.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_1109;
import net.minecraft.class_1113;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_746;
import net.minecraft.class_7923;

public final class HeldItemSound {
    /**
     * Both ids are built during class initialization, so a constant that fails to link surfaces on
     * first use of the class.
     */
    private static final class_2960 itemId = class_2960.method_60655(constant$0(), constant$1());
    private static final class_2960 soundId = class_2960.method_60655(constant$2(), constant$3());
    /**
     * Serves both as the distance limit and as the divisor that turns horizontal distance into
     * ratio.
     */
    private static final double RANGE = 512.0;
    private static final float MIN_INTERVAL = 3.0f;
    private static final float MAX_INTERVAL = 40.0f;
    /**
     * Grows toward 1.0; on reaching it the sound plays and the excess carries over.
     */
    private static float timer;
    /**
     * Whether the previous call passed the gating checks.
     */
    private static boolean active;

    private HeldItemSound() {
    }

    public static void onClientTick(class_310 client) {
        class_746 player = client.field_1724;
        // Any failed condition clears active, so the next qualifying call starts fresh.
        if (player == null || client.field_1687 == null || client.field_1687.method_27983() != class_1937.field_25179 || !HeldItemSound.isHoldingItem(player) || !MathUtil.isWithinDistance(player.method_73189(), RANGE)) {
            active = false;
            return;
        }
        if (!active) {
            active = true;
            // Starting at 1.0 makes the first qualifying call play at once, since any increment
            // puts timer past 1.0.
            timer = 1.0f;
        }
        // While paused, timer neither advances nor plays, but active stays set, so pacing resumes
        // where it stopped.
        if (player.method_6115() || cyou.rimuru.mrityu.Il1lI.ClientStandState.getPhase() == 2) {
            return;
        }
        // Offset from the point (-32767.5, 32767.5); height is ignored.
        double dx = player.method_23317() - -32767.5;
        double dz = player.method_23321() - 32767.5;
        // Distance over RANGE, clamped to 0..1; e.g. 256 away gives 0.5.
        float ratio = (float)class_3532.method_15350(Math.sqrt(dx * dx + dz * dz) / RANGE, 0.0, 1.0);
        // The 0.6 power makes the interval rise quickly near the point: ratio 0.5 gives about 3 +
        // 37 * 0.66 = 27.4 calls.
        float interval = 3.0f + 37.0f * (float)Math.pow(ratio, 0.6);
        timer += 1.0f / interval;
        if (timer < 1.0f) {
            return;
        }
        // Keeps the overshoot, capped at 0.5, so spacing stays even. Because the reset comes
        // before the id check, pacing continues even when the sound is absent.
        timer = Math.min(timer - 1.0f, 0.5f);
        if (client.method_1483().method_4869(soundId) == null) {
            return;
        }
        // Pitch falls from 1.12 at ratio 0 to 0.90 at ratio 1, at a fixed volume of 0.55.
        client.method_1483().method_4873(new class_1109(soundId, class_3419.field_15248, 0.55f, 1.12f - 0.22f * ratio, class_1113.method_43221(), false, 0, class_1113.class_1114.field_5478, 0.0, 0.0, 0.0, true));
    }

    private static boolean isHoldingItem(class_746 player) {
        return HeldItemSound.isSoundItem(player.method_6047()) || HeldItemSound.isSoundItem(player.method_6079());
    }

    private static boolean isSoundItem(class_1799 stack) {
        // Empty stacks never match; otherwise the item's id from the registry field_41178 must
        // equal itemId.
        return !stack.method_7960() && itemId.equals(class_7923.field_41178.method_10221(stack.method_7909()));
    }

    // Decodes an encoded constant; bootstrap for the constant$ accessors below.
    private static Object H(MethodHandles.Lookup lookup, String name, Class type, String encoded) {
        // Same scheme as K in CountdownSound with a different mask; renaming or moving this class
        // changes every decoded constant.
        int seed = lookup.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0xc1daf875;
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            seed = seed * 1103515245 + 12345;
            chars[index] ^= seed >>> 16;
        }
        // long needs four chars and int two, or indexing throws; any other type is returned as an
        // interned String.
        if (type == long.class) {
            return (long) chars[0] << 48 | (long) chars[1] << 32 | (long) chars[2] << 16 | chars[3];
        }
        if (type == int.class) {
            return chars[0] << 16 | chars[1];
        }
        return new String(chars).intern();
    }

    /**
     * Cells 0, 2, 3 and 4 hold the four constants and cell 1 holds the handle to H; a linking
     * error is cached and rethrown on each later call.
     */
    private static String constant$0() {
        Linkage$ linked = Linkage$.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage$.keep(0,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(0, null, error);
            }
        }
        return (String) linked.get();
    }

    private static MethodHandle handle$0() {
        Linkage$ linked = Linkage$.cells.get(1);
        if (linked == null) {
            try {
                // Finds H by exact type from type$0; reflective failures pass through failure
                // first.
                linked = Linkage$.keep(1, MethodHandles.lookup().findStatic(HeldItemSound.class, "H", type$0()), null);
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

    private static String constant$1() {
        Linkage$ linked = Linkage$.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage$.keep(2,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(2, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant$2() {
        Linkage$ linked = Linkage$.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage$.keep(3,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(3, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant$3() {
        Linkage$ linked = Linkage$.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage$.keep(4,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class,
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(4, null, error);
            }
        }
        return (String) linked.get();
    }

    // Caches each linked constant or the error raised while linking it.
    private static final class Linkage$ {
        /**
         * Five slots, one per constant accessor plus the handle; an index above 4 would throw.
         */
        static final AtomicReferenceArray<Linkage$> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        Linkage$(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage$ keep(int cell, Object value, LinkageError error) {
            // First writer wins; every caller returns whatever entry the cell ends up holding.
            cells.compareAndSet(cell, null, new Linkage$(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A cached failure is thrown again instead of being relinked.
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

        /**
         * The bootstrap must take a Lookup first; arguments[2] is the target type, and the result
         * is cast to it through an identity handle, so non-Error failures become
         * BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps reflective exceptions to LinkageError subtypes and sets the cause to the original
         * cause, or to the exception itself when it has none.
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
