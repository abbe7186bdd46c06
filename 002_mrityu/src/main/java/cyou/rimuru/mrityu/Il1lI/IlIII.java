/*
 * Reports whether a feature is enabled by reading a properties file in Fabric's config directory.
 * On every query it compares the file's modification time with the last one seen, so edits take
 * effect without a restart. The file name, keys, defaults, "disabled" values, sentinel timestamps
 * and the default file lines all come from lazily cached constants. Those constants are produced
 * by calling a private static method through a handle looked up by name, with each result or
 * failure stored once in one of the 16 Linkage.cells slots. The static fields resolve the file
 * name and initial timestamp when the class initializes, and both flags start true until a
 * successful read.
 */
package cyou.rimuru.mrityu.Il1lI;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.fabricmc.loader.api.FabricLoader;

public final class IlIII {
    /**
     * This runs during class initialization. A LinkageError from configFileName propagates
     * unchanged and leaves the class unusable.
     */
    private static final Path configPath = FabricLoader.getInstance().getConfigDir().resolve(configFileName());
    /**
     * The starting timestamp is a cached constant. The first refresh reloads only if the observed
     * time differs from it.
     */
    private static long lastModified = initialModified();
    private static boolean enabled = true;
    private static boolean otherEnabled = true;

    private IlIII() {
    }

    /**
     * Each call checks the file's timestamp first, so calling this often costs one filesystem
     * check per call.
     */
    public static boolean do_() {
        refresh();
        return enabled;
    }

    // Reloads the config only when its modification time changed; a negative time writes the defaults
    private static void refresh() {
        long modified;
        try {
            // A missing file and an I/O failure are each mapped to their own constant timestamp. A
            // file that stays missing, or keeps failing, therefore reloads only once until its
            // state changes.
            modified = Files.exists(configPath) ? Files.getLastModifiedTime(configPath).toMillis() : missingModified();
        } catch (IOException e) {
            modified = errorModified();
        }
        if (modified == lastModified) {
            return;
        }
        // The new time is recorded before reading. If the read below fails, the flags keep their
        // previous values and no retry happens until the file's time changes again.
        lastModified = modified;

        if (modified < 0L) {
            writeDefaults();
            // After writeDefaults succeeds, lastModified equals the new file's time. The next
            // refresh therefore returns early, and the written defaults are not parsed until the
            // file is edited.
            return;
        }

        Properties properties = new Properties();
        try (Reader reader = Files.newBufferedReader(configPath, StandardCharsets.UTF_8)) {
            properties.load(reader);
        } catch (IOException e) {
            return;
        }

        // A missing key falls back to its default. The flag turns false only when the trimmed
        // value equals the disabled value ignoring case, so a value differing only in case or
        // surrounding spaces still disables it. Any other text keeps it true.
        enabled = !properties.getProperty(featureKey(), featureDefault()).trim().equalsIgnoreCase(disabledValue());
        otherEnabled = !properties.getProperty(otherKey(), otherDefault()).trim().equalsIgnoreCase(otherDisabledValue());
    }

    private static void writeDefaults() {
        try {
            // The config directory is created if absent before writing.
            Files.createDirectories(configPath.getParent());
            try (Writer writer = Files.newBufferedWriter(configPath, StandardCharsets.UTF_8)) {
                // write adds no line separators, so the constants must carry their own. The five
                // lines are written in this fixed order.
                writer.write(line0());
                writer.write(line1());
                writer.write(line2());
                writer.write(line3());
                writer.write(line4());
            }
            // If any step throws, the exception is swallowed and lastModified keeps the sentinel
            // set in refresh. With the file still missing, later refreshes see the same sentinel
            // and do not retry the write.
            lastModified = Files.getLastModifiedTime(configPath).toMillis();
        } catch (IOException ignored) {
        }
    }

    // Decodes an obfuscated constant; looked up by name through bootstrapHandle()
    private static Object Q(MethodHandles.Lookup lookup, String key, Class<?> type, String message) {
        // This uses the same character scheme as the sound helper's constant routine but a
        // different XOR seed constant, so values made for one class cannot be produced by the
        // other.
        int state = lookup.lookupClass().getName().hashCode() * 31 + key.hashCode() ^ 0x34174625;
        char[] chars = message.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            state = state * 1103515245 + 12345;
            chars[i] ^= state >>> 16;
        }
        if (type == long.class) {
            return (long) chars[0] << 48 | (long) chars[1] << 32 | (long) chars[2] << 16 | (long) chars[3];
        }
        if (type == int.class) {
            return chars[0] << 16 | chars[1];
        }
        return new String(chars).intern();
    }

    private static String configFileName() {
        // Slot 0 is read while configPath initializes, so the handle in slot 1 is resolved during
        // class initialization too.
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
                // A failed lookup is converted by failure and cached in slot 1. Every constant
                // accessor then rethrows that same error on each call.
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(IlIII.class, "", bootstrapType()), null);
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

    private static long initialModified() {
        // For a long, constant unboxes through identity(long.class) and the cached value is a
        // boxed Long, which the cast here unwraps.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        return (Long) linked.get();
    }

    private static long missingModified() {
        // The timestamp used when the config file does not exist.
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        return (Long) linked.get();
    }

    private static long errorModified() {
        // The timestamp used when reading the file's modification time throws IOException.
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        return (Long) linked.get();
    }

    private static String disabledValue() {
        // Each accessor below owns a fixed slot index. Adding a constant means taking an unused
        // index and growing the array, because index 16 would throw IndexOutOfBoundsException.
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String featureKey() {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String featureDefault() {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String otherDisabledValue() {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String otherKey() {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String otherDefault() {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String line0() {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String line1() {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String line2() {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String line3() {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String line4() {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        return (String) linked.get();
    }

    private static final class Linkage {
        /**
         * All indices from 0 to 15 are taken by the accessors above.
         */
        static final java.util.concurrent.atomic.AtomicReferenceArray<Linkage> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(16);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int index, Object value, LinkageError error) {
            // The first stored outcome wins, and losing threads get it back from the re-read.
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        Object get() {
            // A resolution failure is stored in place of a value and thrown to every reader of the
            // slot.
            if (error != null) {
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
                // The handle must take a Lookup first. The identity handle for parameters[2]
                // enforces the requested type, turning a mismatch into ClassCastException, which
                // is wrapped as BootstrapMethodError.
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
            // Reflective exceptions map to the matching LinkageError subclass, with
            // IncompatibleClassChangeError as the fallback, and the original cause is preserved.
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
