/*
 * Client-side timing state for boss effects. A key binding, when pressed in game with no screen
 * open and the config flag set, sends a mode payload to the server. The class also keeps the
 * current config with the time it was set, a bounded log of recent events, and two deadlines: one
 * drives a screen flash and one a slow state. recordEvent starts the flash, applyEffects turns
 * elapsed time into effect strengths, and extendSlow and isSlowed manage the slow deadline. tick
 * does nothing until registerKey2 has run, and several constants are resolved lazily through the
 * nested Linkage cache and the H bootstrap.
 */
package cyou.rimuru.mrityu.client.boss;

import cyou.rimuru.mrityu.render.BossSkillPacket;
import cyou.rimuru.mrityu.Il1lI.I1llI;
import cyou.rimuru.mrityu.Il1lI.I1lll;
import cyou.rimuru.mrityu.render.ModePayload;
import cyou.rimuru.rimulib.client.net.RimuNetClient;
import cyou.rimuru.rimulib.client.platform.ClientPlatform;
import cyou.rimuru.rimulib.client.render.ScreenFx;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayDeque;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_156;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;

public final class EffectTimerManager {
    private EffectTimerManager() {}

    private static class_304 key;

    /**
     * Builds a key category from an identifier made of two resolved strings, then registers a
     * keyboard binding on key code 86 through the platform layer and keeps the returned binding
     * for tick.
     */
    public static void registerKey2() {
        class_304.class_11900 category = class_304.class_11900
            .method_74698(class_2960.method_60655(stringConstant2(), stringConstant3()));

        key = ClientPlatform.get().registerKey(new class_304(stringConstant4(),
            class_3675.class_307.field_1668, 86, category, 0));
    }

    public static void tick(class_310 client) {
        if (key == null) return;

        // Drains every queued press in one call. A press made while a screen is open, with no
        // player, or with the flag off is still consumed, so it is not replayed later.
        while (key.method_1436()) {
            if (client.field_1724 != null && client.field_1755 == null && config.flag())
                RimuNetClient.sendToServer(new ModePayload(1));
        }
    }

    private static I1lll config = new I1lll(false, 0, 0, 0, 2, 0, 0, 0, 0, 0, 0);
    private static long configTime;
    
    /**
     * Stamps configTime with the current millisecond clock, so getElapsedTicks counts from the
     * most recent config rather than the first.
     */
    public static void setConfig(I1lll config) {
        EffectTimerManager.config = config;
        configTime = class_156.method_658();
    }

    private static final int MAX_EVENTS = 32;
    private static final ArrayDeque<TimedEvent> recentEvents = new ArrayDeque<>();

    public record TimedEvent(I1llI event, long timestamp) {}

    /**
     * Appends with the current millisecond time and trims from the front, so the log keeps only
     * the newest 32 events; a 33rd event evicts the oldest.
     */
    public static void recordEvent(I1llI packet) {
        long time = class_156.method_658();
        recentEvents.addLast(new TimedEvent(packet, time));

        while (recentEvents.size() > MAX_EVENTS)
            recentEvents.removeFirst();

        // state 6 aimed at the local player starts the screen effect
        class_310 client = class_310.method_1551();
        if (packet.level() == 6 && client.field_1724 != null
                && client.field_1724.method_5628() == packet.id())
            effectStart = time;
    }

    /**
     * Restores the default config, empties the event log and resets both deadlines to resolved
     * constants. configTime is left as it was.
     */
    public static void reset() {
        config = new I1lll(false, 0, 0, 0, 2, 0, 0, 0, 0, 0, 0);
        recentEvents.clear();
        effectStart = longConstant5();
        slowUntil = longConstant6();
    }

    public static I1lll getConfig() {
        return config;
    }

    /**
     * Converts milliseconds since the last setConfig into game ticks at 50 ms per tick; for
     * example, 1000 ms gives 20 ticks.
     */
    public static float getElapsedTicks() {
        return (class_156.method_658() - configTime) / 50f;
    }

    // screen effect after a state-6 event for the local player: ~60 ms build-up, fading over 500 ms
    private static long effectStart = longConstant0(); // class_156.method_658() at the start of the effect
    private static long slowUntil = longConstant1(); // class_156.method_658() until which the slow lasts

    /**
     * The flash rises linearly over 60 ms and falls linearly toward zero at 500 ms. At 30 ms it is
     * 0.5 × 0.94 = 0.47, at 60 ms it is 0.88 and at 250 ms it is 0.5. Math.max only raises the
     * values already in f and never lowers another effect's contribution, and a negative flash
     * past 500 ms leaves f unchanged.
     */
    public static void applyEffects(ScreenFx f) {
        long since = class_156.method_658() - effectStart;
        if (since < 0L || since > longConstant7()) return;
        float flash = Math.min(1f, since / 60f) * (1f - since / 500f);
        f.desaturate = Math.max(f.desaturate, 0.55f * flash);
        f.zoomBlur = Math.max(f.zoomBlur, 0.35f * flash);
    }

    /**
     * Only kind 1 affects the slow. The deadline is replaced with now plus amount times a resolved
     * factor rather than added to, so a later, smaller packet can shorten a slow that is still
     * running.
     */
    public static void extendSlow(BossSkillPacket s) {
        if (s.kind() != 1) return;
        slowUntil = class_156.method_658() + s.amount() * longConstant8();
    }

    public static boolean isSlowed() {
        return class_156.method_658() < slowUntil;
    }

    // bootstrap that decodes the class's encoded constants
    private static Object H(MethodHandles.Lookup lookup, String name, Class<?> type, String encoded) {
        // Operator precedence makes this (classHash × 31 + nameHash) XOR the mask, so the seed
        // depends on both the class name and the requested name.
        int seed = lookup.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0x77b85121;
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            // Advances a linear congruential generator once per character, and the high bits of
            // the new seed are XORed into that character; the char store keeps only the low 16
            // bits.
            seed = seed * 1103515245 + 12345;
            chars[index] ^= seed >>> 16;
        }
        if (type == long.class) {
            // A long is assembled from the first four chars, 16 bits each, with chars[0] in the
            // highest position; an int uses the first two chars the same way. Any other type
            // becomes an interned string.
            return (long) chars[0] << 48 | (long) chars[1] << 32 | (long) chars[2] << 16 | chars[3];
        }
        if (type == int.class) {
            return chars[0] << 16 | chars[1];
        }
        return new String(chars).intern();
    }

    /**
     * Each constant accessor resolves once and caches its result, or its LinkageError, in its own
     * Linkage slot, so later calls either return the cached value or rethrow the same error.
     */
    private static long longConstant0() {
        Linkage constant = Linkage.cells.get(0);
        if (constant == null) {
            try {
                constant = Linkage.keep(0, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
                constant = Linkage.keep(0, null, error);
            }
        }
        return (long) constant.get();
    }

    /**
     * Slot 1 holds the method handle for H, with the signature from bootstrapType. A reflective
     * lookup failure is converted to a LinkageError and cached like any other result.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage constant = Linkage.cells.get(1);
        if (constant == null) {
            try {
                constant = Linkage.keep(1, MethodHandles.lookup().findStatic(EffectTimerManager.class, "H", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                constant = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                constant = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) constant.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = {MethodHandles.Lookup.class, String.class, Class.class, String.class};
        return MethodType.methodType(Object.class, parameterTypes);
    }
    private static long longConstant1() {
        Linkage constant = Linkage.cells.get(2);
        if (constant == null) {
            try {
                constant = Linkage.keep(2, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
                constant = Linkage.keep(2, null, error);
            }
        }
        return (long) constant.get();
    }
    private static String stringConstant2() {
        Linkage constant = Linkage.cells.get(3);
        if (constant == null) {
            try {
                constant = Linkage.keep(3, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                constant = Linkage.keep(3, null, error);
            }
        }
        return (String) constant.get();
    }
    private static String stringConstant3() {
        Linkage constant = Linkage.cells.get(4);
        if (constant == null) {
            try {
                constant = Linkage.keep(4, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                constant = Linkage.keep(4, null, error);
            }
        }
        return (String) constant.get();
    }
    private static String stringConstant4() {
        Linkage constant = Linkage.cells.get(5);
        if (constant == null) {
            try {
                constant = Linkage.keep(5, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                constant = Linkage.keep(5, null, error);
            }
        }
        return (String) constant.get();
    }
    private static long longConstant5() {
        Linkage constant = Linkage.cells.get(6);
        if (constant == null) {
            try {
                constant = Linkage.keep(6, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
                constant = Linkage.keep(6, null, error);
            }
        }
        return (long) constant.get();
    }
    private static long longConstant6() {
        Linkage constant = Linkage.cells.get(7);
        if (constant == null) {
            try {
                constant = Linkage.keep(7, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
                constant = Linkage.keep(7, null, error);
            }
        }
        return (long) constant.get();
    }
    private static long longConstant7() {
        Linkage constant = Linkage.cells.get(8);
        if (constant == null) {
            try {
                constant = Linkage.keep(8, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
                constant = Linkage.keep(8, null, error);
            }
        }
        return (long) constant.get();
    }
    private static long longConstant8() {
        Linkage constant = Linkage.cells.get(9);
        if (constant == null) {
            try {
                constant = Linkage.keep(9, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
                constant = Linkage.keep(9, null, error);
            }
        }
        return (long) constant.get();
    }
    private static final class Linkage {
        /**
         * Ten slots: slot 1 holds the bootstrap handle, and slots 0 and 2 to 9 hold one constant
         * each.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(10);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets only the first writer fill a slot. Re-reading the slot means racing
         * callers all receive that same stored Linkage, even when their own attempt lost.
         */
        static Linkage keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new Linkage(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * Invokes the bootstrap and requires a CallSite whose target type equals the type passed
         * as the third argument. Errors propagate unchanged, and any other throwable is wrapped in
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object site = bootstrap.invokeWithArguments(arguments);
                if (!(site instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) site).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Rejects a bootstrap whose first parameter is not a Lookup or that has fewer than two
         * parameters. The identity handle then casts or unboxes the bootstrap's result to the
         * requested type in arguments[2].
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
         * A LinkageError cause is reused as is. Otherwise the exception is mapped to the matching
         * error (IllegalAccess, NoSuchMethod, NoSuchField, or else IncompatibleClassChange), with
         * the original cause, or the exception itself, attached.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) return (LinkageError) thrown.getCause();
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) error = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException) error = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException) error = new NoSuchFieldError(thrown.getMessage());
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * The unchecked cast to T lets any throwable, checked or not, be rethrown without being
         * declared; the method never returns normally.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
