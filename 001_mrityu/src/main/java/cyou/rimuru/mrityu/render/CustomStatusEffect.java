/*
 * Registers one custom status effect and ties it to carrying an item. applyEffect grants the
 * effect with no end, and the tick listener installed by register() removes it from any player who
 * fails the CarrierItem.hasCarrier check. The effect's registry identifier comes from namespace()
 * and path(), which decode stored text through decodeConstant and cache either the result or the
 * failure in the nested Linkage cells. Both calls run inside the CUSTOM_EFFECT initializer, so a
 * decoding error there fails initialization of the whole class.
 */
package cyou.rimuru.mrityu.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import cyou.rimuru.mrityu.boss.CarrierItem;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_4081;
import net.minecraft.class_6880;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

public final class CustomStatusEffect {
	/**
	 * Registered during static initialization under the decoded identifier; the color argument is
	 * a packed 0xRRGGBB value.
	 */
	public static final class_1291 CUSTOM_EFFECT = class_2378.method_10230(
			class_7923.field_41174,
			class_2960.method_60655(namespace(), path()),
			new class_1291(class_4081.field_18271, 0xD1A548) {}
	);

	private CustomStatusEffect() {}

	private static class_6880<class_1291> getEffectEntry() {
		return class_7923.field_41174.method_47983(CUSTOM_EFFECT);
	}

	/**
	 * A null entity yields false and never reaches the effect check.
	 */
	public static boolean hasEffect(class_1309 entity) {
		return entity != null && entity.method_6059(getEffectEntry());
	}

	public static void applyEffect(class_1657 player) {
		// Duration -1 with amplifier 0, no ambient flag and no particles, but with the icon shown;
		// the game treats a negative duration as an effect that does not expire on its own.
		player.method_6092(new class_1293(getEffectEntry(), -1, 0, false, false, true));
	}

	public static void removeEffect(class_1657 player) {
		player.method_6016(getEffectEntry());
	}

	/**
	 * Each call adds another listener, so calling this more than once would run the check several
	 * times per tick.
	 */
	public static void register() {
		ServerTickEvents.END_SERVER_TICK.register(CustomStatusEffect::onServerTick);
	}

	/** Once a second, strips the effect from players that no longer qualify for it. */
	private static void onServerTick(MinecraftServer server) {
		// The tick counter modulo 20 lets only every twentieth tick through, for example ticks 20,
		// 40 and 60.
		if (server.method_3780() % 20 != 0) return;
		// Each element is passed to removeEffect, which takes a player, so the loop walks the
		// server's player list.
		for (var world : server.method_3760().method_14571()) {
			if (hasEffect(world)) {
				// The effect is removed only when a player both has it and fails the carrier
				// check; players without the effect are never given it here.
				if (!CarrierItem.hasCarrier(world)) {
					removeEffect(world);
				}
			}
		}
	}

	/** Decodes an encrypted constant, keyed by the calling class and the constant's name. */
	private static Object decodeConstant(MethodHandles.Lookup lookup, String name, Class type, String encoded) {
		// The key mixes the calling class name with the constant name and then XORs the fixed
		// value, because ^ binds looser than +; renaming the class or the constant therefore
		// changes every decoded character.
		int key = lookup.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0x7b8f164b;
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			key = key * 1103515245 + 12345;
			// Each character gets one linear congruential step and is XORed with bits 16 to 31 of
			// the new key, because the compound assignment keeps only the low 16 bits of key >>>
			// 16.
			chars[index] ^= key >>> 16;
		}
		// Numeric types read the leading chars as 16-bit chunks, most significant first; for int,
		// chars 0x0001 and 0x0002 give 0x00010002.
		if (type == long.class) {
			return (long) chars[0] << 48 | (long) chars[1] << 32 | (long) chars[2] << 16 | chars[3];
		}
		if (type == int.class) {
			return chars[0] << 16 | chars[1];
		}
		return new String(chars).intern();
	}

	private static String namespace() {
		Linkage linked = Linkage.cells.get(0);
		if (linked == null) {
			// Cell 0 holds the namespace, and a null cell means it has not been linked yet; if two
			// threads race here, keep decides which result is stored.
			try {
				linked = Linkage.keep(0,
						Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
						""), null);
			} catch (LinkageError error) {
				// A failed link is cached as well, so later calls rethrow the same error from get
				// instead of retrying.
				linked = Linkage.keep(0, null, error);
			}
		}
		return (String) linked.get();
	}

	private static MethodHandle bootstrapHandle() {
		Linkage linked = Linkage.cells.get(1);
		if (linked == null) {
			try {
				linked = Linkage.keep(1, MethodHandles.lookup().findStatic(CustomStatusEffect.class, "decodeConstant", bootstrapType()), null);
			} catch (ReflectiveOperationException error) {
				// Reflective lookup failures are converted into the matching LinkageError, so
				// every cell stores the same kind of error.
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
		Linkage linked = Linkage.cells.get(2);
		if (linked == null) {
			try {
				linked = Linkage.keep(2,
						Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
						""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(2, null, error);
			}
		}
		return (String) linked.get();
	}

	/** Lazily linked constants; each cell caches either the value or the linkage error. */
	private static final class Linkage {
		/**
		 * Three cells: 0 holds the namespace, 1 the bootstrap handle and 2 the path; all start
		 * null.
		 */
		static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
		final Object value;
		final LinkageError error;

		Linkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static Linkage keep(int cell, Object value, LinkageError error) {
			// Only the first stored Linkage survives, and reading the cell back hands a losing
			// caller the winner's value or error.
			cells.compareAndSet(cell, null, new Linkage(value, error));
			return cells.get(cell);
		}

		Object get() {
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
				// A bootstrap that lacks a leading Lookup parameter is rejected before it is
				// invoked.
				if (bootstrap.type().parameterCount() < 2
						|| bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				// The raw bootstrap result passes through an identity handle of the type in
				// arguments[2], which casts it to that type.
				return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
			} catch (Error error) {
				// Errors propagate unchanged, while other throwables become BootstrapMethodError,
				// a LinkageError, which the callers' catch blocks then cache.
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		static LinkageError failure(ReflectiveOperationException thrown) {
			if (thrown.getCause() instanceof LinkageError) {
				return (LinkageError) thrown.getCause();
			}
			// The default is IncompatibleClassChangeError; the checks below replace it for access,
			// missing-method and missing-field failures.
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
			// The cause points at the underlying cause when there is one, and otherwise at the
			// reflective exception itself.
			error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
			return error;
		}

		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}
}
