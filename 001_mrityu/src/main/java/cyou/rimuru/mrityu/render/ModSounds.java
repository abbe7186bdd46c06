/*
 * Registers a fixed series of class_3414 values into class_7923.field_41172 while ModSounds
 * initializes, one per public static field, and keeps each result in that field. Each key, and the
 * namespace shared by all of them, comes from a constantString method that decodes a stored string
 * on first use and caches it in a LinkageCell slot; only the tier and drop entries use literal
 * keys, and the numbered entries add digits to a decoded prefix. Decoding runs through a
 * MethodHandle to decryptConstant, which is linked and cached in slot 1 the first time any
 * constant is requested. Linkage errors are cached in the same slots and rethrown on every later
 * request, so one bad constant fails each field initializer that needs it and with it the class
 * initialization.
 */
package cyou.rimuru.mrityu.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3414;
import net.minecraft.class_7923;

/**
 * Every member is static, and the field initializers below run in declaration order during class
 * initialization, so each registration happens once and in the order the fields appear.
 */
public final class ModSounds {
	/**
	 * soundDo through soundSynchronized take their keys from constantString0 through
	 * constantString51, matched by position.
	 */
	public static final class_3414 soundDo = registerSound(constantString0());
	public static final class_3414 soundIf = registerSound(constantString1());
	public static final class_3414 soundFor = registerSound(constantString2());
	public static final class_3414 soundInt = registerSound(constantString3());
	public static final class_3414 soundNew = registerSound(constantString4());
	public static final class_3414 soundTry = registerSound(constantString5());
	public static final class_3414 soundByte = registerSound(constantString6());
	public static final class_3414 soundCase = registerSound(constantString7());
	public static final class_3414 soundChar = registerSound(constantString8());
	public static final class_3414 soundElse = registerSound(constantString9());
	public static final class_3414 soundEnum = registerSound(constantString10());
	public static final class_3414 soundGoto = registerSound(constantString11());
	public static final class_3414 soundLong = registerSound(constantString12());
	public static final class_3414 soundNull = registerSound(constantString13());
	public static final class_3414 soundTrue = registerSound(constantString14());
	public static final class_3414 soundVoid = registerSound(constantString15());
	public static final class_3414 soundBreak = registerSound(constantString16());
	public static final class_3414 soundCatch = registerSound(constantString17());
	public static final class_3414 soundClass = registerSound(constantString18());
	public static final class_3414 soundConst = registerSound(constantString19());
	public static final class_3414 soundFalse = registerSound(constantString20());
	public static final class_3414 soundFinal = registerSound(constantString21());
	public static final class_3414 soundFloat = registerSound(constantString22());
	public static final class_3414 soundShort = registerSound(constantString23());
	public static final class_3414 soundSuper = registerSound(constantString24());
	public static final class_3414 soundThrow = registerSound(constantString25());
	public static final class_3414 soundWhile = registerSound(constantString26());
	public static final class_3414 soundDouble = registerSound(constantString27());
	public static final class_3414 soundImport = registerSound(constantString28());
	public static final class_3414 soundNative = registerSound(constantString29());
	public static final class_3414 soundPublic = registerSound(constantString30());
	public static final class_3414 soundReturn = registerSound(constantString31());
	public static final class_3414 soundStatic = registerSound(constantString32());
	public static final class_3414 soundSwitch = registerSound(constantString33());
	public static final class_3414 soundThrows = registerSound(constantString34());
	public static final class_3414 soundAssert = registerSound(constantString35());
	public static final class_3414 soundBoolean = registerSound(constantString36());
	public static final class_3414 soundDefault = registerSound(constantString37());
	public static final class_3414 soundExtends = registerSound(constantString38());
	public static final class_3414 soundFinally = registerSound(constantString39());
	public static final class_3414 soundPackage = registerSound(constantString40());
	public static final class_3414 soundPrivate = registerSound(constantString41());
	public static final class_3414 soundStrictfp = registerSound(constantString42());
	public static final class_3414 soundAbstract = registerSound(constantString43());
	public static final class_3414 soundContinue = registerSound(constantString44());
	public static final class_3414 soundVolatile = registerSound(constantString45());
	public static final class_3414 soundInterface = registerSound(constantString46());
	public static final class_3414 soundProtected = registerSound(constantString47());
	public static final class_3414 soundTransient = registerSound(constantString48());
	public static final class_3414 soundImplements = registerSound(constantString49());
	public static final class_3414 soundInstanceof = registerSound(constantString50());
	public static final class_3414 soundSynchronized = registerSound(constantString51());
	/**
	 * extraSound1 through extraSound22 take their keys from constantString52 through
	 * constantString73, and register before the numbered array.
	 */
	public static final class_3414 extraSound1 = registerSound(constantString52());
	public static final class_3414 extraSound2 = registerSound(constantString53());
	public static final class_3414 extraSound3 = registerSound(constantString54());
	public static final class_3414 extraSound4 = registerSound(constantString55());
	public static final class_3414 extraSound5 = registerSound(constantString56());
	public static final class_3414 extraSound6 = registerSound(constantString57());
	public static final class_3414 extraSound7 = registerSound(constantString58());
	public static final class_3414 extraSound8 = registerSound(constantString59());
	public static final class_3414 extraSound9 = registerSound(constantString60());
	public static final class_3414 extraSound10 = registerSound(constantString61());
	public static final class_3414 extraSound11 = registerSound(constantString62());
	public static final class_3414 extraSound12 = registerSound(constantString63());
	public static final class_3414 extraSound13 = registerSound(constantString64());
	public static final class_3414 extraSound14 = registerSound(constantString65());
	public static final class_3414 extraSound15 = registerSound(constantString66());
	public static final class_3414 extraSound16 = registerSound(constantString67());
	public static final class_3414 extraSound17 = registerSound(constantString68());
	public static final class_3414 extraSound18 = registerSound(constantString69());
	public static final class_3414 extraSound19 = registerSound(constantString70());
	public static final class_3414 extraSound20 = registerSound(constantString71());
	public static final class_3414 extraSound21 = registerSound(constantString72());
	public static final class_3414 extraSound22 = registerSound(constantString73());
	/**
	 * Twelve entries are registered at this point, between extraSound22 and dropLaunch, so moving
	 * this field changes where they fall in the registration order.
	 */
	public static final class_3414[] numberedSounds = registerNumberedSounds();
	/**
	 * Literal keys, but registerSound still places them under the decoded namespace from
	 * constantString83.
	 */
	public static final class_3414 dropLaunch = registerSound("drop_launch");
	public static final class_3414 dropLand = registerSound("drop_land");
	public static final class_3414 tier2Sound = registerSound("tier_2");
	public static final class_3414 tier3Sound = registerSound("tier_3");
	public static final class_3414 tier4Sound = registerSound("tier_4");
	/**
	 * Keyed tier_1 yet declared after tier_4, so it is the last tier entry to be registered.
	 */
	public static final class_3414 defaultSound = registerSound("tier_1");
	/**
	 * extraSound23 through extraSound30 use constantString74 through constantString81 and are the
	 * final registrations of the class.
	 */
	public static final class_3414 extraSound23 = registerSound(constantString74());
	public static final class_3414 extraSound24 = registerSound(constantString75());
	public static final class_3414 extraSound25 = registerSound(constantString76());
	public static final class_3414 extraSound26 = registerSound(constantString77());
	public static final class_3414 extraSound27 = registerSound(constantString78());
	public static final class_3414 extraSound28 = registerSound(constantString79());
	public static final class_3414 extraSound29 = registerSound(constantString80());
	public static final class_3414 extraSound30 = registerSound(constantString81());

	/**
	 * No instances are needed, since all state lives in static fields.
	 */
	private ModSounds() {
	}

	/**
	 * Builds keys by appending 1 through 12 to the prefix from constantString82, registering them
	 * in ascending order; with a prefix p the array holds p1 at index 0 and p12 at index 11. Only
	 * the numberedSounds initializer calls it.
	 */
	private static class_3414[] registerNumberedSounds() {
		class_3414[] sounds = new class_3414[12];
		int i = 0;

		while (i < sounds.length) {
			// Adding 1 shifts numbering to start at 1, and string concatenation writes the int as
			// decimal digits, so index 9 gets suffix 10.
			sounds[i] = registerSound(constantString82() + (i + 1));
			i++;
		}

		return sounds;
	}

	/**
	 * Turns a key into a class_2960 under the namespace from constantString83, builds a class_3414
	 * from that same id with method_47908, and returns what method_10230 hands back. The namespace
	 * is decoded on the first call and read from cache slot 84 on every later one.
	 */
	private static class_3414 registerSound(String key) {
		class_2960 id = class_2960.method_60655(constantString83(), key);
		// The one id object serves both as the registry key and as the input for the registered
		// value, so the two always agree.
		return class_2378.method_10230(class_7923.field_41172, id, class_3414.method_47908(id));
	}

	/**
	 * Calling any static method initializes the class, so invoking this runs every field
	 * initializer above and performs all registrations then; later calls do nothing.
	 */
	public static void initialize() {
	}

	// Bootstrap target for the constant strings: XORs the text with a stream seeded by the caller class and name.
	private static Object decryptConstant(MethodHandles.Lookup lookup, String key, Class type, String encrypted) {
		// Because + binds tighter than ^, this is ((class name hash * 31) + name hash) XOR the
		// constant, so the seed depends on both the lookup class name and the name argument;
		// renaming or moving ModSounds changes every decoded value.
		int i = lookup.lookupClass().getName().hashCode() * 31 + key.hashCode() ^ 0x315c22b6;
		// toCharArray returns a new array, so decoding in place leaves the encoded argument
		// untouched.
		char[] cs = encrypted.toCharArray();
		int i1 = 0;

		while (i1 < cs.length) {
			// A linear congruential step whose int arithmetic wraps modulo 2^32; from state 1 the
			// next state is 1103527590, whose high half is 16838, and that is the mask applied to
			// the char.
			i = i * 1103515245 + 12345;
			// The compound assignment narrows back to char, keeping the low 16 bits of the shifted
			// value, which are exactly the state's high 16 bits.
			cs[i1] ^= i >>> 16;
			i1++;
		}

		// A long result packs the first four decoded chars big-endian at 16 bits each; it needs at
		// least four chars or indexing throws ArrayIndexOutOfBoundsException.
		if (type == long.class) {
			return (long) cs[0] << 48 | (long) cs[1] << 32 | (long) cs[2] << 16 | (long) cs[3];
		} else {
			// An int uses the first two chars with the first in the high half; any other type gets
			// the decoded text as an interned String, the type every caller here asks for.
			return type == int.class ? cs[0] << 16 | cs[1] : new String(cs).intern();
		}
	}

	/**
	 * Returns the key for soundDo, the only constant kept in slot 0. The first call links and
	 * decodes it; later calls read the cached cell. Each later constantString method repeats this
	 * pattern with its own slot.
	 */
	private static String constantString0() {
		LinkageCell cell = LinkageCell.cells.get(0);
		// A null slot means nothing is cached yet; two threads may both decode, but keep makes
		// them share whichever cell is stored first.
		if (cell == null) {
			try {
				// The arguments after the handle are the lookup, name, result type and encoded
				// text, matching bootstrapType; the lookup created here has ModSounds as its
				// class, which feeds the decoding seed.
				cell = LinkageCell.keep(0, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(),
						"", String.class, ""), null);
			} catch (LinkageError error) {
				// Caching the error means every later call for this key rethrows the same
				// LinkageError instead of retrying the link.
				cell = LinkageCell.keep(0, null, error);
			}
		}
		// get throws the cached error if linking failed, so the cast only runs on a decoded value.
		return (String) cell.get();
	}

	/**
	 * Links decryptConstant once and caches the handle in slot 1, shared by every constantString
	 * method; a failure here is cached too, so every constant not yet decoded fails with that same
	 * error.
	 */
	private static MethodHandle bootstrapHandle() {
		LinkageCell cell = LinkageCell.cells.get(1);
		if (cell == null) {
			try {
				// findStatic can reach the private method because this lookup is made inside
				// ModSounds; the type must match decryptConstant's signature exactly or the lookup
				// fails.
				cell = LinkageCell.keep(1, MethodHandles.lookup().findStatic(ModSounds.class, "decryptConstant", bootstrapType()), null);
			} catch (ReflectiveOperationException error) {
				// Reflective exceptions are converted into a LinkageError so the cell can store
				// them like any other linking failure.
				cell = LinkageCell.keep(1, null, LinkageCell.failure(error));
			} catch (LinkageError error) {
				cell = LinkageCell.keep(1, null, error);
			}
		}
		return (MethodHandle) cell.get();
	}

	/**
	 * Describes (Lookup, String, Class, String) returning Object, the shape of decryptConstant and
	 * of the arguments that constant forwards.
	 */
	private static MethodType bootstrapType() {
		Class<?>[] parameters = new Class[] { MethodHandles.Lookup.class, String.class, Class.class, String.class };
		return MethodType.methodType(Object.class, parameters);
	}

	/**
	 * Key for soundIf; its slot is one past its suffix because slot 1 holds the bootstrap handle.
	 */
	private static String constantString1() {
		LinkageCell cell = LinkageCell.cells.get(2);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(2, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(),
						"", String.class, ""), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(2, null, error);
			}
		}
		return (String) cell.get();
	}

	/**
	 * Key for soundFor, cached in slot 3.
	 */
	private static String constantString2() {
		LinkageCell cell = LinkageCell.cells.get(3);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(3, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(),
						"", String.class, ""), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(3, null, error);
			}
		}
		return (String) cell.get();
	}

	/**
	 * Key for soundInt, cached in slot 4.
	 */
	private static String constantString3() {
		LinkageCell cell = LinkageCell.cells.get(4);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(4, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(),
						"", String.class, ""), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(4, null, error);
			}
		}
		return (String) cell.get();
	}

	/**
	 * Key for soundNew, used only by that field's initializer.
	 */
	private static String constantString4() {
		LinkageCell cell = LinkageCell.cells.get(5);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(5, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(),
						"", String.class, ""), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(5, null, error);
			}
		}
		return (String) cell.get();
	}

	/**
	 * Key for soundTry.
	 */
	private static String constantString5() {
		LinkageCell cell = LinkageCell.cells.get(6);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(6, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(),
						"", String.class, ""), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(6, null, error);
			}
		}
		return (String) cell.get();
	}

	/**
	 * Key for soundByte, cached in slot 7.
	 */
	private static String constantString6() {
		LinkageCell cell = LinkageCell.cells.get(7);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(7, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(),
						"", String.class, ""), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(7, null, error);
			}
		}
		return (String) cell.get();
	}

	/**
	 * Key for soundCase.
	 */
	private static String constantString7() {
		LinkageCell cell = LinkageCell.cells.get(8);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(8, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(),
						"", String.class, ""), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(8, null, error);
			}
		}
		return (String) cell.get();
	}

	/**
	 * Key for soundChar.
	 */
	private static String constantString8() {
		LinkageCell cell = LinkageCell.cells.get(9);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(9, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(),
						"", String.class, ""), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(9, null, error);
			}
		}
		return (String) cell.get();
	}

	/**
	 * Key for soundElse, cached in slot 10.
	 */
	private static String constantString9() {
		LinkageCell cell = LinkageCell.cells.get(10);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(10, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(),
						"", String.class, ""), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(10, null, error);
			}
		}
		return (String) cell.get();
	}

	/**
	 * Key for soundEnum.
	 */
	private static String constantString10() {
		LinkageCell cell = LinkageCell.cells.get(11);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(11, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(),
						"", String.class, ""), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(11, null, error);
			}
		}
		return (String) cell.get();
	}

	/**
	 * Key for soundGoto.
	 */
	private static String constantString11() {
		LinkageCell cell = LinkageCell.cells.get(12);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(12, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(),
						"", String.class, ""), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(12, null, error);
			}
		}
		return (String) cell.get();
	}

	/**
	 * Key for soundLong.
	 */
	private static String constantString12() {
		LinkageCell cell = LinkageCell.cells.get(13);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(13, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(),
						"", String.class, ""), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(13, null, error);
			}
		}
		return (String) cell.get();
	}

	/**
	 * Key for soundNull, cached in slot 14.
	 */
	private static String constantString13() {
		LinkageCell cell = LinkageCell.cells.get(14);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(14, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(),
						"", String.class, ""), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(14, null, error);
			}
		}
		return (String) cell.get();
	}

	/**
	 * Key for soundTrue.
	 */
	private static String constantString14() {
		LinkageCell cell = LinkageCell.cells.get(15);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(15, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(),
						"", String.class, ""), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(15, null, error);
			}
		}
		return (String) cell.get();
	}

	/**
	 * Key for soundVoid.
	 */
	private static String constantString15() {
		LinkageCell cell = LinkageCell.cells.get(16);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(16, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(),
						"", String.class, ""), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(16, null, error);
			}
		}
		return (String) cell.get();
	}

	/**
	 * Key for soundBreak.
	 */
	private static String constantString16() {
		LinkageCell cell = LinkageCell.cells.get(17);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(17, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(),
						"", String.class, ""), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(17, null, error);
			}
		}
		return (String) cell.get();
	}

	/**
	 * Key for soundCatch.
	 */
	private static String constantString17() {
		LinkageCell cell = LinkageCell.cells.get(18);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(18, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(),
						"", String.class, ""), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(18, null, error);
			}
		}
		return (String) cell.get();
	}

	/**
	 * Key for soundClass, cached in slot 19.
	 */
	private static String constantString18() {
		LinkageCell cell = LinkageCell.cells.get(19);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(19, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(),
						"", String.class, ""), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(19, null, error);
			}
		}
		return (String) cell.get();
	}

	/**
	 * Key for soundConst.
	 */
	private static String constantString19() {
		LinkageCell cell = LinkageCell.cells.get(20);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(20, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(),
						"", String.class, ""), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(20, null, error);
			}
		}
		return (String) cell.get();
	}

	/**
	 * Key for soundFalse.
	 */
	private static String constantString20() {
		LinkageCell cell = LinkageCell.cells.get(21);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(21, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(),
						"", String.class, ""), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(21, null, error);
			}
		}
		return (String) cell.get();
	}

	/**
	 * Key for soundFinal.
	 */
	private static String constantString21() {
		LinkageCell cell = LinkageCell.cells.get(22);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(22, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(),
						"", String.class, ""), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(22, null, error);
			}
		}
		return (String) cell.get();
	}

	/**
	 * Key for soundFloat.
	 */
	private static String constantString22() {
		LinkageCell cell = LinkageCell.cells.get(23);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(23, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(),
						"", String.class, ""), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(23, null, error);
			}
		}
		return (String) cell.get();
	}

	/**
	 * Key for soundShort, cached in slot 24.
	 */
	private static String constantString23() {
		LinkageCell cell = LinkageCell.cells.get(24);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(24, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(),
						"", String.class, ""), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(24, null, error);
			}
		}
		return (String) cell.get();
	}

	/**
	 * Key for soundSuper.
	 */
	private static String constantString24() {
		LinkageCell cell = LinkageCell.cells.get(25);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(25, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(),
						"", String.class, ""), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(25, null, error);
			}
		}
		return (String) cell.get();
	}

	/**
	 * Key for soundThrow.
	 */
	private static String constantString25() {
		LinkageCell cell = LinkageCell.cells.get(26);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(26, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(),
						"", String.class, ""), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(26, null, error);
			}
		}
		return (String) cell.get();
	}

	/**
	 * Key for soundWhile.
	 */
	private static String constantString26() {
		LinkageCell cell = LinkageCell.cells.get(27);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(27, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(),
						"", String.class, ""), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(27, null, error);
			}
		}
		return (String) cell.get();
	}

	/**
	 * Key for soundDouble.
	 */
	private static String constantString27() {
		LinkageCell cell = LinkageCell.cells.get(28);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(28, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(),
						"", String.class, ""), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(28, null, error);
			}
		}
		return (String) cell.get();
	}

	/**
	 * Key for soundImport, cached in slot 29.
	 */
	private static String constantString28() {
		LinkageCell cell = LinkageCell.cells.get(29);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(29, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(),
						"", String.class, ""), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(29, null, error);
			}
		}
		return (String) cell.get();
	}

	/**
	 * Key for soundNative.
	 */
	private static String constantString29() {
		LinkageCell cell = LinkageCell.cells.get(30);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(30, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(),
						"", String.class, ""), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(30, null, error);
			}
		}
		return (String) cell.get();
	}

	/**
	 * Key for soundPublic.
	 */
	private static String constantString30() {
		LinkageCell cell = LinkageCell.cells.get(31);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(31, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(),
						"", String.class, ""), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(31, null, error);
			}
		}
		return (String) cell.get();
	}

	/**
	 * Key for soundReturn.
	 */
	private static String constantString31() {
		LinkageCell cell = LinkageCell.cells.get(32);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(32, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(),
						"", String.class, ""), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(32, null, error);
			}
		}
		return (String) cell.get();
	}

	/**
	 * Key for soundStatic.
	 */
	private static String constantString32() {
		LinkageCell cell = LinkageCell.cells.get(33);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(33, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(),
						"", String.class, ""), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(33, null, error);
			}
		}
		return (String) cell.get();
	}

	/**
	 * Key for soundSwitch, cached in slot 34.
	 */
	private static String constantString33() {
		LinkageCell cell = LinkageCell.cells.get(34);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(34, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(),
						"", String.class, ""), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(34, null, error);
			}
		}
		return (String) cell.get();
	}

	/**
	 * Key for soundThrows.
	 */
	private static String constantString34() {
		LinkageCell cell = LinkageCell.cells.get(35);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(35, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(),
						"", String.class, ""), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(35, null, error);
			}
		}
		return (String) cell.get();
	}

	/**
	 * Key for soundAssert.
	 */
	private static String constantString35() {
		LinkageCell cell = LinkageCell.cells.get(36);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(36, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(),
						"", String.class, ""), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(36, null, error);
			}
		}
		return (String) cell.get();
	}

	/**
	 * Key for soundBoolean.
	 */
	private static String constantString36() {
		LinkageCell cell = LinkageCell.cells.get(37);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(37, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(),
						"", String.class, ""), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(37, null, error);
			}
		}
		return (String) cell.get();
	}

	/**
	 * Key for soundDefault.
	 */
	private static String constantString37() {
		LinkageCell cell = LinkageCell.cells.get(38);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(38, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(),
						"", String.class, ""), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(38, null, error);
			}
		}
		return (String) cell.get();
	}

	/**
	 * Key for soundExtends, cached in slot 39.
	 */
	private static String constantString38() {
		LinkageCell cell = LinkageCell.cells.get(39);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(39, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(),
						"", String.class, ""), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(39, null, error);
			}
		}
		return (String) cell.get();
	}

	/**
	 * Key for soundFinally.
	 */
	private static String constantString39() {
		LinkageCell cell = LinkageCell.cells.get(40);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(40, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(),
						"", String.class, ""), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(40, null, error);
			}
		}
		return (String) cell.get();
	}

	/**
	 * Key for soundPackage.
	 */
	private static String constantString40() {
		LinkageCell cell = LinkageCell.cells.get(41);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(41, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(),
						"", String.class, ""), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(41, null, error);
			}
		}
		return (String) cell.get();
	}

	/**
	 * Key for soundPrivate.
	 */
	private static String constantString41() {
		LinkageCell cell = LinkageCell.cells.get(42);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(42, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(),
						"", String.class, ""), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(42, null, error);
			}
		}
		return (String) cell.get();
	}

	/**
	 * Key for soundStrictfp.
	 */
	private static String constantString42() {
		LinkageCell cell = LinkageCell.cells.get(43);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(43, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(),
						"", String.class, ""), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(43, null, error);
			}
		}
		return (String) cell.get();
	}

	/**
	 * Key for soundAbstract, cached in slot 44.
	 */
	private static String constantString43() {
		LinkageCell cell = LinkageCell.cells.get(44);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(44, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(),
						"", String.class, ""), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(44, null, error);
			}
		}
		return (String) cell.get();
	}

	/**
	 * Key for soundContinue.
	 */
	private static String constantString44() {
		LinkageCell cell = LinkageCell.cells.get(45);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(45, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(),
						"", String.class, ""), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(45, null, error);
			}
		}
		return (String) cell.get();
	}

	/**
	 * Key for soundVolatile.
	 */
	private static String constantString45() {
		LinkageCell cell = LinkageCell.cells.get(46);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(46, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(),
						"", String.class, ""), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(46, null, error);
			}
		}
		return (String) cell.get();
	}

	/**
	 * Key for soundInterface.
	 */
	private static String constantString46() {
		LinkageCell cell = LinkageCell.cells.get(47);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(47, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(),
						"", String.class, ""), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(47, null, error);
			}
		}
		return (String) cell.get();
	}

	/**
	 * Key for soundProtected.
	 */
	private static String constantString47() {
		LinkageCell cell = LinkageCell.cells.get(48);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(48, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(),
						"", String.class, ""), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(48, null, error);
			}
		}
		return (String) cell.get();
	}

	/**
	 * Key for soundTransient, cached in slot 49.
	 */
	private static String constantString48() {
		LinkageCell cell = LinkageCell.cells.get(49);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(49, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(),
						"", String.class, ""), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(49, null, error);
			}
		}
		return (String) cell.get();
	}

	/**
	 * Key for soundImplements.
	 */
	private static String constantString49() {
		LinkageCell cell = LinkageCell.cells.get(50);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(50, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(),
						"", String.class, ""), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(50, null, error);
			}
		}
		return (String) cell.get();
	}

	/**
	 * Key for soundInstanceof.
	 */
	private static String constantString50() {
		LinkageCell cell = LinkageCell.cells.get(51);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(51, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(),
						"", String.class, ""), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(51, null, error);
			}
		}
		return (String) cell.get();
	}

	/**
	 * Key for soundSynchronized, the last of the sound-prefixed fields.
	 */
	private static String constantString51() {
		LinkageCell cell = LinkageCell.cells.get(52);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(52, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(),
						"", String.class, ""), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(52, null, error);
			}
		}
		return (String) cell.get();
	}

	/**
	 * Key for extraSound1; from here through constantString81 the suffix minus 51 gives the
	 * extraSound number.
	 */
	private static String constantString52() {
		LinkageCell cell = LinkageCell.cells.get(53);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(53, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(),
						"", String.class, ""), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(53, null, error);
			}
		}
		return (String) cell.get();
	}

	/**
	 * Key for extraSound2.
	 */
	private static String constantString53() {
		LinkageCell cell = LinkageCell.cells.get(54);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(54, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(),
						"", String.class, ""), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(54, null, error);
			}
		}
		return (String) cell.get();
	}

	/**
	 * Key for extraSound3.
	 */
	private static String constantString54() {
		LinkageCell cell = LinkageCell.cells.get(55);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(55, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(),
						"", String.class, ""), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(55, null, error);
			}
		}
		return (String) cell.get();
	}

	/**
	 * Key for extraSound4, cached in slot 56.
	 */
	private static String constantString55() {
		LinkageCell cell = LinkageCell.cells.get(56);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(56, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(),
						"", String.class, ""), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(56, null, error);
			}
		}
		return (String) cell.get();
	}

	/**
	 * Key for extraSound5.
	 */
	private static String constantString56() {
		LinkageCell cell = LinkageCell.cells.get(57);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(57, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(),
						"", String.class, ""), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(57, null, error);
			}
		}
		return (String) cell.get();
	}

	/**
	 * Key for extraSound6.
	 */
	private static String constantString57() {
		LinkageCell cell = LinkageCell.cells.get(58);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(58, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(),
						"", String.class, ""), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(58, null, error);
			}
		}
		return (String) cell.get();
	}

	/**
	 * Key for extraSound7.
	 */
	private static String constantString58() {
		LinkageCell cell = LinkageCell.cells.get(59);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(59, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(),
						"", String.class, ""), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(59, null, error);
			}
		}
		return (String) cell.get();
	}

	/**
	 * Key for extraSound8.
	 */
	private static String constantString59() {
		LinkageCell cell = LinkageCell.cells.get(60);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(60, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(),
						"", String.class, ""), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(60, null, error);
			}
		}
		return (String) cell.get();
	}

	/**
	 * Key for extraSound9, cached in slot 61.
	 */
	private static String constantString60() {
		LinkageCell cell = LinkageCell.cells.get(61);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(61, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(),
						"", String.class, ""), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(61, null, error);
			}
		}
		return (String) cell.get();
	}

	/**
	 * Key for extraSound10.
	 */
	private static String constantString61() {
		LinkageCell cell = LinkageCell.cells.get(62);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(62, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(),
						"", String.class, ""), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(62, null, error);
			}
		}
		return (String) cell.get();
	}

	/**
	 * Key for extraSound11.
	 */
	private static String constantString62() {
		LinkageCell cell = LinkageCell.cells.get(63);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(63, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(),
						"", String.class, ""), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(63, null, error);
			}
		}
		return (String) cell.get();
	}

	/**
	 * Key for extraSound12.
	 */
	private static String constantString63() {
		LinkageCell cell = LinkageCell.cells.get(64);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(64, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(),
						"", String.class, ""), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(64, null, error);
			}
		}
		return (String) cell.get();
	}

	/**
	 * Key for extraSound13.
	 */
	private static String constantString64() {
		LinkageCell cell = LinkageCell.cells.get(65);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(65, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(),
						"", String.class, ""), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(65, null, error);
			}
		}
		return (String) cell.get();
	}

	/**
	 * Key for extraSound14, cached in slot 66.
	 */
	private static String constantString65() {
		LinkageCell cell = LinkageCell.cells.get(66);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(66, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(),
						"", String.class, ""), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(66, null, error);
			}
		}
		return (String) cell.get();
	}

	/**
	 * Key for extraSound15.
	 */
	private static String constantString66() {
		LinkageCell cell = LinkageCell.cells.get(67);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(67, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(),
						"", String.class, ""), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(67, null, error);
			}
		}
		return (String) cell.get();
	}

	/**
	 * Key for extraSound16.
	 */
	private static String constantString67() {
		LinkageCell cell = LinkageCell.cells.get(68);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(68, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(),
						"", String.class, ""), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(68, null, error);
			}
		}
		return (String) cell.get();
	}

	/**
	 * Key for extraSound17.
	 */
	private static String constantString68() {
		LinkageCell cell = LinkageCell.cells.get(69);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(69, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(),
						"", String.class, ""), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(69, null, error);
			}
		}
		return (String) cell.get();
	}

	/**
	 * Key for extraSound18.
	 */
	private static String constantString69() {
		LinkageCell cell = LinkageCell.cells.get(70);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(70, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(),
						"", String.class, ""), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(70, null, error);
			}
		}
		return (String) cell.get();
	}

	/**
	 * Key for extraSound19, cached in slot 71.
	 */
	private static String constantString70() {
		LinkageCell cell = LinkageCell.cells.get(71);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(71, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(),
						"", String.class, ""), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(71, null, error);
			}
		}
		return (String) cell.get();
	}

	/**
	 * Key for extraSound20.
	 */
	private static String constantString71() {
		LinkageCell cell = LinkageCell.cells.get(72);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(72, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(),
						"", String.class, ""), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(72, null, error);
			}
		}
		return (String) cell.get();
	}

	/**
	 * Key for extraSound21.
	 */
	private static String constantString72() {
		LinkageCell cell = LinkageCell.cells.get(73);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(73, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(),
						"", String.class, ""), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(73, null, error);
			}
		}
		return (String) cell.get();
	}

	/**
	 * Key for extraSound22, the last key decoded before the numbered array registers.
	 */
	private static String constantString73() {
		LinkageCell cell = LinkageCell.cells.get(74);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(74, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(),
						"", String.class, ""), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(74, null, error);
			}
		}
		return (String) cell.get();
	}

	/**
	 * Key for extraSound23, first of the entries declared after the tier fields.
	 */
	private static String constantString74() {
		LinkageCell cell = LinkageCell.cells.get(75);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(75, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(),
						"", String.class, ""), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(75, null, error);
			}
		}
		return (String) cell.get();
	}

	/**
	 * Key for extraSound24.
	 */
	private static String constantString75() {
		LinkageCell cell = LinkageCell.cells.get(76);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(76, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(),
						"", String.class, ""), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(76, null, error);
			}
		}
		return (String) cell.get();
	}

	/**
	 * Key for extraSound25.
	 */
	private static String constantString76() {
		LinkageCell cell = LinkageCell.cells.get(77);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(77, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(),
						"", String.class, ""), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(77, null, error);
			}
		}
		return (String) cell.get();
	}

	/**
	 * Key for extraSound26.
	 */
	private static String constantString77() {
		LinkageCell cell = LinkageCell.cells.get(78);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(78, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(),
						"", String.class, ""), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(78, null, error);
			}
		}
		return (String) cell.get();
	}

	/**
	 * Key for extraSound27, cached in slot 79.
	 */
	private static String constantString78() {
		LinkageCell cell = LinkageCell.cells.get(79);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(79, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(),
						"", String.class, ""), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(79, null, error);
			}
		}
		return (String) cell.get();
	}

	/**
	 * Key for extraSound28.
	 */
	private static String constantString79() {
		LinkageCell cell = LinkageCell.cells.get(80);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(80, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(),
						"", String.class, ""), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(80, null, error);
			}
		}
		return (String) cell.get();
	}

	/**
	 * Key for extraSound29.
	 */
	private static String constantString80() {
		LinkageCell cell = LinkageCell.cells.get(81);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(81, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(),
						"", String.class, ""), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(81, null, error);
			}
		}
		return (String) cell.get();
	}

	/**
	 * Key for extraSound30.
	 */
	private static String constantString81() {
		LinkageCell cell = LinkageCell.cells.get(82);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(82, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(),
						"", String.class, ""), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(82, null, error);
			}
		}
		return (String) cell.get();
	}

	/**
	 * Prefix for the twelve numbered keys; registerNumberedSounds calls it once per entry, and
	 * only the first call decodes.
	 */
	private static String constantString82() {
		LinkageCell cell = LinkageCell.cells.get(83);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(83, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(),
						"", String.class, ""), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(83, null, error);
			}
		}
		return (String) cell.get();
	}

	/**
	 * Namespace for every class_2960 built in registerSound, so it is read once per registration;
	 * it uses slot 84, the last of the 85.
	 */
	private static String constantString83() {
		LinkageCell cell = LinkageCell.cells.get(84);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(84, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(),
						"", String.class, ""), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(84, null, error);
			}
		}
		return (String) cell.get();
	}

	// One slot per linked constant; holds either the resolved value or the error raised while linking it.
	private static final class LinkageCell {
		/**
		 * Slot 0 serves constantString0, slot 1 the bootstrap handle, and slot n + 1
		 * constantStringN for n from 1 to 83, so changing the count of constants means resizing
		 * this array and shifting indexes.
		 */
		static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(85);
		/**
		 * Each cell built here carries either a value or an error, never both; once error is set
		 * the value is never returned.
		 */
		final Object value;
		final LinkageError error;

		LinkageCell(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		/**
		 * Rethrows the same cached error object on every call, so repeated failures share one
		 * stack trace.
		 */
		Object get() {
			if (this.error != null) {
				throw this.error;
			} else {
				return this.value;
			}
		}

		/**
		 * Invokes the bootstrap handle with the given arguments and checks the result against the
		 * requested type, turning every failure into an Error for the caller's LinkageError catch.
		 */
		static Object constant(MethodHandle bootstrap, Object... arguments) {
			try {
				// Only handles that take a Lookup first and at least two parameters are accepted;
				// decryptConstant qualifies with four.
				if (bootstrap.type().parameterCount() >= 2
						&& bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
					// arguments[2] is the requested result type; passing the result through
					// identity of that type makes a mismatched result throw ClassCastException,
					// while a String result for String.class passes unchanged.
					return MethodHandles.identity((Class<?>) arguments[2])
							.invoke(bootstrap.invokeWithArguments(arguments));
				} else {
					throw new BootstrapMethodError();
				}
			} catch (Error error) {
				// Errors pass through unchanged, so LinkageErrors get cached by callers while
				// others, such as OutOfMemoryError, escape without being cached.
				throw error;
			} catch (Throwable thrown) {
				// Every other throwable is wrapped in BootstrapMethodError, itself a LinkageError,
				// so callers cache it as well.
				throw new BootstrapMethodError(thrown);
			}
		}

		static Object resolveSite(MethodHandle bootstrap, Object... arguments) {
			try {
				Object result = bootstrap.invokeWithArguments(arguments);
				if (result instanceof CallSite site) {
					if (!site.getTarget().type().equals(arguments[2])) {
						throw new WrongMethodTypeException();
					} else {
						return result;
					}
				} else {
					throw new ClassCastException();
				}
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		/**
		 * Maps a reflective exception to a matching LinkageError: a LinkageError cause is returned
		 * as is, otherwise IncompatibleClassChangeError is the default, replaced by
		 * IllegalAccessError, NoSuchMethodError or NoSuchFieldError for the matching exception
		 * type.
		 */
		static LinkageError failure(ReflectiveOperationException exception) {
			if (exception.getCause() instanceof LinkageError cause) {
				return cause;
			} else {
				LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
				if (exception instanceof IllegalAccessException) {
					error = new IllegalAccessError(exception.getMessage());
				}

				if (exception instanceof NoSuchMethodException) {
					error = new NoSuchMethodError(exception.getMessage());
				}

				if (exception instanceof NoSuchFieldException) {
					error = new NoSuchFieldError(exception.getMessage());
				}

				// Chains the original cause, or the exception itself when it has none; for a
				// NoSuchMethodException without cause the result is a NoSuchMethodError caused by
				// that exception.
				Throwable cause = exception.getCause() == null ? exception : exception.getCause();
				error.initCause(cause);
				return error;
			}
		}

		static <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
			throw (T) exception;
		}

		/**
		 * Publishes a cell for the slot and returns whichever cell the slot holds afterwards.
		 */
		static LinkageCell keep(
				int index,
				Object object,
				LinkageError linkageError) {
			LinkageCell cell = new LinkageCell(object, linkageError);
			// compareAndSet only succeeds on an empty slot, so when threads race the first stored
			// cell wins and the others' new cells are dropped.
			cells.compareAndSet(index, null, cell);
			// Re-reading returns the winning cell rather than the local one, so all callers see
			// the same value or the same error.
			return cells.get(index);
		}
	}
}
