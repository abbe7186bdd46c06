/*
 * Carries one int and three floats as a network packet whose RimuPacket identifier comes from two
 * strings decoded while the class initializes. namespace() and path() each obtain decode through
 * handle(), call it via Linkage.constant, and store the outcome in a fixed slot of Linkage.cells.
 * A stored error is rethrown on later calls, so a failed lookup is never retried. read must
 * consume the fields in the same order and with the same encodings that write produces them.
 */
package cyou.rimuru.mrityu.Il1lI;

import cyou.rimuru.rimulib.net.RimuPacket;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_2540;
import net.minecraft.class_2960;

public record I1I1l(int first, float second, float third, float fourth) {
    public static final RimuPacket<I1I1l> PACKET = RimuPacket.of(
            class_2960.method_60655(namespace(), path()), I1I1l.class, I1I1l::write, I1I1l::read);

    private static I1I1l read(class_2540 buf) {
        // The int comes first through method_10816, then three floats through readFloat, matching
        // write's method_10804 call followed by three method_52941 calls.
        return new I1I1l(buf.method_10816(), buf.readFloat(), buf.readFloat(), buf.readFloat());
    }

    private void write(class_2540 buf) {
        buf.method_10804(first);
        buf.method_52941(second);
        buf.method_52941(third);
        buf.method_52941(fourth);
    }

    public int first() {
        return first;
    }

    public float second() {
        return second;
    }

    // Bootstrap that unscrambles an encoded constant with a key derived from the caller class and name.
    private static Object decode(MethodHandles.Lookup lookup, String name, Class type, String encoded) {
        // The key depends on this class's name and the call-site name, so the same encoded text
        // decodes differently under another class name.
        int key = (lookup.lookupClass().getName().hashCode() * 31 + name.hashCode()) ^ 0x6ddcd53b;
        char[] chars = encoded.toCharArray();
        for (int idx = 0; idx < chars.length; idx++) {
            // Each char advances the generator once before being masked, so the mask sequence
            // depends on position. Swapping two encoded chars does not simply swap the decoded
            // ones.
            key = key * 1103515245 + 12345;
            chars[idx] ^= key >>> 16;
        }
        // Four chars fill a long, 16 bits each, with chars[0] in the top bits.
        if (type == long.class) {
            return (long)chars[0] << 48 | (long)chars[1] << 32 | (long)chars[2] << 16 | (long)chars[3];
        }
        if (type == int.class) {
            return chars[0] << 16 | chars[1];
        }
        // Any type other than long or int yields an interned String, so equal decoded strings
        // share one pooled instance.
        return new String(chars).intern();
    }

    private static String namespace() {
       Linkage linked = Linkage.cells.get(0);
       if (linked == null) {
           try {
               // The arguments follow decode's parameter order: lookup, name, type, encoded.
               // constant reads index 2, String.class, to cast the result.
               linked = Linkage.keep(0, Linkage.constant(handle(), MethodHandles.lookup(), "", String.class, ""), null);
           } catch (LinkageError error) {
               linked = Linkage.keep(0, null, error);
          }
       }
       return (String) linked.get();
    }

    private static MethodHandle handle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                // Looks decode up in this class with its own Lookup. A
                // ReflectiveOperationException is mapped to a LinkageError by failure before
                // caching, so get() can rethrow it.
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(I1I1l.class, "decode", type()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType type() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, Class.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static String path() {
        // Same pattern as namespace() but using slot 2. Both methods reuse the single handle
        // cached in slot 1.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.constant(handle(), MethodHandles.lookup(), "", String.class, ""), null);
           } catch (LinkageError error) {
               linked = Linkage.keep(2, null, error);
           }
        }
       return (String) linked.get();
    }

    // Caches each linked value or linkage error once per cell.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray(3);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // Only a null slot is replaced. Re-reading the slot returns whatever won a concurrent
            // race, not necessarily the Linkage built here.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // Rethrows the same stored error instance every time, keeping a failed link failed for
            // the life of the class.
            if (error != null)
                throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) made).getTarget().type().equals(arguments[2]))
                    throw new WrongMethodTypeException();
                return made;
            }catch (Error e) {
                throw e;
            }
            catch	(Throwable target) {
              throw new BootstrapMethodError(target);
             }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Rejects a handle that does not take a Lookup as the first of at least two
                // parameters, before invoking it.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                   throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }catch (Error error) {
              // Errors, including the one thrown just above, propagate unchanged. Only non-Error
              // throwables are wrapped in BootstrapMethodError.
              throw error;
            }
            catch	(Throwable target) {
              throw new BootstrapMethodError(target);
             }
        }

        static LinkageError failure(ReflectiveOperationException source) {
           // A cause that is already a LinkageError is returned directly, skipping the mapping
           // below.
           if (source.getCause() instanceof LinkageError)
              return (LinkageError) source.getCause();
           LinkageError result = new IncompatibleClassChangeError(source.getMessage());
           if (source instanceof IllegalAccessException)
              result = new IllegalAccessError(source.getMessage());
           if (source instanceof NoSuchMethodException)
                result = new NoSuchMethodError(source.getMessage());
           if (source instanceof NoSuchFieldException)
               result = new NoSuchFieldError(source.getMessage());
           // The new error's cause is the reflective exception's own cause when it has one,
           // otherwise the exception itself.
           result.initCause(source.getCause() == null ? source : source.getCause());
           return result;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
             throw (T)throwable;
        }
    }

}
