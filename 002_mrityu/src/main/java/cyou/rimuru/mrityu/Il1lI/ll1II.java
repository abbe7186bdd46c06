/*
 * Registers sixteen blocks during class initialization, in field order, through
 * registerBlockNoItem. All but SPECIAL_BLOCK go through registerBlock, which also adds a paired
 * item to ITEMS. Names come from the idName methods: each resolves a string once through
 * decodeHandle and Linkage.constant, then memoizes the string, or the LinkageError it raised, in a
 * slot of Linkage.cells. After initialization, isBlock tests against all sixteen blocks, and init
 * passes the six-block PRIMARY_BLOCKS test to CarveApi.keepBlocks.
 */
package cyou.rimuru.mrityu.Il1lI;

import cyou.rimuru.rimulib.api.CarveApi;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Function;

import net.minecraft.class_1299;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_2248;
import net.minecraft.class_2498;
import net.minecraft.class_2510;
import net.minecraft.class_2577;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3619;
import net.minecraft.class_3620;
import net.minecraft.class_4970;
import net.minecraft.class_5172;
import net.minecraft.class_5321;
import net.minecraft.class_7924;

public final class ll1II {
    /**
     * Must stay above the block fields. Static initializers run top to bottom and registerBlock
     * adds to this list, so declaring it lower would leave it null during those calls. It ends
     * with fifteen items, one per block except SPECIAL_BLOCK.
     */
    private static final List<class_1792> ITEMS = new ArrayList<>();

    /**
     * Each field creates and registers its block, so reordering these lines changes registration
     * order. Arguments run left to right: the name method first, then the props builder, then
     * registration.
     */
    public static final class_2248 BASE_BLOCK = registerBlock(idName0(), class_2248::new, blockProps(class_3620.field_16022, class_2498.field_11544, 3.0F));
    /**
     * The factory reads BASE_BLOCK.method_9564() when invoked, so this field must stay below
     * BASE_BLOCK or the lambda would see null.
     */
    public static final class_2248 STAIRS_BLOCK = registerBlock(idName1(), state -> new class_2510(BASE_BLOCK.method_9564(), state), blockProps(class_3620.field_16022, class_2498.field_11544, 3.0F));
    public static final class_2248 ALT_BLOCK_A = registerBlock(idName2(), class_2248::new, blockProps(class_3620.field_16005, class_2498.field_11533, 4.0F));
    public static final class_2248 ALT_BLOCK_B = registerBlock(idName3(), class_2248::new, blockProps(class_3620.field_15994, class_2498.field_11533, 3.0F));
    /**
     * The first lambda maps a state to 14 when FLAG is true and to 0 otherwise; FLAG_BLOCK_B is
     * the same with 15. The second returns FLAG itself. Because FlagBlock.method_9605 sets FLAG
     * true, a placed block yields 14 and a default state yields 0.
     */
    public static final class_2248 FLAG_BLOCK_A = registerBlock(idName4(), FlagBlock::new, pushProps(class_3620.field_15994, class_2498.field_11537).method_9631(state -> state.method_11654(FlagBlock.FLAG) ? 14 : 0).method_26249((state, view, pos) -> state.method_11654(FlagBlock.FLAG)));
    public static final class_2248 FLAG_BLOCK_B = registerBlock(idName5(), FlagBlock::new, pushProps(class_3620.field_15994, class_2498.field_11537).method_9631(state -> state.method_11654(FlagBlock.FLAG) ? 15 : 0).method_26249((state, view, pos) -> state.method_11654(FlagBlock.FLAG)));
    public static final class_2248 PASSABLE_BLOCK = registerBlock(idName6(), ll1lI::new, pushProps(class_3620.field_15994, class_2498.field_11533).method_22488());
    public static final class_2248 ALT_BLOCK_C = registerBlock(idName7(), class_2248::new, blockProps(class_3620.field_33532, class_2498.field_29033, 3.0F));
    public static final class_2248 ALT_BLOCK_D = registerBlock(idName8(), class_2248::new, blockProps(class_3620.field_33532, class_2498.field_29034, 3.0F));
    public static final class_2248 ALT_BLOCK_E = registerBlock(idName9(), class_2248::new, blockProps(class_3620.field_16009, class_2498.field_29036, 3.0F));
    public static final class_2248 ALT_BLOCK_F = registerBlock(idName10(), class_2248::new, blockProps(class_3620.field_16009, class_2498.field_29035, 3.0F));
    public static final class_2248 THIN_BLOCK_A = registerBlock(idName11(), class_2577::new, thinProps(class_3620.field_25702, 0.1F));
    public static final class_2248 THIN_BLOCK_B = registerBlock(idName12(), class_2577::new, thinProps(class_3620.field_25702, 0.1F));
    /**
     * The only block registered without an item, so ITEMS gets no entry for it. Three more calls
     * are chained onto thinProps at hardness 1.0F.
     */
    public static final class_2248 SPECIAL_BLOCK = registerBlockNoItem(idName13(), lll11::new, thinProps(class_3620.field_25702, 1.0F).method_42327().method_9634().method_22488());
    public static final class_2248 HEAVY_BLOCK = registerBlock(idName14(), class_5172::new, blockProps(class_3620.field_15994, class_2498.field_24119, 5.0F).method_22488());
    /**
     * Both lambdas ignore their arguments: every state maps to 15 and the predicate always returns
     * true, unlike the FLAG-dependent blocks above.
     */
    public static final class_2248 LIGHT_BLOCK = registerBlock(idName15(), class_2248::new, blockProps(class_3620.field_15994, class_2498.field_17734, 0.5F).method_9631(state -> 15).method_26249((state, view, pos) -> true));

    /**
     * Set.of throws on a duplicate or null, so each field above must hold a distinct, non-null
     * block by the time this runs. It holds all sixteen.
     */
    private static final Set<class_2248> BLOCKS = Set.of(
            BASE_BLOCK,
            STAIRS_BLOCK,
            ALT_BLOCK_A,
            ALT_BLOCK_B,
            FLAG_BLOCK_A,
            FLAG_BLOCK_B,
            PASSABLE_BLOCK,
            ALT_BLOCK_C,
            ALT_BLOCK_D,
            ALT_BLOCK_E,
            ALT_BLOCK_F,
            THIN_BLOCK_A,
            THIN_BLOCK_B,
            SPECIAL_BLOCK,
            HEAVY_BLOCK,
            LIGHT_BLOCK
    );

    /**
     * Only these six reach CarveApi.keepBlocks through isPrimaryBlock; FLAG_BLOCK_B and every
     * block after PASSABLE_BLOCK are left out.
     */
    private static final Set<class_2248> PRIMARY_BLOCKS = Set.of(
            BASE_BLOCK,
            STAIRS_BLOCK,
            ALT_BLOCK_A,
            ALT_BLOCK_B,
            FLAG_BLOCK_A,
            PASSABLE_BLOCK
    );

    private ll1II() {
    }

    /**
     * Only hands over the predicate. The blocks are already registered, because calling any static
     * method here first completes class initialization.
     */
    public static void init() {
        CarveApi.keepBlocks(ll1II::isPrimaryBlock);
    }

    public static List<class_1792> items() {
        // Returns an unmodifiable snapshot, so callers cannot add to ITEMS.
        return List.copyOf(ITEMS);
    }

    public static boolean isBlock(class_2680 state) {
        // Tests the state's method_26204() result against all sixteen blocks, not only the primary
        // six.
        return BLOCKS.contains(state.method_26204());
    }

    private static boolean isPrimaryBlock(class_2680 state) {
        return PRIMARY_BLOCKS.contains(state.method_26204());
    }

    private static class_2248 registerBlockNoItem(String name, Function<class_4970.class_2251, class_2248> factory, class_4970.class_2251 props) {
        // The block key pairs the idName16 namespace with the given name under
        // class_7924.field_41254. The result of lIll1.do_ becomes the field value.
        return lIll1.do_(class_5321.method_29179(class_7924.field_41254, class_2960.method_60655(idName16(), name)), factory, props);
    }

    private static class_2248 registerBlock(String name, Function<class_4970.class_2251, class_2248> factory, class_4970.class_2251 props) {
        // The block is registered first because the item factory below captures it.
        class_2248 block = registerBlockNoItem(name, factory, props);
        // The item key uses the idName17 namespace with the same name under
        // class_7924.field_41197. Each item is a class_1747 wrapping the block just registered.
        ITEMS.add(lIll1.do__2(class_5321.method_29179(class_7924.field_41197, class_2960.method_60655(idName17(), name)), item -> new class_1747(block, item), new class_1792.class_1793()));
        return block;
    }

    private static class_4970.class_2251 blockProps(class_3620 material, class_2498 sound, float hardness) {
        // The first method_9629 argument is the given hardness and the second is fixed at 6.0F for
        // every caller. Unlike thinProps, this builder also calls method_29292.
        return class_4970.class_2251.method_9637()
                .method_9629(hardness, 6.0F)
                .method_31710(material)
                .method_9626(sound)
                .method_29292()
                .method_26235((state, view, pos, entityType) -> lIll1.do__3(state, view, pos, (class_1299<?>) entityType));
    }

    private static class_4970.class_2251 thinProps(class_3620 material, float hardness) {
        // Differs from blockProps by the fixed sound class_2498.field_11543 and by leaving out
        // method_29292. The entity-type callback is the same, casting to class_1299 before
        // delegating to lIll1.do__3.
        return class_4970.class_2251.method_9637()
                .method_9629(hardness, 6.0F)
                .method_31710(material)
                .method_9626(class_2498.field_11543)
                .method_26235((state, view, pos, entityType) -> lIll1.do__3(state, view, pos, (class_1299<?>) entityType));
    }

    private static class_4970.class_2251 pushProps(class_3620 material, class_2498 sound) {
        // Fixes hardness at 5.0F by reusing blockProps, then adds method_50012 with
        // class_3619.field_15972. FLAG_BLOCK_A, FLAG_BLOCK_B and PASSABLE_BLOCK use it.
        return blockProps(material, sound, 5.0F).method_50012(class_3619.field_15972);
    }

    // Decodes an encoded constant; the key depends on the caller class name and the given name.
    private static Object XTi(MethodHandles.Lookup lookup, String name, Class<?> type, String encoded) {
        // Operator precedence makes this (classHash * 31 + nameHash) ^ 0x48d7064a. Int arithmetic
        // here wraps on overflow rather than failing.
        int seed = lookup.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0x48d7064a;
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            // The seed advances before each use, so character i is masked by the (i+1)th seed, and
            // the same class name and name always give the same sequence.
            seed = seed * 1103515245 + 12345;
            // Compound assignment narrows back to char, so only bits 16 to 31 of the seed touch
            // each character.
            chars[index] ^= seed >>> 16;
        }
        if (type == long.class) {
            // Packs the first four characters, 16 bits each, highest first. A result shorter than
            // four characters throws ArrayIndexOutOfBoundsException.
            return (long) chars[0] << 48 | (long) chars[1] << 32 | (long) chars[2] << 16 | chars[3];
        }
        if (type == int.class) {
            // The first character fills the high half: {0x0001, 0x0002} gives 0x00010002, which is
            // 65538.
            return chars[0] << 16 | chars[1];
        }
        // Any other requested type yields an interned String, so equal results share one instance.
        return new String(chars).intern();
    }

    private static String idName0() {
        // idName0 uses cell 0 and decodeHandle uses cell 1, so idName1 through idName17 use cells
        // 2 to 18. That is why the array has 19 slots.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // Passes this class's lookup and two literal strings, with String.class at index 2
                // as the result type that constant enforces.
                linked = Linkage.keep(0, Linkage.constant(decodeHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                // This catch takes both the BootstrapMethodError thrown by constant and the error
                // rethrown from decodeHandle's cached failure. Every failure is stored, so later
                // calls rethrow it instead of retrying.
                linked = Linkage.keep(0, null, error);
            }
        }
        // Returns the cached string, or throws the stored error on this and every later call.
        return (String) linked.get();
    }

    private static MethodHandle decodeHandle() {
        // Shared by all eighteen idName methods. The first caller to find cell 1 empty performs
        // the lookup; the rest reuse its handle.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                // Looks in ll1II for a static method with decodeType's shape. A thread that loses
                // the race in keep still gets the winner's handle.
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(ll1II.class, "", decodeType()), null);
            } catch (ReflectiveOperationException error) {
                // findStatic reports failure with checked reflective exceptions. failure turns
                // them into LinkageErrors so they can be cached and rethrown like the others.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType decodeType() {
        // Mirrors XTi's parameter list: a lookup, a name, a requested type and the encoded text,
        // returning Object.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, Class.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static String idName1() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.constant(decodeHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String idName2() {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.constant(decodeHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String idName3() {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.constant(decodeHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String idName4() {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.constant(decodeHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String idName5() {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.constant(decodeHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String idName6() {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.constant(decodeHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String idName7() {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.constant(decodeHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String idName8() {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.constant(decodeHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String idName9() {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.constant(decodeHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String idName10() {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.constant(decodeHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String idName11() {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.constant(decodeHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String idName12() {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.constant(decodeHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String idName13() {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.constant(decodeHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String idName14() {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.constant(decodeHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String idName15() {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.constant(decodeHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String idName16() {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.constant(decodeHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Supplies the item-key namespace in registerBlock and keeps it in its own cell, separate from
     * idName16, the block-key namespace.
     */
    private static String idName17() {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.constant(decodeHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        return (String) linked.get();
    }

    // Caches each resolved constant or the linkage error it failed with.
    private static final class Linkage {
        /**
         * One slot per memoized constant, indexed 0 to 18. A slot stays null until its first
         * resolution and only keep writes to it.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(19);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet fills only an empty slot, so under a race the first stored Linkage
            // wins and the others are discarded.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            // Reads the slot back instead of returning the new object, so every caller sees the
            // same winning value or error.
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
                // Rejects a handle that takes fewer than two parameters or whose first parameter
                // is not a Lookup, before invoking it.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // invokeWithArguments spreads the four arguments into the handle. The identity
                // handle for arguments[2], String.class in every idName call, then casts the
                // Object result, so a non-String result raises ClassCastException.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                // Any other throwable, such as that ClassCastException, is wrapped in a
                // BootstrapMethodError, so callers still receive a LinkageError they can cache.
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError already carried as the cause is returned unchanged instead of being
            // wrapped again.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // The default for other reflective failures. The checks below swap in a closer type;
            // for example, a NoSuchMethodException becomes a NoSuchMethodError.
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
            // Uses the original cause when there is one, or else the exception itself. A
            // NoSuchMethodException with no cause therefore becomes the new error's cause.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
