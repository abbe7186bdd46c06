/*
 * Network payload carrying one string of at most 256 characters, under a payload type whose
 * identifier comes from namespace() and path(). encode trims the text before writing it with the
 * same 256 limit that decode reads with. The identifier parts are produced by decodeConstant while
 * TYPE is initialized, and the nested Linkage cells cache either the parts or the linkage error.
 */
package cyou.rimuru.mrityu.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record TextPayload(String text) implements class_8710 {
	public static final class_8710.class_9154<TextPayload> TYPE = new class_8710.class_9154<>(class_2960.method_60655(namespace(), path()));
	public static final class_9139<class_9129, TextPayload> CODEC = class_8710.method_56484(TextPayload::encode, TextPayload::decode);

	private static TextPayload decode(class_9129 buf) {
		// The 256 limit on reading matches the write limit in encode.
		return new TextPayload(buf.method_10800(256));
	}

	private void encode(class_9129 buf) {
		// Text longer than 256 characters is cut before writing, so a 300-character string arrives
		// as its first 256 characters; shorter text is sent whole.
		buf.method_10788(this.text.length() > 256 ? this.text.substring(0, 256) : this.text, 256);
	}

	@Override
	public class_8710.class_9154<? extends class_8710> method_56479() {
		return TYPE;
	}

	@Override
	public String text() {
		return this.text;
	}

	/** Decodes an encrypted constant, keyed by the calling class and the constant's name. */
	private static Object decodeConstant(MethodHandles.Lookup lookup, String name, Class type, String encoded) {
		// The key depends on this class's name, the constant's name and a per-class XOR value
		// applied after the addition, so renaming either name changes the result.
		int key = lookup.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0x70094ce8;
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			// Each step advances the key and XORs the character with the key's upper 16 bits.
			key = key * 1103515245 + 12345;
			chars[index] ^= key >>> 16;
		}
		// Numeric constants pack chars into the value, most significant first.
		if (type == long.class) {
			return (long) chars[0] << 48 | (long) chars[1] << 32 | (long) chars[2] << 16 | chars[3];
		}
		if (type == int.class) {
			return chars[0] << 16 | chars[1];
		}
		// Text constants are interned, so equal results share one String instance.
		return new String(chars).intern();
	}

	private static String namespace() {
		// Cell 0 holds the namespace; when it is still empty, the value is linked once and keep
		// makes racing callers agree on a single stored result.
		Linkage linked = Linkage.cells.get(0);
		if (linked == null) {
			try {
				linked = Linkage.keep(0,
						Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
						""), null);
			} catch (LinkageError error) {
				// The error is cached, so later calls fail the same way instead of retrying.
				linked = Linkage.keep(0, null, error);
			}
		}
		return (String) linked.get();
	}

	private static MethodHandle bootstrapHandle() {
		Linkage linked = Linkage.cells.get(1);
		if (linked == null) {
			try {
				// Cell 1 holds the decodeConstant handle that namespace() and path() pass as the
				// bootstrap.
				linked = Linkage.keep(1, MethodHandles.lookup().findStatic(TextPayload.class, "decodeConstant", bootstrapType()), null);
			} catch (ReflectiveOperationException error) {
				// The reflective exception is mapped to a LinkageError before being cached.
				linked = Linkage.keep(1, null, Linkage.failure(error));
			} catch (LinkageError error) {
				linked = Linkage.keep(1, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	private static MethodType bootstrapType() {
		Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, Class.class, String.class};
		return MethodType.methodType(Object.class, parameters);
	}

	private static String path() {
		// Mirrors namespace(), using cell 2.
		Linkage linked = Linkage.cells.get(2);
		if (linked == null) {
			try {
				linked = Linkage.keep(2,
						Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
						""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(2, null, error);
			}
		}
		return (String) linked.get();
	}

	/** Lazily linked constants; each cell caches either the value or the linkage error. */
	private static final class Linkage {
		/**
		 * Cells: 0 namespace, 1 bootstrap handle, 2 path; each stays null until it is first
		 * linked.
		 */
		static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
		final Object value;
		final LinkageError error;

		Linkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static Linkage keep(int cell, Object value, LinkageError error) {
			// Losing the compareAndSet is harmless, because the cell is read back and the first
			// stored Linkage is returned.
			cells.compareAndSet(cell, null, new Linkage(value, error));
			return cells.get(cell);
		}

		Object get() {
			// A stored error is rethrown on every call.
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
				// The bootstrap's declared type is checked before it is run.
				if (bootstrap.type().parameterCount() < 2
						|| bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				// The identity handle for the type in arguments[2] casts the bootstrap result,
				// here to String.
				return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
			} catch (Error error) {
				// Errors propagate as they are, and other throwables are wrapped in
				// BootstrapMethodError.
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		static LinkageError failure(ReflectiveOperationException thrown) {
			if (thrown.getCause() instanceof LinkageError) {
				return (LinkageError) thrown.getCause();
			}
			// Starts from IncompatibleClassChangeError and switches to the more specific error if
			// one of the following checks matches.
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
			// The cause is the underlying cause when present, and otherwise the reflective
			// exception.
			error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
			return error;
		}

		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}
}
