/*
 * Builds 94 class_3414 values when the class is first initialized: 82 single fields plus a
 * 12-entry array, each made by one call to register. Each name comes from a stringConstantN
 * method, which decodes its text through bootstrap once and caches the result, or the failure, in
 * a shared Linkage cell. register joins that name with a shared first part from stringConstant83
 * into a class_2960 and passes it to class_2378.method_10230 along with class_7923.field_41172.
 * Static initializers run top to bottom, so entries reach method_10230 in declaration order, and
 * the array's entries fall between SOUND_73 and SOUND_74.
 */
package cyou.rimuru.mrityu.Il1lI;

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
 * All state is static, and every public field is final and filled during class initialization, so
 * the values exist as soon as any static member is first touched, init included. If any register
 * call or decode step throws, the JVM rethrows an Error as is or wraps any other exception in
 * ExceptionInInitializerError. It then marks the class as failed, and every later access fails
 * with NoClassDefFoundError rather than retrying.
 */
public final class SoundEvents {

    /**
     * Field SOUND_k takes its name from stringConstantk. The argument is evaluated before register
     * runs, so for SOUND_0 the order is: stringConstant0 fills cell 1 through bootstrapHandle and
     * then cell 0, and register then fills cell 84 through stringConstant83. Reordering these
     * lines changes the order in which entries reach method_10230, but not which name each field
     * gets.
     */
    public static final class_3414 SOUND_0 = register(stringConstant0());
    public static final class_3414 SOUND_1 = register(stringConstant1());
    public static final class_3414 SOUND_2 = register(stringConstant2());
    public static final class_3414 SOUND_3 = register(stringConstant3());
    public static final class_3414 SOUND_4 = register(stringConstant4());
    public static final class_3414 SOUND_5 = register(stringConstant5());
    public static final class_3414 SOUND_6 = register(stringConstant6());
    public static final class_3414 SOUND_7 = register(stringConstant7());
    public static final class_3414 SOUND_8 = register(stringConstant8());
    public static final class_3414 SOUND_9 = register(stringConstant9());
    public static final class_3414 SOUND_10 = register(stringConstant10());
    public static final class_3414 SOUND_11 = register(stringConstant11());
    public static final class_3414 SOUND_12 = register(stringConstant12());
    public static final class_3414 SOUND_13 = register(stringConstant13());
    public static final class_3414 SOUND_14 = register(stringConstant14());
    public static final class_3414 SOUND_15 = register(stringConstant15());
    public static final class_3414 SOUND_16 = register(stringConstant16());
    public static final class_3414 SOUND_17 = register(stringConstant17());
    public static final class_3414 SOUND_18 = register(stringConstant18());
    public static final class_3414 SOUND_19 = register(stringConstant19());
    public static final class_3414 SOUND_20 = register(stringConstant20());
    public static final class_3414 SOUND_21 = register(stringConstant21());
    public static final class_3414 SOUND_22 = register(stringConstant22());
    public static final class_3414 SOUND_23 = register(stringConstant23());
    public static final class_3414 SOUND_24 = register(stringConstant24());
    public static final class_3414 SOUND_25 = register(stringConstant25());
    public static final class_3414 SOUND_26 = register(stringConstant26());
    public static final class_3414 SOUND_27 = register(stringConstant27());
    public static final class_3414 SOUND_28 = register(stringConstant28());
    public static final class_3414 SOUND_29 = register(stringConstant29());
    public static final class_3414 SOUND_30 = register(stringConstant30());
    public static final class_3414 SOUND_31 = register(stringConstant31());
    public static final class_3414 SOUND_32 = register(stringConstant32());
    public static final class_3414 SOUND_33 = register(stringConstant33());
    public static final class_3414 SOUND_34 = register(stringConstant34());
    public static final class_3414 SOUND_35 = register(stringConstant35());
    public static final class_3414 SOUND_36 = register(stringConstant36());
    public static final class_3414 SOUND_37 = register(stringConstant37());
    public static final class_3414 SOUND_38 = register(stringConstant38());
    public static final class_3414 SOUND_39 = register(stringConstant39());
    public static final class_3414 SOUND_40 = register(stringConstant40());
    public static final class_3414 SOUND_41 = register(stringConstant41());
    public static final class_3414 SOUND_42 = register(stringConstant42());
    public static final class_3414 SOUND_43 = register(stringConstant43());
    public static final class_3414 SOUND_44 = register(stringConstant44());
    public static final class_3414 SOUND_45 = register(stringConstant45());
    public static final class_3414 SOUND_46 = register(stringConstant46());
    public static final class_3414 SOUND_47 = register(stringConstant47());
    public static final class_3414 SOUND_48 = register(stringConstant48());
    public static final class_3414 SOUND_49 = register(stringConstant49());
    public static final class_3414 SOUND_50 = register(stringConstant50());
    public static final class_3414 SOUND_51 = register(stringConstant51());
    public static final class_3414 SOUND_52 = register(stringConstant52());
    public static final class_3414 SOUND_53 = register(stringConstant53());
    public static final class_3414 SOUND_54 = register(stringConstant54());
    public static final class_3414 SOUND_55 = register(stringConstant55());
    public static final class_3414 SOUND_56 = register(stringConstant56());
    public static final class_3414 SOUND_57 = register(stringConstant57());
    public static final class_3414 SOUND_58 = register(stringConstant58());
    public static final class_3414 SOUND_59 = register(stringConstant59());
    public static final class_3414 SOUND_60 = register(stringConstant60());
    public static final class_3414 SOUND_61 = register(stringConstant61());
    public static final class_3414 SOUND_62 = register(stringConstant62());
    public static final class_3414 SOUND_63 = register(stringConstant63());
    public static final class_3414 SOUND_64 = register(stringConstant64());
    public static final class_3414 SOUND_65 = register(stringConstant65());
    public static final class_3414 SOUND_66 = register(stringConstant66());
    public static final class_3414 SOUND_67 = register(stringConstant67());
    public static final class_3414 SOUND_68 = register(stringConstant68());
    public static final class_3414 SOUND_69 = register(stringConstant69());
    public static final class_3414 SOUND_70 = register(stringConstant70());
    public static final class_3414 SOUND_71 = register(stringConstant71());
    public static final class_3414 SOUND_72 = register(stringConstant72());
    public static final class_3414 SOUND_73 = register(stringConstant73());
    /**
     * Because static initializers run in text order, all 12 numbered entries are registered after
     * SOUND_73 and before SOUND_74, and moving this line moves them within that sequence. Slot i
     * of the array holds the entry whose name ends in the decimal text of i + 1.
     */
    public static final class_3414[] SOUND_SERIES = registerNumbered();
    /**
     * The single fields go on with stringConstant74 through stringConstant81. The numbered array
     * above uses no index of its own in that run, because it shares stringConstant82 across all of
     * its entries.
     */
    public static final class_3414 SOUND_74 = register(stringConstant74());
    public static final class_3414 SOUND_75 = register(stringConstant75());
    public static final class_3414 SOUND_76 = register(stringConstant76());
    public static final class_3414 SOUND_77 = register(stringConstant77());
    public static final class_3414 SOUND_78 = register(stringConstant78());
    public static final class_3414 SOUND_79 = register(stringConstant79());
    public static final class_3414 SOUND_80 = register(stringConstant80());
    /**
     * This is the last single field. stringConstant82 and stringConstant83 are not used for field
     * names: the first is the prefix of the numbered series, and the second is the shared first
     * part that register puts in front of every name.
     */
    public static final class_3414 SOUND_81 = register(stringConstant81());

    /**
     * Being private and empty, the constructor means no instance can be made; all use goes through
     * the static members.
     */
    private SoundEvents() {
    }

    /**
     * Each name is the prefix from stringConstant82 followed by a 1-based counter. The whole array
     * is built and registered during this single call from the SOUND_SERIES initializer.
     */
    private static class_3414[] registerNumbered() {
        // The fixed length of 12 sets both the array size and the suffix range, 1 to 12. Changing
        // it changes how many entries are registered and which names they get.
        class_3414[] sounds = new class_3414[12];
        for (int index = 0; index < sounds.length; index++) {
            // Concatenating an int gives plain decimal text with no padding. So slot 0 gets suffix
            // "1", slot 9 gets "10" and slot 11 gets "12". stringConstant82 is called in each
            // round, but only the first call decodes; the other 11 read cell 83.
            sounds[index] = register(stringConstant82() + (index + 1));
        }
        return sounds;
    }

    /**
     * The same class_2960 object is both the key passed to method_10230 and the input to
     * method_47908. This keeps the key and the built value in step. The method returns whatever
     * method_10230 returns, and each public field stores exactly that.
     */
    private static class_3414 register(String name) {
        // stringConstant83 is called once per register call, 94 times in all. It decodes only on
        // the first call, during SOUND_0's initializer, and every later call reads cell 84.
        class_2960 id = class_2960.method_60655(stringConstant83(), name);
        return class_2378.method_10230(class_7923.field_41172, id, class_3414.method_47908(id));
    }

    /**
     * Invoking a static method makes the JVM initialize SoundEvents if it has not been initialized
     * yet, which runs every initializer above exactly once. Initialization happens once per class
     * and loader, so repeat calls do nothing and cannot register anything twice.
     */
    public static void init() {
    }

    // Decodes an obfuscated constant, keyed by the owning class and the constant's name
		private static Object bootstrap(MethodHandles.Lookup l, String n, Class<?> t, String encoded) {
			// By Java operator precedence this is (className.hashCode() * 31 + n.hashCode()) ^
			// 0x9A4130BD, all in wrapping int arithmetic. The seed therefore depends on both the
			// lookup class name and the name n. The same encoded text given under a different
			// class or name decodes to different chars.
			int h = l.lookupClass().getName().hashCode() * 31 + n.hashCode() ^ 0x9A4130BD;
			// String.toCharArray returns a fresh array, so the edits below never touch the encoded
			// argument. The output length always equals the input length.
			char[] c = encoded.toCharArray();
			for (int i = 0; i < c.length; ++i) {
				// Each char advances the seed once, and int overflow wraps silently. For example,
				// starting from h = 1, one step gives 1103515245 + 12345 = 1103527590, and
				// 1103527590 >>> 16 is 16838. That value is then the mask for that char.
				h = h * 1103515245 + 12345;
				// h >>> 16 keeps the top 16 bits, so the mask always fits in a char and the
				// narrowing in ^= loses nothing. XOR is its own inverse: running this loop twice
				// with the same seed gives back the original chars.
				c[i] ^= h >>> 16;
			}
			// The first four chars are packed high to low into one long, each as a 16-bit slice. A
			// char is unsigned, so the last term widens with no sign spread. For example, chars 1,
			// 2, 3, 4 give 0x0001000200030004. Fewer than four chars throws
			// ArrayIndexOutOfBoundsException.
			if (t == long.class) return (long) c[0] << 48 | (long) c[1] << 32 | (long) c[2] << 16 | c[3];
			// Two chars make an int: chars 0x0001 and 0x0002 give 0x00010002, which is 65538. A
			// first char of 0x8000 or more sets the sign bit, so the int comes out negative. Fewer
			// than two chars throws ArrayIndexOutOfBoundsException.
			if (t == int.class) return c[0] << 16 | c[1];
			// Any other requested type falls through to this line; every caller here passes
			// String.class. Interning means equal decoded texts share one String instance.
			return new String(c).intern();
		}
private static String stringConstant0() {
// stringConstant0 is the only constant stored in cell 0. If the cell is empty, the method decodes
// through Linkage.constant and stores the result with keep. If decoding throws a LinkageError, it
// stores that error instead, and every later call rethrows the same error without retrying. Two
// threads may both decode, but keep lets only the first store stick, and both return that stored
// Linkage.
Linkage linked = Linkage.cells.get(0); if (linked == null) try {linked = Linkage.keep(0, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);} catch (LinkageError error) {linked = Linkage.keep(0, null, error);} return (String) (linked.get()); }
/**
 * Cell 1 caches the static method handle that every stringConstantN passes to Linkage.constant, so
 * this reflective lookup runs at most once per successful store. A ReflectiveOperationException is
 * turned into a LinkageError by Linkage.failure and cached. When a constant's try block calls this
 * method, its cached error is caught there too and stored in that constant's own cell.
 */
private static MethodHandle bootstrapHandle() { Linkage linked = Linkage.cells.get(1); if (linked == null) try {linked = Linkage.keep(1, MethodHandles.lookup().findStatic(SoundEvents.class, "", bootstrapType()), null);} catch (ReflectiveOperationException error) {linked = Linkage.keep(1, null, Linkage.failure(error));} catch (LinkageError error) {linked = Linkage.keep(1, null, error);} return (MethodHandle) (linked.get());}
/**
 * The type is (Lookup, String, Class, String) returning Object, which matches bootstrap's
 * parameter list in order. Linkage.constant relies on the first parameter being Lookup and on
 * there being at least two parameters.
 */
private static MethodType bootstrapType() { Class<?>[] parameters = new Class<?>[] {MethodHandles.Lookup.class, String.class, Class.class, String.class}; return MethodType.methodType(Object.class, parameters); }
private static String stringConstant1() {
// From stringConstant1 on, method N uses cell N + 1, because cell 1 belongs to bootstrapHandle.
// For example, stringConstant1 uses cell 2 and stringConstant83 uses cell 84, the last of the 85
// cells in Linkage.cells.
Linkage linked = Linkage.cells.get(2); if (linked == null) try {linked = Linkage.keep(2, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);} catch (LinkageError error) {linked = Linkage.keep(2, null, error);} return (String) (linked.get()); }
private static String stringConstant2() {
// MethodHandles.lookup() is called inside SoundEvents, so bootstrap sees SoundEvents as its lookup
// class. That class name, together with the name argument passed here, sets the seed for the
// decode.
Linkage linked = Linkage.cells.get(3); if (linked == null) try {linked = Linkage.keep(3, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);} catch (LinkageError error) {linked = Linkage.keep(3, null, error);} return (String) (linked.get()); }
private static String stringConstant3() {
// Passing String.class as the type argument does two things. It makes bootstrap take its String
// branch, and it makes the identity handle in Linkage.constant check that the result really is a
// String before it is cached.
Linkage linked = Linkage.cells.get(4); if (linked == null) try {linked = Linkage.keep(4, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);} catch (LinkageError error) {linked = Linkage.keep(4, null, error);} return (String) (linked.get()); }
private static String stringConstant4() {
// A ClassCastException from the (String) cast at the end would not be cached, since only
// LinkageError is caught. A result of the wrong type is instead turned into a BootstrapMethodError
// inside Linkage.constant, and that error is cached.
Linkage linked = Linkage.cells.get(5); if (linked == null) try {linked = Linkage.keep(5, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);} catch (LinkageError error) {linked = Linkage.keep(5, null, error);} return (String) (linked.get()); }
private static String stringConstant5() {
Linkage linked = Linkage.cells.get(6); if (linked == null) try {linked = Linkage.keep(6, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);} catch (LinkageError error) {linked = Linkage.keep(6, null, error);} return (String) (linked.get()); }
private static String stringConstant6() {
Linkage linked = Linkage.cells.get(7); if (linked == null) try {linked = Linkage.keep(7, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);} catch (LinkageError error) {linked = Linkage.keep(7, null, error);} return (String) (linked.get()); }
private static String stringConstant7() {
Linkage linked = Linkage.cells.get(8); if (linked == null) try {linked = Linkage.keep(8, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);} catch (LinkageError error) {linked = Linkage.keep(8, null, error);} return (String) (linked.get()); }
private static String stringConstant8() {
Linkage linked = Linkage.cells.get(9); if (linked == null) try {linked = Linkage.keep(9, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);} catch (LinkageError error) {linked = Linkage.keep(9, null, error);} return (String) (linked.get()); }
private static String stringConstant9() {
Linkage linked = Linkage.cells.get(10); if (linked == null) try {linked = Linkage.keep(10, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);} catch (LinkageError error) {linked = Linkage.keep(10, null, error);} return (String) (linked.get()); }
private static String stringConstant10() {
Linkage linked = Linkage.cells.get(11); if (linked == null) try {linked = Linkage.keep(11, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);} catch (LinkageError error) {linked = Linkage.keep(11, null, error);} return (String) (linked.get()); }
private static String stringConstant11() {
Linkage linked = Linkage.cells.get(12); if (linked == null) try {linked = Linkage.keep(12, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);} catch (LinkageError error) {linked = Linkage.keep(12, null, error);} return (String) (linked.get()); }
private static String stringConstant12() {
Linkage linked = Linkage.cells.get(13); if (linked == null) try {linked = Linkage.keep(13, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);} catch (LinkageError error) {linked = Linkage.keep(13, null, error);} return (String) (linked.get()); }
private static String stringConstant13() {
Linkage linked = Linkage.cells.get(14); if (linked == null) try {linked = Linkage.keep(14, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);} catch (LinkageError error) {linked = Linkage.keep(14, null, error);} return (String) (linked.get()); }
private static String stringConstant14() {
Linkage linked = Linkage.cells.get(15); if (linked == null) try {linked = Linkage.keep(15, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);} catch (LinkageError error) {linked = Linkage.keep(15, null, error);} return (String) (linked.get()); }
private static String stringConstant15() {
Linkage linked = Linkage.cells.get(16); if (linked == null) try {linked = Linkage.keep(16, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);} catch (LinkageError error) {linked = Linkage.keep(16, null, error);} return (String) (linked.get()); }
private static String stringConstant16() {
Linkage linked = Linkage.cells.get(17); if (linked == null) try {linked = Linkage.keep(17, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);} catch (LinkageError error) {linked = Linkage.keep(17, null, error);} return (String) (linked.get()); }
private static String stringConstant17() {
Linkage linked = Linkage.cells.get(18); if (linked == null) try {linked = Linkage.keep(18, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);} catch (LinkageError error) {linked = Linkage.keep(18, null, error);} return (String) (linked.get()); }
private static String stringConstant18() {
Linkage linked = Linkage.cells.get(19); if (linked == null) try {linked = Linkage.keep(19, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);} catch (LinkageError error) {linked = Linkage.keep(19, null, error);} return (String) (linked.get()); }
private static String stringConstant19() {
Linkage linked = Linkage.cells.get(20); if (linked == null) try {linked = Linkage.keep(20, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);} catch (LinkageError error) {linked = Linkage.keep(20, null, error);} return (String) (linked.get()); }
private static String stringConstant20() {
Linkage linked = Linkage.cells.get(21); if (linked == null) try {linked = Linkage.keep(21, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);} catch (LinkageError error) {linked = Linkage.keep(21, null, error);} return (String) (linked.get()); }
private static String stringConstant21() {
Linkage linked = Linkage.cells.get(22); if (linked == null) try {linked = Linkage.keep(22, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);} catch (LinkageError error) {linked = Linkage.keep(22, null, error);} return (String) (linked.get()); }
private static String stringConstant22() {
Linkage linked = Linkage.cells.get(23); if (linked == null) try {linked = Linkage.keep(23, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);} catch (LinkageError error) {linked = Linkage.keep(23, null, error);} return (String) (linked.get()); }
private static String stringConstant23() {
Linkage linked = Linkage.cells.get(24); if (linked == null) try {linked = Linkage.keep(24, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);} catch (LinkageError error) {linked = Linkage.keep(24, null, error);} return (String) (linked.get()); }
private static String stringConstant24() {
Linkage linked = Linkage.cells.get(25); if (linked == null) try {linked = Linkage.keep(25, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);} catch (LinkageError error) {linked = Linkage.keep(25, null, error);} return (String) (linked.get()); }
private static String stringConstant25() {
Linkage linked = Linkage.cells.get(26); if (linked == null) try {linked = Linkage.keep(26, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);} catch (LinkageError error) {linked = Linkage.keep(26, null, error);} return (String) (linked.get()); }
private static String stringConstant26() {
Linkage linked = Linkage.cells.get(27); if (linked == null) try {linked = Linkage.keep(27, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);} catch (LinkageError error) {linked = Linkage.keep(27, null, error);} return (String) (linked.get()); }
private static String stringConstant27() {
Linkage linked = Linkage.cells.get(28); if (linked == null) try {linked = Linkage.keep(28, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);} catch (LinkageError error) {linked = Linkage.keep(28, null, error);} return (String) (linked.get()); }
private static String stringConstant28() {
Linkage linked = Linkage.cells.get(29); if (linked == null) try {linked = Linkage.keep(29, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);} catch (LinkageError error) {linked = Linkage.keep(29, null, error);} return (String) (linked.get()); }
private static String stringConstant29() {
Linkage linked = Linkage.cells.get(30); if (linked == null) try {linked = Linkage.keep(30, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);} catch (LinkageError error) {linked = Linkage.keep(30, null, error);} return (String) (linked.get()); }
private static String stringConstant30() {
Linkage linked = Linkage.cells.get(31); if (linked == null) try {linked = Linkage.keep(31, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);} catch (LinkageError error) {linked = Linkage.keep(31, null, error);} return (String) (linked.get()); }
private static String stringConstant31() {
Linkage linked = Linkage.cells.get(32); if (linked == null) try {linked = Linkage.keep(32, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);} catch (LinkageError error) {linked = Linkage.keep(32, null, error);} return (String) (linked.get()); }
private static String stringConstant32() {
// Like every method in this run, this one decodes at most one successful value during the
// program's life, so later reads of its field's name are plain array loads from Linkage.cells.
Linkage linked = Linkage.cells.get(33); if (linked == null) try {linked = Linkage.keep(33, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);} catch (LinkageError error) {linked = Linkage.keep(33, null, error);} return (String) (linked.get()); }
private static String stringConstant33() {
Linkage linked = Linkage.cells.get(34); if (linked == null) try {linked = Linkage.keep(34, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);} catch (LinkageError error) {linked = Linkage.keep(34, null, error);} return (String) (linked.get()); }
private static String stringConstant34() {
Linkage linked = Linkage.cells.get(35); if (linked == null) try {linked = Linkage.keep(35, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);} catch (LinkageError error) {linked = Linkage.keep(35, null, error);} return (String) (linked.get()); }
private static String stringConstant35() {
Linkage linked = Linkage.cells.get(36); if (linked == null) try {linked = Linkage.keep(36, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);} catch (LinkageError error) {linked = Linkage.keep(36, null, error);} return (String) (linked.get()); }
private static String stringConstant36() {
Linkage linked = Linkage.cells.get(37); if (linked == null) try {linked = Linkage.keep(37, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);} catch (LinkageError error) {linked = Linkage.keep(37, null, error);} return (String) (linked.get()); }
private static String stringConstant37() {
Linkage linked = Linkage.cells.get(38); if (linked == null) try {linked = Linkage.keep(38, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);} catch (LinkageError error) {linked = Linkage.keep(38, null, error);} return (String) (linked.get()); }
private static String stringConstant38() {
Linkage linked = Linkage.cells.get(39); if (linked == null) try {linked = Linkage.keep(39, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);} catch (LinkageError error) {linked = Linkage.keep(39, null, error);} return (String) (linked.get()); }
private static String stringConstant39() {
Linkage linked = Linkage.cells.get(40); if (linked == null) try {linked = Linkage.keep(40, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);} catch (LinkageError error) {linked = Linkage.keep(40, null, error);} return (String) (linked.get()); }
private static String stringConstant40() {
Linkage linked = Linkage.cells.get(41); if (linked == null) try {linked = Linkage.keep(41, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);} catch (LinkageError error) {linked = Linkage.keep(41, null, error);} return (String) (linked.get()); }
private static String stringConstant41() {
Linkage linked = Linkage.cells.get(42); if (linked == null) try {linked = Linkage.keep(42, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);} catch (LinkageError error) {linked = Linkage.keep(42, null, error);} return (String) (linked.get()); }
private static String stringConstant42() {
Linkage linked = Linkage.cells.get(43); if (linked == null) try {linked = Linkage.keep(43, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);} catch (LinkageError error) {linked = Linkage.keep(43, null, error);} return (String) (linked.get()); }
private static String stringConstant43() {
Linkage linked = Linkage.cells.get(44); if (linked == null) try {linked = Linkage.keep(44, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);} catch (LinkageError error) {linked = Linkage.keep(44, null, error);} return (String) (linked.get()); }
private static String stringConstant44() {
Linkage linked = Linkage.cells.get(45); if (linked == null) try {linked = Linkage.keep(45, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);} catch (LinkageError error) {linked = Linkage.keep(45, null, error);} return (String) (linked.get()); }
private static String stringConstant45() {
Linkage linked = Linkage.cells.get(46); if (linked == null) try {linked = Linkage.keep(46, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);} catch (LinkageError error) {linked = Linkage.keep(46, null, error);} return (String) (linked.get()); }
private static String stringConstant46() {
Linkage linked = Linkage.cells.get(47); if (linked == null) try {linked = Linkage.keep(47, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);} catch (LinkageError error) {linked = Linkage.keep(47, null, error);} return (String) (linked.get()); }
private static String stringConstant47() {
Linkage linked = Linkage.cells.get(48); if (linked == null) try {linked = Linkage.keep(48, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);} catch (LinkageError error) {linked = Linkage.keep(48, null, error);} return (String) (linked.get()); }
private static String stringConstant48() {
Linkage linked = Linkage.cells.get(49); if (linked == null) try {linked = Linkage.keep(49, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);} catch (LinkageError error) {linked = Linkage.keep(49, null, error);} return (String) (linked.get()); }
private static String stringConstant49() {
Linkage linked = Linkage.cells.get(50); if (linked == null) try {linked = Linkage.keep(50, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);} catch (LinkageError error) {linked = Linkage.keep(50, null, error);} return (String) (linked.get()); }
private static String stringConstant50() {
Linkage linked = Linkage.cells.get(51); if (linked == null) try {linked = Linkage.keep(51, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);} catch (LinkageError error) {linked = Linkage.keep(51, null, error);} return (String) (linked.get()); }
private static String stringConstant51() {
Linkage linked = Linkage.cells.get(52); if (linked == null) try {linked = Linkage.keep(52, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);} catch (LinkageError error) {linked = Linkage.keep(52, null, error);} return (String) (linked.get()); }
private static String stringConstant52() {
Linkage linked = Linkage.cells.get(53); if (linked == null) try {linked = Linkage.keep(53, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);} catch (LinkageError error) {linked = Linkage.keep(53, null, error);} return (String) (linked.get()); }
private static String stringConstant53() {
Linkage linked = Linkage.cells.get(54); if (linked == null) try {linked = Linkage.keep(54, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);} catch (LinkageError error) {linked = Linkage.keep(54, null, error);} return (String) (linked.get()); }
private static String stringConstant54() {
Linkage linked = Linkage.cells.get(55); if (linked == null) try {linked = Linkage.keep(55, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);} catch (LinkageError error) {linked = Linkage.keep(55, null, error);} return (String) (linked.get()); }
private static String stringConstant55() {
Linkage linked = Linkage.cells.get(56); if (linked == null) try {linked = Linkage.keep(56, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);} catch (LinkageError error) {linked = Linkage.keep(56, null, error);} return (String) (linked.get()); }
private static String stringConstant56() {
Linkage linked = Linkage.cells.get(57); if (linked == null) try {linked = Linkage.keep(57, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);} catch (LinkageError error) {linked = Linkage.keep(57, null, error);} return (String) (linked.get()); }
private static String stringConstant57() {
Linkage linked = Linkage.cells.get(58); if (linked == null) try {linked = Linkage.keep(58, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);} catch (LinkageError error) {linked = Linkage.keep(58, null, error);} return (String) (linked.get()); }
private static String stringConstant58() {
Linkage linked = Linkage.cells.get(59); if (linked == null) try {linked = Linkage.keep(59, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);} catch (LinkageError error) {linked = Linkage.keep(59, null, error);} return (String) (linked.get()); }
private static String stringConstant59() {
Linkage linked = Linkage.cells.get(60); if (linked == null) try {linked = Linkage.keep(60, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);} catch (LinkageError error) {linked = Linkage.keep(60, null, error);} return (String) (linked.get()); }
private static String stringConstant60() {
Linkage linked = Linkage.cells.get(61); if (linked == null) try {linked = Linkage.keep(61, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);} catch (LinkageError error) {linked = Linkage.keep(61, null, error);} return (String) (linked.get()); }
private static String stringConstant61() {
Linkage linked = Linkage.cells.get(62); if (linked == null) try {linked = Linkage.keep(62, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);} catch (LinkageError error) {linked = Linkage.keep(62, null, error);} return (String) (linked.get()); }
private static String stringConstant62() {
Linkage linked = Linkage.cells.get(63); if (linked == null) try {linked = Linkage.keep(63, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);} catch (LinkageError error) {linked = Linkage.keep(63, null, error);} return (String) (linked.get()); }
private static String stringConstant63() {
Linkage linked = Linkage.cells.get(64); if (linked == null) try {linked = Linkage.keep(64, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);} catch (LinkageError error) {linked = Linkage.keep(64, null, error);} return (String) (linked.get()); }
private static String stringConstant64() {
Linkage linked = Linkage.cells.get(65); if (linked == null) try {linked = Linkage.keep(65, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);} catch (LinkageError error) {linked = Linkage.keep(65, null, error);} return (String) (linked.get()); }
private static String stringConstant65() {
Linkage linked = Linkage.cells.get(66); if (linked == null) try {linked = Linkage.keep(66, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);} catch (LinkageError error) {linked = Linkage.keep(66, null, error);} return (String) (linked.get()); }
private static String stringConstant66() {
Linkage linked = Linkage.cells.get(67); if (linked == null) try {linked = Linkage.keep(67, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);} catch (LinkageError error) {linked = Linkage.keep(67, null, error);} return (String) (linked.get()); }
private static String stringConstant67() {
Linkage linked = Linkage.cells.get(68); if (linked == null) try {linked = Linkage.keep(68, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);} catch (LinkageError error) {linked = Linkage.keep(68, null, error);} return (String) (linked.get()); }
private static String stringConstant68() {
Linkage linked = Linkage.cells.get(69); if (linked == null) try {linked = Linkage.keep(69, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);} catch (LinkageError error) {linked = Linkage.keep(69, null, error);} return (String) (linked.get()); }
private static String stringConstant69() {
Linkage linked = Linkage.cells.get(70); if (linked == null) try {linked = Linkage.keep(70, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);} catch (LinkageError error) {linked = Linkage.keep(70, null, error);} return (String) (linked.get()); }
private static String stringConstant70() {
Linkage linked = Linkage.cells.get(71); if (linked == null) try {linked = Linkage.keep(71, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);} catch (LinkageError error) {linked = Linkage.keep(71, null, error);} return (String) (linked.get()); }
private static String stringConstant71() {
Linkage linked = Linkage.cells.get(72); if (linked == null) try {linked = Linkage.keep(72, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);} catch (LinkageError error) {linked = Linkage.keep(72, null, error);} return (String) (linked.get()); }
private static String stringConstant72() {
Linkage linked = Linkage.cells.get(73); if (linked == null) try {linked = Linkage.keep(73, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);} catch (LinkageError error) {linked = Linkage.keep(73, null, error);} return (String) (linked.get()); }
private static String stringConstant73() {
// stringConstant73 feeds SOUND_73, the last field initialized before registerNumbered builds the
// 12 numbered entries.
Linkage linked = Linkage.cells.get(74); if (linked == null) try {linked = Linkage.keep(74, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);} catch (LinkageError error) {linked = Linkage.keep(74, null, error);} return (String) (linked.get()); }
private static String stringConstant74() {
// stringConstant74 feeds SOUND_74, the first single field initialized after the numbered array.
// Its cell, 75, is filled only after all 12 numbered entries have been registered.
Linkage linked = Linkage.cells.get(75); if (linked == null) try {linked = Linkage.keep(75, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);} catch (LinkageError error) {linked = Linkage.keep(75, null, error);} return (String) (linked.get()); }
private static String stringConstant75() {
Linkage linked = Linkage.cells.get(76); if (linked == null) try {linked = Linkage.keep(76, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);} catch (LinkageError error) {linked = Linkage.keep(76, null, error);} return (String) (linked.get()); }
private static String stringConstant76() {
Linkage linked = Linkage.cells.get(77); if (linked == null) try {linked = Linkage.keep(77, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);} catch (LinkageError error) {linked = Linkage.keep(77, null, error);} return (String) (linked.get()); }
private static String stringConstant77() {
Linkage linked = Linkage.cells.get(78); if (linked == null) try {linked = Linkage.keep(78, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);} catch (LinkageError error) {linked = Linkage.keep(78, null, error);} return (String) (linked.get()); }
private static String stringConstant78() {
Linkage linked = Linkage.cells.get(79); if (linked == null) try {linked = Linkage.keep(79, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);} catch (LinkageError error) {linked = Linkage.keep(79, null, error);} return (String) (linked.get()); }
private static String stringConstant79() {
Linkage linked = Linkage.cells.get(80); if (linked == null) try {linked = Linkage.keep(80, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);} catch (LinkageError error) {linked = Linkage.keep(80, null, error);} return (String) (linked.get()); }
private static String stringConstant80() {
Linkage linked = Linkage.cells.get(81); if (linked == null) try {linked = Linkage.keep(81, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);} catch (LinkageError error) {linked = Linkage.keep(81, null, error);} return (String) (linked.get()); }
private static String stringConstant81() {
// stringConstant81 feeds SOUND_81. Once it returns, all the single-field names have been decoded;
// only the numbered prefix and the shared first part remain in use.
Linkage linked = Linkage.cells.get(82); if (linked == null) try {linked = Linkage.keep(82, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);} catch (LinkageError error) {linked = Linkage.keep(82, null, error);} return (String) (linked.get()); }
private static String stringConstant82() {
// Cell 83 holds the numbered prefix. It is first filled during the SOUND_SERIES initializer, after
// SOUND_73 and before SOUND_74, and it is read 12 times in total.
Linkage linked = Linkage.cells.get(83); if (linked == null) try {linked = Linkage.keep(83, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);} catch (LinkageError error) {linked = Linkage.keep(83, null, error);} return (String) (linked.get()); }
private static String stringConstant83() {
// Cell 84 holds the shared first part used by register. It is filled during the first register
// call, for SOUND_0, and read on every one of the 94 calls.
Linkage linked = Linkage.cells.get(84); if (linked == null) try {linked = Linkage.keep(84, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);} catch (LinkageError error) {linked = Linkage.keep(84, null, error);} return (String) (linked.get()); }
/**
 * Each of the 85 cells of cells holds at most one Linkage, set once by keep through compareAndSet
 * from null; whichever thread stores first wins, and keep always returns the stored one. get
 * rethrows a stored LinkageError or returns the value. constant checks the handle's shape, invokes
 * it, and casts the result to the requested type through an identity handle. Errors pass through
 * unchanged, and any other Throwable becomes a BootstrapMethodError. failure maps reflection
 * exceptions to the matching LinkageError, or returns a LinkageError cause directly.
 */
private static final class Linkage { static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>( 85 ); Linkage(Object value, LinkageError error) { this.value = value; this.error = error; } static Linkage keep(int cell, Object value, LinkageError error) { cells.compareAndSet(cell, null, new Linkage(value, error)); return cells.get(cell); } Object get() { if (error != null) throw error; return value; } final Object value; final LinkageError error; static Object site(MethodHandle bootstrap, Object ... arguments) { try { Object made = bootstrap.invokeWithArguments(arguments); if (! (made instanceof CallSite)) throw new ClassCastException(); if (! ((CallSite) made).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException(); return made; } catch (Error error) { throw error; } catch (Throwable t) { throw new BootstrapMethodError(t); } } static Object constant(MethodHandle bootstrap, Object ... arguments) { try { if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError(); return MethodHandles.identity( (Class<?>) arguments[2] ).invoke( bootstrap.invokeWithArguments(arguments) ); } catch (Error error) { throw error; } catch (Throwable t) { throw new BootstrapMethodError(t); } } static LinkageError failure(ReflectiveOperationException error) { if (error.getCause() instanceof LinkageError) return (LinkageError) error.getCause(); LinkageError result = new IncompatibleClassChangeError(error.getMessage()); if (error instanceof IllegalAccessException) result = new IllegalAccessError(error.getMessage()); if (error instanceof java.lang.NoSuchMethodException) result = new NoSuchMethodError(error.getMessage()); if (error instanceof NoSuchFieldException) result = new NoSuchFieldError(error.getMessage()); result.initCause(error.getCause() == null ? error : error.getCause()); return result; } @SuppressWarnings("unchecked") static <T extends Throwable> RuntimeException pass(Throwable error) throws T { throw (T) error; } }
}
