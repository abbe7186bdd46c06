/*
 * Defines an eleven-field network payload and its codec. `write` emits the flag and then ten ints,
 * first through tenth, and `read` rebuilds the record from the buffer in that same order, so any
 * reordering must be applied to both. The codec's identifier is built while the class loads, from
 * two strings that `namespace()` and `path()` obtain by running the bootstrap `v` through
 * `Linkage.constant`. The handle to `v` and each string sit in their own slot of `Linkage.cells`,
 * so later calls reuse the stored outcome, success or failure.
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

/**
 * Packet payload of a flag and ten ints; negative ints are sent as {@code 0}.
 */
public record I1lll(
		boolean flag,
		int first,
		int second,
		int third,
		int fourth,
		int fifth,
		int sixth,
		int seventh,
		int eighth,
		int ninth,
		int tenth
) {
	/**
	 * The packet codec.
	 */
	public static final RimuPacket<I1lll> PACKET = RimuPacket.of(
			class_2960.method_60655(namespace(), path()),
			I1lll.class,
			I1lll::write,
			I1lll::read
	);

	private static I1lll read(class_2540 buf) {
		// Arguments are evaluated left to right, so the buffer's first value becomes `flag` and
		// the next ten become `first` through `tenth`.
		return new I1lll(
				buf.readBoolean(),
				buf.method_10816(),
				buf.method_10816(),
				buf.method_10816(),
				buf.method_10816(),
				buf.method_10816(),
				buf.method_10816(),
				buf.method_10816(),
				buf.method_10816(),
				buf.method_10816(),
				buf.method_10816()
		);
    }

	private void write(class_2540 buf) {
		buf.method_52964(this.flag);
		// Clamping at 0 sends a negative as 0: -3 reads back as 0, while 12 is unchanged. The flag
		// has no such limit.
		buf.method_10804(Math.max(0, this.first));
		buf.method_10804(Math.max(0, this.second));
		buf.method_10804(Math.max(0, this.third));
		buf.method_10804(Math.max(0, this.fourth));
		buf.method_10804(Math.max(0, this.fifth));
		buf.method_10804(Math.max(0, this.sixth));
		buf.method_10804(Math.max(0, this.seventh));
		buf.method_10804(Math.max(0, this.eighth));
		buf.method_10804(Math.max(0, this.ninth));
		buf.method_10804(Math.max(0, this.tenth));
	}

	/**
	 * String constant bootstrap: unmasks {@code str} with a key derived from the caller and {@code encoded}.
	 */
	private static Object v(MethodHandles.Lookup lookup, String encoded, Class type, String str) {
		// The seed depends on the name of the lookup's class, so identical `str` and `encoded`
		// unmask differently for different callers.
		int key = lookup.lookupClass().getName().hashCode() * 31 + encoded.hashCode();
		// This XOR constant differs from the one in `I1llI.u`, so the two classes produce
		// different masks for identical inputs.
		key ^= 0x8908C75F;
		char[] chars = str.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			// One step with key 1 gives 1103527590, whose top 16 bits, 16838, are XORed into the
			// char. The next char uses the advanced key, so order matters.
			key = key * 1103515245 + 12345;
			chars[i] ^= key >>> 16;
		}
		if (type == long.class) {
			return ((long) chars[0] << 48) | ((long) chars[1] << 32) | ((long) chars[2] << 16) | chars[3];
		}
		if (type == int.class) {
			// With fewer than two chars this indexing throws `ArrayIndexOutOfBoundsException`;
			// only the first two chars are used.
			return (chars[0] << 16) | chars[1];
		}
		// Interning returns the pooled instance, so equal results share one `String` object.
		return new String(chars).intern();
	}

	private static String namespace() {
		// Slot 0 caches the namespace string or the error from producing it.
		Linkage linked = Linkage.cells.get(0);
		if (linked == null) {
			try {
				linked = Linkage.keep(0, Linkage.constant(bootstrap(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				// Storing the error means each later call fails the same way without running the
				// bootstrap again.
				linked = Linkage.keep(0, null, error);
			}
		}
		return (String) linked.get();
	}

	private static MethodHandle bootstrap() {
		Linkage linked = Linkage.cells.get(1);
		if (linked == null) {
			try {
				// `findStatic` needs `v`'s exact name and the type from `bootstrapType()`, so a
				// change to `v`'s parameters must be mirrored there.
				linked = Linkage.keep(1, MethodHandles.lookup().findStatic(I1lll.class, "v", bootstrapType()), null);
			} catch (ReflectiveOperationException error) {
				// `failure` turns the reflective exception into a `LinkageError` so it can be
				// cached like the other errors.
				linked = Linkage.keep(1, null, Linkage.failure(error));
			} catch (LinkageError error) {
				linked = Linkage.keep(1, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	private static MethodType bootstrapType() {
		return MethodType.methodType(Object.class, new Class<?>[]{
				MethodHandles.Lookup.class,
				String.class,
				Class.class,
				String.class
		});
	}

	private static String path() {
		Linkage linked = Linkage.cells.get(2);
		if (linked == null) {
			try {
				linked = Linkage.keep(2, Linkage.constant(bootstrap(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(2, null, error);
			}
		}
		return (String) linked.get();
	}

	private static final class Linkage {
		/**
		 * Three slots: 0 the namespace, 1 the handle to `v`, 2 the path.
		 */
		static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray(3);
		final Object value;
		final LinkageError error;

		Linkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static Linkage keep(int index, Object value, LinkageError error) {
			// `compareAndSet` keeps the first stored entry, and the following read returns it even
			// when this thread's entry was discarded.
			cells.compareAndSet(index, null, new Linkage(value, error));
			return cells.get(index);
		}

		Object get() {
			// A stored error is rethrown on every read, so the slot never retries.
			if (this.error != null) {
				throw this.error;
			}
			return this.value;
		}

		static Object site(MethodHandle lookup, Object... args) {
			try {
				Object result = lookup.invokeWithArguments(args);
				if (!(result instanceof CallSite)) {
					throw new ClassCastException();
				}
				if (!((CallSite) result).getTarget().type().equals(args[2])) {
					throw new WrongMethodTypeException();
				}
				return result;
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		static Object constant(MethodHandle lookup, Object... args) {
			try {
				// Rejects a handle whose first of at least two parameters is not a `Lookup`.
				if ((lookup.type().parameterCount() < 2) || (lookup.type().parameterType(0) != MethodHandles.Lookup.class)) {
					throw new BootstrapMethodError();
				}
				// Passing the result through the identity handle for `args[2]` casts it to that
				// class. A mismatch ends up as `BootstrapMethodError`, while `Error`s pass
				// unchanged.
				return MethodHandles.identity((Class) args[2]).invoke(lookup.invokeWithArguments(args));
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		static LinkageError failure(ReflectiveOperationException error) {
			// A `LinkageError` cause is returned directly rather than wrapped again.
			if (error.getCause() instanceof LinkageError) {
				return (LinkageError) error.getCause();
			}
			LinkageError bridged = new IncompatibleClassChangeError(error.getMessage());
			if (error instanceof IllegalAccessException) {
				bridged = new IllegalAccessError(error.getMessage());
			}
			if (error instanceof NoSuchMethodException) {
				bridged = new NoSuchMethodError(error.getMessage());
			}
			if (error instanceof NoSuchFieldException) {
				bridged = new NoSuchFieldError(error.getMessage());
			}
			// The mapped error carries the original cause, or the reflective exception itself when
			// it has none.
			bridged.initCause(error.getCause() == null ? error : error.getCause());
			return bridged;
		}

		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}
}
