/*
 * Keeps a flag in step with a properties file in the Fabric config directory. Every isEnabled call
 * runs reload, which compares the file's modification time with the last one seen and re-parses
 * only when it changed. A missing or unreadable file yields the stamp from missingFileStamp or
 * errorStamp, and any negative stamp makes reload write a default file instead of parsing. The
 * file name, property keys, comparison values, default lines and stamps come from private
 * accessors that resolve a constant through decode once and cache it in a LazyCell slot. All state
 * is static and has no locking apart from the atomic slot array.
 */
package cyou.rimuru.mrityu.render;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.fabricmc.loader.api.FabricLoader;

public final class ConfigWatcher {
	/**
	 * Built during class initialization, before lastModified, so configFileName and LazyCell slot
	 * 0 resolve first; a LinkageError cached there is thrown here and fails class initialization.
	 */
	private static final Path configPath = FabricLoader.getInstance().getConfigDir()
			.resolve(configFileName());
	/**
	 * Seeded from a resolved constant rather than from the file, so the first reload parses the
	 * file unless its real stamp happens to equal this value.
	 */
	private static long lastModified = initialLastModified();
	/**
	 * Both flags start true and keep their last values whenever a reload is skipped or cannot read
	 * the file.
	 */
	private static boolean enabled = true;
	private static boolean secondaryEnabled = true;

	private ConfigWatcher() {
	}

	/**
	 * Callers see edits without a restart, at the price of at least one file-system query per
	 * call.
	 */
	public static boolean isEnabled() {
		reload();
		return enabled;
	}

	private static void reload() {
		long stamp;
		try {
			stamp = Files.exists(configPath) ? Files.getLastModifiedTime(configPath).toMillis()
					: missingFileStamp();
		} catch (IOException err) {
			stamp = errorStamp();
		}
		// An unchanged stamp means nothing to do; this also stops a missing file from being
		// rewritten on every call, since the missing-file stamp is a cached constant that stays
		// equal.
		if (stamp == lastModified)
			return;
		// Recorded before reading, so a read failure below is not retried until the stamp changes
		// again.
		lastModified = stamp;
		// A negative stamp is treated as no usable file: defaults are written and nothing is
		// parsed, so the flags keep their current values.
		if (stamp < 0L) {
			writeDefaults();
			return;
		}
		Properties props = new Properties();
		try (Reader reader = Files.newBufferedReader(configPath, StandardCharsets.UTF_8)) {
			props.load(reader);
		} catch (IOException err) {
			return;
		}
		// A flag becomes false only when its property, trimmed and compared ignoring case, equals
		// the matching value constant; an absent key falls back to its default constant, and
		// surrounding spaces in the file do not change the result.
		enabled = !props.getProperty(mainKey(), mainDefault()).trim()
				.equalsIgnoreCase(mainEnabledValue());
		secondaryEnabled = !props.getProperty(secondaryKey(), secondaryDefault())
				.trim().equalsIgnoreCase(secondaryEnabledValue());
	}

	private static void writeDefaults() {
		try {
			// Parent directories are created first so the writer does not fail when the config
			// directory does not exist yet.
			Files.createDirectories(configPath.getParent());
			try (Writer writer = Files.newBufferedWriter(configPath,
					StandardCharsets.UTF_8)) {
				// Writer.write adds no line separators, so these five constants end up in the file
				// exactly as returned, in this order.
				writer.write(defaultLine0());
				writer.write(defaultLine1());
				writer.write(defaultLine2());
				writer.write(defaultLine3());
				writer.write(defaultLine4());
			}
			// Adopting the new file's own stamp makes the next reload skip it, so the defaults
			// just written are not parsed. An IOException is swallowed and leaves lastModified at
			// the negative stamp, which then matches on later calls and prevents another attempt
			// while the file stays missing.
			lastModified = Files.getLastModifiedTime(configPath).toMillis();
		} catch (IOException err) {
		}
	}

	// Bootstrap that decodes an encoded constant for the given lookup and name.
	private static Object decode(MethodHandles.Lookup lk, String tk, Class<?> ty,
			String enc) {
		// The seed mixes the lookup class name, the name argument and a fixed constant, so the
		// same encoded text resolves differently per class and per name; each char is then XORed
		// with the top 16 bits of a linear congruential step.
		int key = lk.lookupClass().getName().hashCode() * 31 + tk.hashCode()
				^ 0x139c342c;
		char[] ka = enc.toCharArray();
		for (int ki = 0; ki < ka.length; ++ki) {
			key = key * 1103515245 + 12345;
			ka[ki] ^= key >>> 16;
		}
		// A long result packs the first four chars as 16-bit pieces from high to low, an int packs
		// the first two, and any other type yields the whole char array as an interned String.
		if (ty == long.class)
			return ((long) ka[0] << 48) | ((long) ka[1] << 32)
					| ((long) ka[2] << 16) | (long) ka[3];
		if (ty == int.class)
			return (ka[0] << 16) | ka[1];
		return new String(ka).intern();
	}

	/**
	 * Every constant accessor follows one pattern: read its fixed slot and, on first use, resolve
	 * through LazyCell.constant and store the value, or store the LinkageError so every later call
	 * rethrows that same failure. Racing threads may both resolve, but keep returns whichever cell
	 * won, so all callers see one result.
	 */
	private static String configFileName() {
		LazyCell linked = LazyCell.cells.get(0);
		if (linked == null) {
			try {
				linked = LazyCell.keep(0,
						LazyCell.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""),
						null);
			} catch (LinkageError err) {
				linked = LazyCell.keep(0, null, err);
			}
		}
		return (String) linked.get();
	}

	/**
	 * Slot 1 holds the handle to decode that the other accessors pass to LazyCell.constant; if the
	 * lookup fails, the stored error is thrown into those accessors, which catch it and cache it
	 * in their own slots too.
	 */
	private static MethodHandle bootstrapHandle() {
		LazyCell linked = LazyCell.cells.get(1);
		if (linked == null) {
			try {
				linked = LazyCell.keep(1,
						MethodHandles.lookup().findStatic(ConfigWatcher.class, "decode", bootstrapType()), null);
			} catch (ReflectiveOperationException ex) {
				linked = LazyCell.keep(1, null, LazyCell.failure(ex));
			} catch (LinkageError err) {
				linked = LazyCell.keep(1, null, err);
			}
		}
		return (MethodHandle) linked.get();
	}

	/**
	 * Must match decode's parameter list exactly; if the two differ, findStatic throws
	 * NoSuchMethodException and every constant accessor fails.
	 */
	private static MethodType bootstrapType() {
		Class<?>[] mt = { MethodHandles.Lookup.class, String.class, Class.class,
				String.class };
		return MethodType.methodType(Object.class, mt);
	}

	private static long initialLastModified() {
		LazyCell linked = LazyCell.cells.get(2);
		if (linked == null) {
			try {
				linked = LazyCell.keep(2,
						LazyCell.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""),
						null);
			} catch (LinkageError err) {
				linked = LazyCell.keep(2, null, err);
			}
		}
		return (long) linked.get();
	}

	/**
	 * Used by reload as the stamp when the file is absent; whether it is negative decides if
	 * reload writes defaults.
	 */
	private static long missingFileStamp() {
		LazyCell linked = LazyCell.cells.get(3);
		if (linked == null) {
			try {
				linked = LazyCell.keep(3,
						LazyCell.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""),
						null);
			} catch (LinkageError err) {
				linked = LazyCell.keep(3, null, err);
			}
		}
		return (long) linked.get();
	}

	/**
	 * Used as the stamp when reading the modification time throws, so an I/O failure is handled
	 * like any other stamp change.
	 */
	private static long errorStamp() {
		LazyCell linked = LazyCell.cells.get(4);
		if (linked == null) {
			try {
				linked = LazyCell.keep(4,
						LazyCell.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""),
						null);
			} catch (LinkageError err) {
				linked = LazyCell.keep(4, null, err);
			}
		}
		return (long) linked.get();
	}

	private static String mainEnabledValue() {
		LazyCell linked = LazyCell.cells.get(5);
		if (linked == null) {
			try {
				linked = LazyCell.keep(5,
						LazyCell.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""),
						null);
			} catch (LinkageError err) {
				linked = LazyCell.keep(5, null, err);
			}
		}
		return (String) linked.get();
	}

	private static String mainKey() {
		LazyCell linked = LazyCell.cells.get(6);
		if (linked == null) {
			try {
				linked = LazyCell.keep(6,
						LazyCell.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""),
						null);
			} catch (LinkageError err) {
				linked = LazyCell.keep(6, null, err);
			}
		}
		return (String) linked.get();
	}

	private static String mainDefault() {
		LazyCell linked = LazyCell.cells.get(7);
		if (linked == null) {
			try {
				linked = LazyCell.keep(7,
						LazyCell.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""),
						null);
			} catch (LinkageError err) {
				linked = LazyCell.keep(7, null, err);
			}
		}
		return (String) linked.get();
	}

	private static String secondaryEnabledValue() {
		LazyCell linked = LazyCell.cells.get(8);
		if (linked == null) {
			try {
				linked = LazyCell.keep(8,
						LazyCell.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""),
						null);
			} catch (LinkageError err) {
				linked = LazyCell.keep(8, null, err);
			}
		}
		return (String) linked.get();
	}

	private static String secondaryKey() {
		LazyCell linked = LazyCell.cells.get(9);
		if (linked == null) {
			try {
				linked = LazyCell.keep(9,
						LazyCell.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""),
						null);
			} catch (LinkageError err) {
				linked = LazyCell.keep(9, null, err);
			}
		}
		return (String) linked.get();
	}

	private static String secondaryDefault() {
		LazyCell linked = LazyCell.cells.get(10);
		if (linked == null) {
			try {
				linked = LazyCell.keep(10,
						LazyCell.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""),
						null);
			} catch (LinkageError err) {
				linked = LazyCell.keep(10, null, err);
			}
		}
		return (String) linked.get();
	}

	private static String defaultLine0() {
		LazyCell linked = LazyCell.cells.get(11);
		if (linked == null) {
			try {
				linked = LazyCell.keep(11,
						LazyCell.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""),
						null);
			} catch (LinkageError err) {
				linked = LazyCell.keep(11, null, err);
			}
		}
		return (String) linked.get();
	}

	private static String defaultLine1() {
		LazyCell linked = LazyCell.cells.get(12);
		if (linked == null) {
			try {
				linked = LazyCell.keep(12,
						LazyCell.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""),
						null);
			} catch (LinkageError err) {
				linked = LazyCell.keep(12, null, err);
			}
		}
		return (String) linked.get();
	}

	private static String defaultLine2() {
		LazyCell linked = LazyCell.cells.get(13);
		if (linked == null) {
			try {
				linked = LazyCell.keep(13,
						LazyCell.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""),
						null);
			} catch (LinkageError err) {
				linked = LazyCell.keep(13, null, err);
			}
		}
		return (String) linked.get();
	}

	private static String defaultLine3() {
		LazyCell linked = LazyCell.cells.get(14);
		if (linked == null) {
			try {
				linked = LazyCell.keep(14,
						LazyCell.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""),
						null);
			} catch (LinkageError err) {
				linked = LazyCell.keep(14, null, err);
			}
		}
		return (String) linked.get();
	}

	private static String defaultLine4() {
		LazyCell linked = LazyCell.cells.get(15);
		if (linked == null) {
			try {
				linked = LazyCell.keep(15,
						LazyCell.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""),
						null);
			} catch (LinkageError err) {
				linked = LazyCell.keep(15, null, err);
			}
		}
		return (String) linked.get();
	}

	// Caches each resolved constant, or the linkage error raised while resolving it.
	private static final class LazyCell {
		/**
		 * Sixteen slots, one per accessor index 0 to 15; a null slot means that constant has not
		 * been resolved yet.
		 */
		static final AtomicReferenceArray<LazyCell> cells = new AtomicReferenceArray<>(
				16);
		final Object value;
		final LinkageError error;

		LazyCell(Object value, LinkageError err) {
			this.value = value;
			this.error = err;
		}

		/**
		 * compareAndSet from null makes the first stored cell permanent; reading the slot back
		 * returns the winner, which may not be the cell this caller built.
		 */
		static LazyCell keep(int index, Object value, LinkageError err) {
			cells.compareAndSet(index, null, new LazyCell(value, err));
			return cells.get(index);
		}

		/**
		 * A failed cell rethrows its stored error instance on every call instead of retrying the
		 * resolution.
		 */
		Object get() {
			if (error != null)
				throw error;
			return value;
		}

		static Object site(MethodHandle bs, Object... args) {
			try {
				Object made = bs.invokeWithArguments(args);
				if (!(made instanceof CallSite))
					throw new ClassCastException();
				if (!((CallSite) made).getTarget().type()
						.equals(args[2]))
					throw new WrongMethodTypeException();
				return made;
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		/**
		 * Rejects handles that take fewer than two parameters or whose first parameter is not a
		 * Lookup, then calls the handle with lookup, name, type and encoded text. Passing the
		 * result through identity of the requested type makes a mismatched result throw. Errors
		 * pass through unchanged and other throwables are wrapped in BootstrapMethodError, a
		 * LinkageError, so the accessors' catch clause caches them.
		 */
		static Object constant(MethodHandle bs, Object... args) {
			try {
				if (bs.type().parameterCount() < 2)
					throw new BootstrapMethodError();
				if (bs.type().parameterType(0) != MethodHandles.Lookup.class)
					throw new BootstrapMethodError();
				Object result = bs.invokeWithArguments((Object[]) args);
				return MethodHandles
						.identity((Class<?>) args[2])
						.invoke(result);
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		/**
		 * Reuses a LinkageError cause directly; otherwise picks the error that matches the
		 * exception type, defaulting to IncompatibleClassChangeError, and chains the original
		 * cause, or the exception itself when it has none.
		 */
		static LinkageError failure(ReflectiveOperationException err) {
			if (err.getCause() instanceof LinkageError)
				return (LinkageError) err.getCause();
			LinkageError le = new IncompatibleClassChangeError(err.getMessage());
			if (err instanceof IllegalAccessException)
				le = new IllegalAccessError(err.getMessage());
			if (err instanceof NoSuchMethodException)
				le = new NoSuchMethodError(err.getMessage());
			if (err instanceof NoSuchFieldException)
				le = new NoSuchFieldError(err.getMessage());
			le.initCause(err.getCause() == null ? err : err.getCause());
			return le;
		}

		@SuppressWarnings({ "unchecked", "UnusedReturnValue" })
		static <T extends Throwable> RuntimeException pass(Throwable err) throws T {
			throw (T) err;
		}
	}
}
