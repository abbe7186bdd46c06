/*
 * Registers sixteen blocks, and a block item for fifteen of them, while the class initializes, and
 * offers membership tests over those blocks. Each block field calls registerBlock or
 * registerBlockWithItem with a path, a factory and a settings object from one of three property
 * helpers; the item variant also appends its item to BLOCK_ITEMS. The registry paths and
 * namespaces come from the stringConstant methods, which run decryptConstant once per value and
 * cache the result, or the error it raised, in a shared Linkage cell. Calling register() first
 * forces this class to initialize, so every block already exists when the ticking predicate is
 * handed to CarveApi.
 */
package cyou.rimuru.mrityu.render;

import cyou.rimuru.mrityu.Il1lI.FlagBlock;
import cyou.rimuru.rimulib.api.CarveApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

import net.minecraft.class_1299;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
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

public final class ModBlocks {
    private ModBlocks() {
    }

    /**
     * Must be declared above every block field: static initializers run top to bottom, and
     * registerBlockWithItem adds to this list while those fields are assigned, so a later
     * declaration would leave it null at that point.
     */
    private static final List<class_1792> BLOCK_ITEMS = new ArrayList<>();

    /**
     * Built from createSoundProperties, so it requires a tool, resists at 6.0 and has hardness
     * 3.0.
     */
    public static final class_2248 PLAIN_BLOCK = registerBlockWithItem(
            stringConstant0(),
            class_2248::new,
            createSoundProperties(class_3620.field_16022, class_2498.field_11544, 3.0F)
    );
    /**
     * The factory reads PLAIN_BLOCK's default state when the registry invokes it, so this field
     * must stay below PLAIN_BLOCK or it would read null.
     */
    public static final class_2248 PLAIN_STAIRS = registerBlockWithItem(
            stringConstant1(),
            settings -> new class_2510(PLAIN_BLOCK.method_9564(), settings),
            createSoundProperties(class_3620.field_16022, class_2498.field_11544, 3.0F)
    );
    public static final class_2248 DEEPSLATE_BLOCK = registerBlockWithItem(
            stringConstant2(),
            class_2248::new,
            createSoundProperties(class_3620.field_16005, class_2498.field_11533, 4.0F)
    );
    public static final class_2248 IRON_LIKE_BLOCK = registerBlockWithItem(
            stringConstant3(),
            class_2248::new,
            createSoundProperties(class_3620.field_15994, class_2498.field_11533, 3.0F)
    );
    /**
     * FlagBlock's FLAG property drives both settings: a state with FLAG true gives luminance 14,
     * false gives 0, and the second predicate returns the same flag for every position.
     */
    public static final class_2248 LIGHT_BLOCK_ONE = registerBlockWithItem(
            stringConstant4(),
            FlagBlock::new,
            createToolProperties(class_3620.field_15994, class_2498.field_11537)
                    .method_9631(state -> state.method_11654(FlagBlock.FLAG) ? 14 : 0)
                    .method_26249((state, world, pos) -> state.method_11654(FlagBlock.FLAG))
    );
    /**
     * Same as LIGHT_BLOCK_ONE except a state with FLAG true gives luminance 15.
     */
    public static final class_2248 LIGHT_BLOCK_TWO = registerBlockWithItem(
            stringConstant5(),
            FlagBlock::new,
            createToolProperties(class_3620.field_15994, class_2498.field_11537)
                    .method_9631(state -> state.method_11654(FlagBlock.FLAG) ? 15 : 0)
                    .method_26249((state, world, pos) -> state.method_11654(FlagBlock.FLAG))
    );
    /**
     * Through createToolProperties this gets hardness 5.0 plus the method_50012 setting, and
     * method_22488 is added on top.
     */
    public static final class_2248 SPECIAL_BLOCK_ONE = registerBlockWithItem(
            stringConstant6(),
            LampBlock::new,
            createToolProperties(class_3620.field_15994, class_2498.field_11533)
                    .method_22488()
    );
    public static final class_2248 CASE_BLOCK = registerBlockWithItem(
            stringConstant7(),
            class_2248::new,
            createSoundProperties(class_3620.field_33532, class_2498.field_29033, 3.0F)
    );
    public static final class_2248 CHAR_BLOCK = registerBlockWithItem(
            stringConstant8(),
            class_2248::new,
            createSoundProperties(class_3620.field_33532, class_2498.field_29034, 3.0F)
    );
    public static final class_2248 ELSE_BLOCK = registerBlockWithItem(
            stringConstant9(),
            class_2248::new,
            createSoundProperties(class_3620.field_16009, class_2498.field_29036, 3.0F)
    );
    public static final class_2248 ENUM_BLOCK = registerBlockWithItem(
            stringConstant10(),
            class_2248::new,
            createSoundProperties(class_3620.field_16009, class_2498.field_29035, 3.0F)
    );
    /**
     * createPlainProperties skips the method_29292 step and fixes the sound, so only the map color
     * and hardness 0.1 are chosen here.
     */
    public static final class_2248 GOTO_PLATE = registerBlockWithItem(
            stringConstant11(),
            class_2577::new,
            createPlainProperties(class_3620.field_25702, 0.1F)
    );
    public static final class_2248 LONG_PLATE = registerBlockWithItem(
            stringConstant12(),
            class_2577::new,
            createPlainProperties(class_3620.field_25702, 0.1F)
    );
    /**
     * The only block registered without an item, which is why getBlockItems returns fifteen
     * entries for sixteen blocks.
     */
    public static final class_2248 NULL_BLOCK = registerBlock(
            stringConstant13(),
            SpecialBlock::new,
            createPlainProperties(class_3620.field_25702, 1.0F)
                    .method_42327()
                    .method_9634()
                    .method_22488()
    );
    /**
     * Hardness 5.0 here comes from createSoundProperties directly, so unlike the
     * createToolProperties blocks it gets no method_50012 setting.
     */
    public static final class_2248 TRUE_BLOCK = registerBlockWithItem(
            stringConstant14(),
            class_5172::new,
            createSoundProperties(class_3620.field_15994, class_2498.field_24119, 5.0F)
                    .method_22488()
    );
    /**
     * Luminance is 15 for every state and the second predicate returns true everywhere, with no
     * FLAG property involved.
     */
    public static final class_2248 VOID_BLOCK = registerBlockWithItem(
            stringConstant15(),
            class_2248::new,
            createSoundProperties(class_3620.field_15994, class_2498.field_17734, 0.5F)
                    .method_9631(state -> 15)
                    .method_26249((state, world, pos) -> true)
    );

    /**
     * isModBlock checks against this set, so a new block field must be added here as well; Set.of
     * throws on a null or a duplicate entry.
     */
    private static final Set<class_2248> ALL_BLOCKS = Set.of(
            PLAIN_BLOCK,
            PLAIN_STAIRS,
            DEEPSLATE_BLOCK,
            IRON_LIKE_BLOCK,
            LIGHT_BLOCK_ONE,
            LIGHT_BLOCK_TWO,
            SPECIAL_BLOCK_ONE,
            CASE_BLOCK,
            CHAR_BLOCK,
            ELSE_BLOCK,
            ENUM_BLOCK,
            GOTO_PLATE,
            LONG_PLATE,
            NULL_BLOCK,
            TRUE_BLOCK,
            VOID_BLOCK
    );

    /**
     * Six of the sixteen blocks; isTicking, and through it CarveApi, tests against this set only.
     */
    private static final Set<class_2248> TICKING_BLOCKS = Set.of(
            PLAIN_BLOCK,
            PLAIN_STAIRS,
            DEEPSLATE_BLOCK,
            IRON_LIKE_BLOCK,
            LIGHT_BLOCK_ONE,
            SPECIAL_BLOCK_ONE
    );

    /**
     * Referencing this method initializes the class first, so all block and item registrations
     * above have finished before the predicate is passed on.
     */
    public static void register() {
        CarveApi.keepBlocks(ModBlocks::isTicking);
    }

    public static List<class_1792> getBlockItems() {
        // Returns an unmodifiable snapshot in registration order, so callers cannot add to or
        // reorder BLOCK_ITEMS.
        return List.copyOf(BLOCK_ITEMS);
    }

    public static boolean isModBlock(class_2680 state) {
        // Membership is by block instance, so every state of a listed block matches, whatever its
        // property values.
        return ALL_BLOCKS.contains(state.method_26204());
    }

    public static boolean isTicking(class_2680 state) {
        // Like isModBlock, this compares the state's block, so a FLAG change in LIGHT_BLOCK_ONE
        // does not change the answer.
        return TICKING_BLOCKS.contains(state.method_26204());
    }

    private static class_2248 registerBlock(
            String path,
            Function<class_4970.class_2251, class_2248> factory,
            class_4970.class_2251 settings
    ) {
        // The key combines the block registry key with an identifier whose namespace comes from
        // stringConstant16 and whose path is the caller's.
        class_5321<class_2248> key = class_5321.method_29179(
                class_7924.field_41254,
                class_2960.method_60655(stringConstant16(), path)
        );
        // Registration happens inside class_2246.method_63053, which receives the factory rather
        // than a finished block, so factories such as the stairs lambda run during this call.
        return class_2246.method_63053(key, factory, settings);
    }

    private static class_2248 registerBlockWithItem(
            String path,
            Function<class_4970.class_2251, class_2248> factory,
            class_4970.class_2251 settings
    ) {
        // The block is registered first so the item factory below can capture it.
        class_2248 block = registerBlock(path, factory, settings);
        // The item identifier takes its namespace from stringConstant17 and reuses the block's
        // path, so block and item share a path.
        class_5321<class_1792> itemKey = class_5321.method_29179(
                class_7924.field_41197,
                class_2960.method_60655(stringConstant17(), path)
        );
        // The registered item is appended to BLOCK_ITEMS in field declaration order; each item
        // factory wraps the block captured above in a class_1747.
        BLOCK_ITEMS.add(class_1802.method_51348(
                itemKey,
                itemSettings -> new class_1747(block, itemSettings),
                new class_1792.class_1793().method_63685()
        ));
        return block;
    }

    private static class_4970.class_2251 createSoundProperties(
            class_3620 mapColor,
            class_2498 sound,
            float hardness
    ) {
        // Every caller gets 6.0 as the second strength value whatever hardness it passes, plus
        // method_29292 and a spawn predicate that forwards to class_2246.method_26114, casting the
        // entity type argument to class_1299.
        return class_4970.class_2251.method_9637()
                .method_9629(hardness, 6.0F)
                .method_31710(mapColor)
                .method_9626(sound)
                .method_29292()
                .method_26235((state, world, pos, entityType) -> class_2246.method_26114(
                        state,
                        world,
                        pos,
                        (class_1299<?>) entityType
                ));
    }

    private static class_4970.class_2251 createPlainProperties(class_3620 mapColor, float hardness) {
        // Same chain as createSoundProperties but with the sound fixed to class_2498.field_11543
        // and without the method_29292 call.
        return class_4970.class_2251.method_9637()
                .method_9629(hardness, 6.0F)
                .method_31710(mapColor)
                .method_9626(class_2498.field_11543)
                .method_26235((state, world, pos, entityType) -> class_2246.method_26114(
                        state,
                        world,
                        pos,
                        (class_1299<?>) entityType
                ));
    }

    private static class_4970.class_2251 createToolProperties(class_3620 mapColor, class_2498 sound) {
        // Fixes hardness at 5.0, so callers choose only the map color and sound before
        // method_50012 adds the class_3619.field_15972 setting.
        return createSoundProperties(mapColor, sound, 5.0F)
                .method_50012(class_3619.field_15972);
    }

    // Bootstrap that decodes an obfuscated constant with a keyed linear congruential stream.
    private static Object decryptConstant(
            java.lang.invoke.MethodHandles.Lookup caller,
            String name,
            Class<?> type,
            String encrypted
    ) {
        // The seed mixes the calling class name and the constant's name, so the same input string
        // yields different characters for a different class or name.
        int key = (caller.lookupClass().getName().hashCode() * 31 + name.hashCode()) ^ 0x960d6673;
        char[] chars = encrypted.toCharArray();
        // Each character consumes one step of a linear congruential sequence: multiply by
        // 1103515245, add 12345, with int overflow wrapping silently.
        for (int i = 0; i < chars.length; i++) {
            key = (key * 1_103_515_245) + 12_345;
            // Only the upper 16 bits of the 32-bit state are XORed into the character, which suits
            // the 16-bit char width.
            chars[i] ^= (char) (key >>> 16);
        }
        // A long is packed from the first four decoded chars, the first in the top 16 bits; input
        // shorter than four chars throws ArrayIndexOutOfBoundsException.
        if (type == long.class) {
            return (long) chars[0] << 48
                    | (long) chars[1] << 32
                    | (long) chars[2] << 16
                    | (long) chars[3];
        }
        // An int is packed from the first two chars, the first in the high half; input shorter
        // than two chars throws.
        if (type == int.class) {
            return chars[0] << 16 | chars[1];
        }
        // Any other requested type gets the decoded text as an interned String, so equal results
        // share one instance.
        return new String(chars).intern();
    }

    private static String stringConstant0() {
        // Cell 0 belongs to this value; a non-null cell means linking already succeeded or failed,
        // and either outcome is reused.
        var cell = Linkage.cells.get(0);
        if (cell == null) {
            try {
                // Passes the lookup, name, String.class and input text in the order
                // decryptConstant declares, and Linkage.constant checks the result against
                // arguments[2], which is String.class.
                cell = Linkage.keep(0, Linkage.constant(bootstrapHandle0(), java.lang.invoke.MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                // A failure is cached too, so every later call rethrows the same error rather than
                // retrying.
                cell = Linkage.keep(0, null, error);
            }
        }
        // Linkage.get throws the cached error if there is one, so the String cast only runs on a
        // value that linked successfully.
        return (String) cell.get();
    }

    private static java.lang.invoke.MethodHandle bootstrapHandle0() {
        // Cell 1 holds the handle to decryptConstant, shared by all eighteen stringConstant
        // methods, so the reflective lookup runs once.
        var cell = Linkage.cells.get(1);
        if (cell == null) {
            try {
                // findStatic needs the exact signature, which bootstrapType0 supplies as (Lookup,
                // String, Class, String) returning Object.
                cell = Linkage.keep(1, java.lang.invoke.MethodHandles.lookup().findStatic(ModBlocks.class, "decryptConstant", bootstrapType0()), null);
            } catch (java.lang.ReflectiveOperationException error) {
                // Linkage.failure turns the checked reflective exception into a LinkageError so it
                // fits the cell's error field.
                cell = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                cell = Linkage.keep(1, null, error);
            }
        }
        return (java.lang.invoke.MethodHandle) cell.get();
    }

    private static java.lang.invoke.MethodType bootstrapType0() {
        // Must match decryptConstant's parameter list exactly; a different type makes findStatic
        // throw NoSuchMethodException.
        return java.lang.invoke.MethodType.methodType(
                Object.class,
                java.lang.invoke.MethodHandles.Lookup.class,
                String.class,
                Class.class,
                String.class);
    }

    private static String stringConstant1() {
        // From here on stringConstantN uses cell N + 1, so stringConstant17 takes cell 18, the
        // last of the 19 slots.
        var cell = Linkage.cells.get(2);
        if (cell == null) {
            try {
                cell = Linkage.keep(2, Linkage.constant(bootstrapHandle0(), java.lang.invoke.MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(2, null, error);
            }
        }
        return (String) cell.get();
    }

    private static String stringConstant2() {
        var cell = Linkage.cells.get(3);
        if (cell == null) {
            try {
                cell = Linkage.keep(3, Linkage.constant(bootstrapHandle0(), java.lang.invoke.MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(3, null, error);
            }
        }
        return (String) cell.get();
    }

    private static String stringConstant3() {
        var cell = Linkage.cells.get(4);
        if (cell == null) {
            try {
                cell = Linkage.keep(4, Linkage.constant(bootstrapHandle0(), java.lang.invoke.MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(4, null, error);
            }
        }
        return (String) cell.get();
    }

    private static String stringConstant4() {
        var cell = Linkage.cells.get(5);
        if (cell == null) {
            try {
                cell = Linkage.keep(5, Linkage.constant(bootstrapHandle0(), java.lang.invoke.MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(5, null, error);
            }
        }
        return (String) cell.get();
    }

    private static String stringConstant5() {
        var cell = Linkage.cells.get(6);
        if (cell == null) {
            try {
                cell = Linkage.keep(6, Linkage.constant(bootstrapHandle0(), java.lang.invoke.MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(6, null, error);
            }
        }
        return (String) cell.get();
    }

    private static String stringConstant6() {
        var cell = Linkage.cells.get(7);
        if (cell == null) {
            try {
                cell = Linkage.keep(7, Linkage.constant(bootstrapHandle0(), java.lang.invoke.MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(7, null, error);
            }
        }
        return (String) cell.get();
    }

    private static String stringConstant7() {
        var cell = Linkage.cells.get(8);
        if (cell == null) {
            try {
                cell = Linkage.keep(8, Linkage.constant(bootstrapHandle0(), java.lang.invoke.MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(8, null, error);
            }
        }
        return (String) cell.get();
    }

    private static String stringConstant8() {
        var cell = Linkage.cells.get(9);
        if (cell == null) {
            try {
                cell = Linkage.keep(9, Linkage.constant(bootstrapHandle0(), java.lang.invoke.MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(9, null, error);
            }
        }
        return (String) cell.get();
    }

    private static String stringConstant9() {
        var cell = Linkage.cells.get(10);
        if (cell == null) {
            try {
                cell = Linkage.keep(10, Linkage.constant(bootstrapHandle0(), java.lang.invoke.MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(10, null, error);
            }
        }
        return (String) cell.get();
    }

    private static String stringConstant10() {
        var cell = Linkage.cells.get(11);
        if (cell == null) {
            try {
                cell = Linkage.keep(11, Linkage.constant(bootstrapHandle0(), java.lang.invoke.MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(11, null, error);
            }
        }
        return (String) cell.get();
    }

    private static String stringConstant11() {
        var cell = Linkage.cells.get(12);
        if (cell == null) {
            try {
                cell = Linkage.keep(12, Linkage.constant(bootstrapHandle0(), java.lang.invoke.MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(12, null, error);
            }
        }
        return (String) cell.get();
    }

    private static String stringConstant12() {
        var cell = Linkage.cells.get(13);
        if (cell == null) {
            try {
                cell = Linkage.keep(13, Linkage.constant(bootstrapHandle0(), java.lang.invoke.MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(13, null, error);
            }
        }
        return (String) cell.get();
    }

    private static String stringConstant13() {
        var cell = Linkage.cells.get(14);
        if (cell == null) {
            try {
                cell = Linkage.keep(14, Linkage.constant(bootstrapHandle0(), java.lang.invoke.MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(14, null, error);
            }
        }
        return (String) cell.get();
    }

    private static String stringConstant14() {
        var cell = Linkage.cells.get(15);
        if (cell == null) {
            try {
                cell = Linkage.keep(15, Linkage.constant(bootstrapHandle0(), java.lang.invoke.MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(15, null, error);
            }
        }
        return (String) cell.get();
    }

    private static String stringConstant15() {
        var cell = Linkage.cells.get(16);
        if (cell == null) {
            try {
                cell = Linkage.keep(16, Linkage.constant(bootstrapHandle0(), java.lang.invoke.MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(16, null, error);
            }
        }
        return (String) cell.get();
    }

    /**
     * Supplies the namespace of every block identifier in registerBlock.
     */
    private static String stringConstant16() {
        var cell = Linkage.cells.get(17);
        if (cell == null) {
            try {
                cell = Linkage.keep(17, Linkage.constant(bootstrapHandle0(), java.lang.invoke.MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(17, null, error);
            }
        }
        return (String) cell.get();
    }

    /**
     * Supplies the namespace of every item identifier in registerBlockWithItem.
     */
    private static String stringConstant17() {
        var cell = Linkage.cells.get(18);
        if (cell == null) {
            try {
                cell = Linkage.keep(18, Linkage.constant(bootstrapHandle0(), java.lang.invoke.MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(18, null, error);
            }
        }
        return (String) cell.get();
    }

    // Caches each lazily linked constant, or the error its linking raised.
    private static final class Linkage {
        /**
         * One slot per cached value: cell 0 and cells 2 to 18 for the eighteen strings, and cell 1
         * for the bootstrap handle; an index of 19 or more throws IndexOutOfBoundsException.
         */
        static final java.util.concurrent.atomic.AtomicReferenceArray<Linkage> cells =
                new java.util.concurrent.atomic.AtomicReferenceArray<>(19);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int index, Object value, LinkageError error) {
            // compareAndSet lets only the first writer fill a slot; a thread that lost a race gets
            // the winner's cell back from cells.get, so all callers agree on one value or one
            // error.
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        Object get() {
            // A cell holds either a value or an error; the error wins, so a failed cell never
            // yields its null value.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(
                java.lang.invoke.MethodHandle bootstrap,
                Object... arguments) {
            try {
                Object created = bootstrap.invokeWithArguments(arguments);
                if (!(created instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException();
                }
                if (!((java.lang.invoke.CallSite) created).getTarget().type()
                        .equals(arguments[2])) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                }
                return created;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new java.lang.BootstrapMethodError(thrown);
            }
        }

        static Object constant(
                java.lang.invoke.MethodHandle bootstrap,
                Object... arguments) {
            try {
                // Rejects a bootstrap handle with fewer than two parameters or one whose first
                // parameter is not Lookup, before invoking it.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0)
                        != java.lang.invoke.MethodHandles.Lookup.class) {
                    throw new java.lang.BootstrapMethodError();
                }
                // Passing the result through identity of arguments[2] checks it against the
                // requested type; a mismatch throws ClassCastException, which is rewrapped below
                // as BootstrapMethodError.
                return java.lang.invoke.MethodHandles.identity(
                        (Class<?>) arguments[2])
                        .invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new java.lang.BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(java.lang.ReflectiveOperationException thrown) {
            // A LinkageError cause is returned unchanged instead of being wrapped again.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // Defaults to IncompatibleClassChangeError; the later checks overwrite it, so a
            // NoSuchMethodException with no cause becomes NoSuchMethodError.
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
            // The new error's cause is the original cause when one exists, otherwise the
            // reflective exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends java.lang.Throwable> RuntimeException pass(
                java.lang.Throwable thrown)
                throws T {
            throw (T) thrown;
        }
    }
}
