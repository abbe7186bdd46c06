/*
 * Keeps a persistent map from actor UUID to a BossRecord holding a dimension, position, yaw and
 * pitch, and serializes it through CODEC as a single optional list field. Callers in the package
 * get the instance with get4, then add, read or remove records. Adding always calls method_80
 * afterwards, and removing calls it only when a record was actually removed. The codec field names
 * and the data id are not literals. Each comes from a key method that runs decryptString through a
 * method handle once and caches the result, or the LinkageError, in a ConstantLinkage slot shared
 * by this class and BossRecord.
 */
package cyou.rimuru.mrityu.boss;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_10741;
import net.minecraft.class_18;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_4844;
import net.minecraft.class_5321;
import net.minecraft.server.MinecraftServer;

public final class BossRecordData extends class_18 {
	/**
	 * Encoding copies the map's values into a list in the map's insertion order. Decoding with the
	 * field absent yields an empty list, and so an empty map.
	 */
	public static final Codec<BossRecordData> CODEC = RecordCodecBuilder.create(instance -> instance
			.group(BossRecord.CODEC.listOf().optionalFieldOf(recordsKey(), List.of())
					.forGetter(bossRecordData -> List.copyOf(bossRecordData.actors.values())))
			.apply(instance, BossRecordData::new));
	/**
	 * Static initializers run in textual order, so CODEC is already set when this line runs. The
	 * key methods are called during class initialization, so a stored LinkageError surfaces as a
	 * failure to initialize the class.
	 */
	public static final class_10741<BossRecordData> DATA_TYPE = new class_10741<>(dataId(), BossRecordData::new,
			CODEC, null);
	/**
	 * Keyed by BossRecord.uuid. LinkedHashMap keeps first-insertion order, and replacing the value
	 * for an existing key keeps that key's position.
	 */
	private final Map<UUID, BossRecord> actors = new LinkedHashMap<>();

	public BossRecordData() {
	}

	/**
	 * Used by the codec. When two decoded records share a UUID, the later one replaces the
	 * earlier.
	 */
	private BossRecordData(List<BossRecord> actors) {
		actors.forEach(actor -> this.actors.put(actor.uuid(), actor));
	}

	/**
	 * Goes from the server through method_30002 and method_17983 to the object held for DATA_TYPE,
	 * which carries BossRecordData::new and CODEC.
	 */
	static BossRecordData get4(MinecraftServer server) {
		return server.method_30002().method_17983().method_17924(DATA_TYPE);
	}

	/**
	 * Overwrites any record with the same UUID, then always calls method_80, even when the new
	 * record equals the old one.
	 */
	void addRecord(BossRecord record) {
		this.actors.put(record.uuid(), record);
		this.method_80();
	}

	BossRecord getRecord(UUID actorUuid) {
		return this.actors.get(actorUuid);
	}

	/**
	 * Returns null for an unknown UUID, and only in that case skips method_80.
	 */
	BossRecord removeRecord(UUID actorUuid) {
		BossRecord removedRecord = this.actors.remove(actorUuid);
		if (removedRecord != null) {
			this.method_80();
		}
		return removedRecord;
	}

	// Decodes an obfuscated constant; the key mixes the caller class name and the requested name.
	private static Object decryptString(java.lang.invoke.MethodHandles.Lookup lookup,
			String secret, Class<?> type, String ciphertext) {
		// The seed is the hash of the lookup's class name times 31, plus the hash of secret, XORed
		// with a fixed constant. Because + binds tighter than ^, the XOR applies to the whole sum.
		// The lookup class enters the seed, so the same ciphertext gives different output in
		// BossRecord.
		int seed = lookup.lookupClass().getName().hashCode() * 31
				+ secret.hashCode() ^ 0xB0C4F4AE;
		char[] encoded = ciphertext.toCharArray();
		// Each step advances the seed by a multiply-add and XORs the character with the seed's
		// upper 16 bits, so the value mixed into each character depends on its position.
		for (int i = 0; i < encoded.length; i++) {
			seed = seed * 1103515245 + 12345;
			encoded[i] ^= seed >>> 16;
		}
		// For long, the first four characters become four 16-bit parts, highest first. For int,
		// the first two characters are used the same way. Any other type yields the interned
		// string of all the characters. The numeric branches need at least four or two characters,
		// or the array index throws.
		if (type == long.class) {
			return ((long) encoded[0] << 48) | ((long) encoded[1] << 32)
					| ((long) encoded[2] << 16) | encoded[3];
		}
		return type == int.class
				? encoded[0] << 16 | encoded[1]
				: new String(encoded).intern();
	}

	private static String recordsKey() {
		// Slot 0 caches the result. On the first call, the handle from bootstrapHandle is invoked
		// with this class's lookup and String.class. A LinkageError from that call is stored
		// instead, so later calls rethrow it through get rather than retrying.
		ConstantLinkage linked = ConstantLinkage.cells.get(0);
		if (linked == null) {
			try {
				linked = ConstantLinkage.keep(0, ConstantLinkage.constant(bootstrapHandle(),
						java.lang.invoke.MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError failure) {
				linked = ConstantLinkage.keep(0, null, failure);
			}
		}
		return (String) linked.get();
	}

	/**
	 * Slot 1 holds a handle to this class's decryptString. A reflective failure is translated by
	 * failure into the matching LinkageError and stored.
	 */
	private static java.lang.invoke.MethodHandle bootstrapHandle() {
		ConstantLinkage linked = ConstantLinkage.cells.get(1);
		if (linked == null) {
			try {
				linked = ConstantLinkage.keep(1,
						java.lang.invoke.MethodHandles.lookup().findStatic(BossRecordData.class, "decryptString", bootstrapType()),
						null);
			} catch (ReflectiveOperationException failure) {
				linked = ConstantLinkage.keep(1, null, ConstantLinkage.failure(failure));
			} catch (LinkageError failure) {
				linked = ConstantLinkage.keep(1, null, failure);
			}
		}
		return (java.lang.invoke.MethodHandle) linked.get();
	}

	/**
	 * Must match decryptString's signature exactly, or findStatic fails with
	 * NoSuchMethodException.
	 */
	private static java.lang.invoke.MethodType bootstrapType() {
		Class<?>[] parameters = { java.lang.invoke.MethodHandles.Lookup.class, String.class, Class.class, String.class };
		return java.lang.invoke.MethodType
				.methodType(Object.class, parameters);
	}

	/**
	 * Same pattern as recordsKey, but uses slot 2. Its result is the id passed to DATA_TYPE.
	 */
	private static String dataId() {
		ConstantLinkage linked = ConstantLinkage.cells.get(2);
		if (linked == null) {
			try {
				linked = ConstantLinkage.keep(2, ConstantLinkage.constant(bootstrapHandle(),
						java.lang.invoke.MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError failure) {
				linked = ConstantLinkage.keep(2, null, failure);
			}
		}
		return (String) linked.get();
	}

	/**
	 * One entry per actor. The UUID doubles as the map key, and dimension and position are
	 * required fields when decoding.
	 */
	public record BossRecord(UUID uuid, class_5321<class_1937> dimension, class_243 position,
			float yaw, float pitch) {
		/**
		 * Yaw and pitch are optional and decode to 0.0F when absent. Every field name comes from a
		 * key method below.
		 */
		static final Codec<BossRecord> CODEC = RecordCodecBuilder.create(instance -> instance
				.group(class_4844.field_25122.fieldOf(uuidKey()).forGetter(BossRecord::uuid),
						class_1937.field_25178.fieldOf(dimensionKey()).forGetter(BossRecord::dimension),
						class_243.field_38277.fieldOf(positionKey()).forGetter(BossRecord::position),
						Codec.FLOAT.optionalFieldOf(yawKey(), 0.0F).forGetter(BossRecord::yaw),
						Codec.FLOAT.optionalFieldOf(pitchKey(), 0.0F).forGetter(BossRecord::pitch))
				.apply(instance, BossRecord::new));

		// Same decoder as the outer class, with this record's own key.
		private static Object decryptString(java.lang.invoke.MethodHandles.Lookup lookup,
				String secret, Class<?> type, String ciphertext) {
			// Reached only through slot 4's handle, with BossRecord's lookup passed in by the key
			// methods below.
			int seed = lookup.lookupClass().getName().hashCode() * 31
					+ secret.hashCode() ^ 0xEAA99432;
			char[] encoded = ciphertext.toCharArray();
			for (int i = 0; i < encoded.length; i++) {
				seed = seed * 1103515245 + 12345;
				encoded[i] ^= seed >>> 16;
			}
			if (type == long.class) {
				return ((long) encoded[0] << 48) | ((long) encoded[1] << 32)
						| ((long) encoded[2] << 16) | encoded[3];
			}
			return type == int.class
					? encoded[0] << 16 | encoded[1]
					: new String(encoded).intern();
		}

		/**
		 * Uses slot 3 and this record's own bootstrapHandle, so these keys are computed with
		 * BossRecord's lookup rather than the outer class's.
		 */
		private static String uuidKey() {
			ConstantLinkage linked = ConstantLinkage.cells.get(3);
			if (linked == null) {
				try {
					linked = ConstantLinkage.keep(3, ConstantLinkage.constant(bootstrapHandle(),
							java.lang.invoke.MethodHandles.lookup(), "", String.class, ""), null);
				} catch (LinkageError failure) {
					linked = ConstantLinkage.keep(3, null, failure);
				}
			}
			return (String) linked.get();
		}

		/**
		 * Slot 4 is separate from the outer class's slot 1 because this handle targets
		 * BossRecord.decryptString.
		 */
		private static java.lang.invoke.MethodHandle bootstrapHandle() {
			ConstantLinkage linked = ConstantLinkage.cells.get(4);
			if (linked == null) {
				try {
					linked = ConstantLinkage.keep(4, java.lang.invoke.MethodHandles.lookup()
							.findStatic(BossRecord.class, "decryptString", bootstrapType()), null);
				} catch (ReflectiveOperationException failure) {
					linked = ConstantLinkage.keep(4, null, ConstantLinkage.failure(failure));
				} catch (LinkageError failure) {
					linked = ConstantLinkage.keep(4, null, failure);
				}
			}
			return (java.lang.invoke.MethodHandle) linked.get();
		}

		private static java.lang.invoke.MethodType bootstrapType() {
			Class<?>[] parameters = { java.lang.invoke.MethodHandles.Lookup.class, String.class, Class.class, String.class };
			return java.lang.invoke.MethodType
					.methodType(Object.class, parameters);
		}

		/**
		 * Slots 5 to 8 follow the same pattern for dimension, position, yaw and pitch. Slot
		 * numbers must stay unique across both classes, because the two classes share one cells
		 * array.
		 */
		private static String dimensionKey() {
			ConstantLinkage linked = ConstantLinkage.cells.get(5);
			if (linked == null) {
				try {
					linked = ConstantLinkage.keep(5, ConstantLinkage.constant(bootstrapHandle(),
							java.lang.invoke.MethodHandles.lookup(), "", String.class, ""), null);
				} catch (LinkageError failure) {
					linked = ConstantLinkage.keep(5, null, failure);
				}
			}
			return (String) linked.get();
		}

		private static String positionKey() {
			ConstantLinkage linked = ConstantLinkage.cells.get(6);
			if (linked == null) {
				try {
					linked = ConstantLinkage.keep(6, ConstantLinkage.constant(bootstrapHandle(),
							java.lang.invoke.MethodHandles.lookup(), "", String.class, ""), null);
				} catch (LinkageError failure) {
					linked = ConstantLinkage.keep(6, null, failure);
				}
			}
			return (String) linked.get();
		}

		private static String yawKey() {
			ConstantLinkage linked = ConstantLinkage.cells.get(7);
			if (linked == null) {
				try {
					linked = ConstantLinkage.keep(7, ConstantLinkage.constant(bootstrapHandle(),
							java.lang.invoke.MethodHandles.lookup(), "", String.class, ""), null);
				} catch (LinkageError failure) {
					linked = ConstantLinkage.keep(7, null, failure);
				}
			}
			return (String) linked.get();
		}

		private static String pitchKey() {
			ConstantLinkage linked = ConstantLinkage.cells.get(8);
			if (linked == null) {
				try {
					linked = ConstantLinkage.keep(8, ConstantLinkage.constant(bootstrapHandle(),
							java.lang.invoke.MethodHandles.lookup(), "", String.class, ""), null);
				} catch (LinkageError failure) {
					linked = ConstantLinkage.keep(8, null, failure);
				}
			}
			return (String) linked.get();
		}
	}

	/**
	 * Holds one cached constant or handle per slot, storing either the value or the LinkageError
	 * that kept it from being produced.
	 */
	private static final class ConstantLinkage {
		/**
		 * Nine slots, 0 to 8, one per key method and bootstrap handle across both classes. A
		 * higher index throws IndexOutOfBoundsException.
		 */
		static final java.util.concurrent.atomic.AtomicReferenceArray<ConstantLinkage> cells =
				new java.util.concurrent.atomic.AtomicReferenceArray<>(9);
		final Object value;
		final LinkageError error;

		ConstantLinkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		/**
		 * compareAndSet stores only into an empty slot. When threads race, the first stored result
		 * wins and every caller gets that result back, not its own argument.
		 */
		static ConstantLinkage keep(int slot, Object value, LinkageError error) {
			cells.compareAndSet(slot, null, new ConstantLinkage(value, error));
			return cells.get(slot);
		}

		/**
		 * Rethrows the stored error on every call, so a failed constant fails the same way each
		 * time.
		 */
		Object get() {
			if (error != null) {
				throw error;
			}
			return value;
		}

		/**
		 * Invokes a bootstrap that must return a CallSite whose target type equals the third
		 * argument. Errors pass through unchanged; any other throwable is wrapped in
		 * BootstrapMethodError.
		 */
		static Object site(java.lang.invoke.MethodHandle bootstrap, Object... rawArguments) {
			try {
				Object produced = bootstrap.invokeWithArguments(rawArguments);
				if (!(produced instanceof java.lang.invoke.CallSite site)) {
					throw new ClassCastException();
				}
				if (!site.getTarget().type().equals(rawArguments[2])) {
					throw new java.lang.invoke.WrongMethodTypeException();
				}
				return site;
			} catch (Error fatal) {
				throw fatal;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... rawArguments) {
			try {
				// Rejects a handle with fewer than two parameters or whose first parameter is not
				// a Lookup.
				if (bootstrap.type().parameterCount() < 2
						|| bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				// The result passes through an identity handle for the class given as the third
				// argument, which casts it to that type. A mismatch raises a ClassCastException,
				// which is rethrown wrapped in BootstrapMethodError.
				return java.lang.invoke.MethodHandles.identity((Class<?>) rawArguments[2])
						.invoke(bootstrap.invokeWithArguments(rawArguments));
			} catch (Error fatal) {
				throw fatal;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		/**
		 * Returns the cause directly when it is already a LinkageError. Otherwise it picks the
		 * Error matching the exception kind, defaulting to IncompatibleClassChangeError.
		 */
		static LinkageError failure(ReflectiveOperationException source) {
			if (source.getCause() instanceof LinkageError cause) {
				return cause;
			}
			LinkageError translated = new IncompatibleClassChangeError(source.getMessage());
			if (source instanceof IllegalAccessException) {
				translated = new IllegalAccessError(source.getMessage());
			}
			if (source instanceof NoSuchMethodException) {
				translated = new NoSuchMethodError(source.getMessage());
			}
			if (source instanceof NoSuchFieldException) {
				translated = new NoSuchFieldError(source.getMessage());
			}
			// Chains the original cause, or the exception itself when it has no cause.
			translated.initCause(source.getCause() == null ? source : source.getCause());
			return translated;
		}

		@SuppressWarnings("unchecked")
		static <T extends Throwable> RuntimeException pass(Throwable failure) throws T {
			throw (T) failure;
		}
	}
}
