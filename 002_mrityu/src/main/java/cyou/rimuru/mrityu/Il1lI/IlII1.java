/*
 * Plays a sound by building an identifier from two cached string constants plus a caller-supplied
 * suffix, then handing the resulting sound object to the client through SoundApi.effects. The two
 * strings come from running the private static y through a method handle looked up by name. Each
 * result, or the LinkageError raised while producing it, is stored once in a slot of
 * Linkage.cells. Slots 0 and 2 hold the strings and slot 1 holds the handle, so the first string
 * lookup also resolves the handle.
 */
package cyou.rimuru.mrityu.Il1lI;

import cyou.rimuru.rimulib.client.api.SoundApi;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;

import net.minecraft.class_1109;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3414;

public final class IlII1 {
    private IlII1() {
    }

    /**
     * The identifier's namespace is constantString0() and its path is constantString1() followed
     * directly by id, with no separator added. Pitch and volume go to class_1109.method_4757 in
     * that order.
     */
    public static void playUiSound(String id, float pitch, float volume) {
        class_3414 sound = class_3414.method_47908(class_2960.method_60655(constantString0(), constantString1() + id));
        class_310.method_1551().method_1483().method_4873(SoundApi.effects(class_1109.method_4757(sound, pitch, volume)));
    }

    // Decodes an obfuscated constant; looked up by name through bootstrapHandle()
    private static Object y(MethodHandles.Lookup lookup, String key, Class<?> type, String message) {
        // Because ^ binds more loosely than + and *, the XOR applies to the whole sum of the
        // class-name hash times 31 plus the key hash. Renaming or moving the class therefore
        // changes every value this method produces.
        int state = lookup.lookupClass().getName().hashCode() * 31 + key.hashCode() ^ 0xCE66195B;
        char[] chars = message.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // This is a linear congruential step with wrapping int overflow, run before each
            // character. The compound ^= narrows to char, so each character is XORed with the top
            // 16 bits of the new state.
            state = state * 1103515245 + 12345;
            chars[i] ^= state >>> 16;
        }
        // A long takes the first four characters big-endian and an int takes the first two, so
        // shorter inputs throw ArrayIndexOutOfBoundsException. Any other requested type gets the
        // whole text as an interned String.
        if (type == long.class) {
            return (long) chars[0] << 48 | (long) chars[1] << 32 | (long) chars[2] << 16 | (long) chars[3];
        }
        if (type == int.class) {
            return chars[0] << 16 | chars[1];
        }
        return new String(chars).intern();
    }

    private static String constantString0() {
        // On a race, both threads compute a value, but keep stores only the first and returns it,
        // so every caller sees the same string. A cached failure is rethrown on every later call.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        return (String) linked.get();
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                // The handle is found by the name "y" with the (Lookup, String, Class, String) ->
                // Object type from bootstrapType. A reflective failure is converted to a
                // LinkageError and cached like a success.
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(IlII1.class, "y", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, Class.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static String constantString1() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        return (String) linked.get();
    }

    private static final class Linkage {
        static final java.util.concurrent.atomic.AtomicReferenceArray<Linkage> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int index, Object value, LinkageError error) {
            // compareAndSet only fills an empty slot, so the first stored outcome wins. Re-reading
            // the slot returns that winner even when this call lost the race.
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                // A failure recorded at resolution time is thrown again, unchanged, from every
                // accessor that reads this slot.
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... parameters) {
            try {
                Object site = bootstrap.invokeWithArguments(parameters);
                if (!(site instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException();
                }
                if (!((java.lang.invoke.CallSite) site).getTarget().type().equals(parameters[2])) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                }
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... parameters) {
            try {
                // The handle's first parameter must be a Lookup. Passing the result through
                // identity of parameters[2] checks or unboxes it against the requested class. For
                // example, a non-String result for String.class raises ClassCastException, which
                // is then wrapped in BootstrapMethodError.
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) parameters[2]).invoke(bootstrap.invokeWithArguments(parameters));
                }
                throw new BootstrapMethodError();
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            // A LinkageError cause is returned as is. Otherwise the exception type picks the
            // matching error, with IncompatibleClassChangeError as the fallback, and the new
            // error's cause is the original cause, or the exception itself when there is none.
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                result = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(error.getMessage());
            }
            result.initCause(error.getCause() == null ? error : error.getCause());
            return result;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }
}
