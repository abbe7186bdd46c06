/*
 * Builds four items during class initialization through lIll1.do__2, each under a registry key
 * made of two id parts that are produced on first use and cached. When registerItemGroup runs, the
 * items go into a new tab and into three existing ones. Static fields initialize from top to
 * bottom, so each key is ready before the item that uses it. The id parts come from the same
 * seeded XOR scheme and ConstantLinkage cache as lllI1, here with its own constant and fourteen
 * slots. Reading any static field, including SONG_ITEM from the LootModifiers callback, runs all
 * four builds.
 */
package cyou.rimuru.mrityu.Il1lI;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroup;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1814;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_4208;
import net.minecraft.class_5321;
import net.minecraft.class_7706;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_9291;
import net.minecraft.class_9334;
import net.minecraft.class_9793;

/**
 * Registers the mod's items and its creative tab.
 *
 * <p>Ids are decoded at runtime; the decoding key depends on this class's name.
 */
public final class lllII {
    /**
     * Key in class_7924.field_41197 whose id is idPart0 then idPart1 passed to
     * class_2960.method_60655.
     */
    public static final class_5321<class_1792> ITEM_KEY =
            class_5321.method_29179(class_7924.field_41197,
                    class_2960.method_60655(idPart0(), idPart1()));
    /**
     * The only item here with method_7889(64); the other three pass 1. It is built from the
     * cyou.rimuru.mrityu.boss.lI11 constructor reference.
     */
    public static final class_1792 BOSS_ITEM = lIll1.do__2(ITEM_KEY, cyou.rimuru.mrityu.boss.lI11::new,
            new class_1792.class_1793()
                    .method_7889(64)
                    .method_7894(class_1814.field_8904));

    // Jukebox song played by the disc item.
    public static final class_5321<class_9793> SONG_KEY =
            class_5321.method_29179(class_7924.field_52176,
                    class_2960.method_60655(idPart2(), idPart3()));
    /**
     * idPart4 and idPart5 form this key; SONG_KEY above used idPart2 and idPart3.
     */
    public static final class_5321<class_1792> ITEM_KEY_2 =
            class_5321.method_29179(class_7924.field_41197,
                    class_2960.method_60655(idPart4(), idPart5()));

    /**
     * method_60745 reads SONG_KEY while this field initializes, which is why SONG_KEY is declared
     * first; moving this field above it would pass null.
     */
    public static final class_1792 SONG_ITEM = lIll1.do__2(
            ITEM_KEY_2, class_1792::new,
            new class_1792.class_1793().method_7889(1)
                    .method_7894(class_1814.field_8904)
                    .method_60745(SONG_KEY));
    /**
     * idPart6 and idPart7 form this key.
     */
    public static final class_5321<class_1792> ITEM_KEY_3 =
            class_5321.method_29179(class_7924.field_41197,
                    class_2960.method_60655(idPart6(), idPart7()));

    /**
     * Built like BOSS_ITEM but with method_7889(1) and the cyou.rimuru.mrityu.boss.lIlI
     * constructor reference.
     */
    public static final class_1792 BOSS_ITEM_2 = lIll1.do__2(ITEM_KEY_3, cyou.rimuru.mrityu.boss.lIlI::new,
            new class_1792.class_1793().method_7889(1).method_7894(class_1814.field_8904));
    /**
     * idPart8 and idPart9 form this key.
     */
    public static final class_5321<class_1792> ITEM_KEY_4 =
            class_5321.method_29179(class_7924.field_41197,
                    class_2960.method_60655(idPart8(), idPart9()));
    /**
     * Settings attach a class_9291 under class_9334.field_49614, built from the fixed position
     * (-32768, 64, 32767) in class_1937.field_25179 and false; the position is a constant and is
     * never read from a world.
     */
    public static final class_1792 SPECIAL_ITEM = lIll1.do__2(ITEM_KEY_4, l1III::new,
            new class_1792.class_1793().method_7889(1).method_7894(class_1814.field_8904)
                    .method_57349(class_9334.field_49614, new class_9291(Optional.of(
                            class_4208.method_19443(class_1937.field_25179,
                                    new class_2338(-32_768, 64, 32_767))), false)));

    private lllII() {}

    /**
     * Call once, after the items exist; each call repeats the tab registration and adds another
     * listener to each of the three tab events, so those entries would be added again.
     */
    public static void registerItemGroup() {
        // The tab's id uses idPart10 and idPart11 and its title text comes from idPart12. These
        // three parts are produced here rather than at class initialization.
        class_2378.method_10230(
                class_7923.field_44687,
                class_2960.method_60655(idPart10(), idPart11()),
                FabricItemGroup.builder()
                        .method_47321(class_2561.method_43471(idPart12()))
                        .method_47320(() -> new class_1799(BOSS_ITEM))
                        .method_47317((context, entries) -> {
                            // These four lead the tab in this fixed order, ahead of whatever
                            // ll1II.do__2() returns.
                            entries.method_45421(BOSS_ITEM);
                            entries.method_45421(SPECIAL_ITEM);
                            entries.method_45421(SONG_ITEM);
                            entries.method_45421(BOSS_ITEM_2);
                            // The lambda runs when the tab's contents are built, so ll1II.do__2()
                            // is read at that time and not when registerItemGroup is called; its
                            // items keep their iteration order.
                            for (class_1792 item : ll1II.do__2()) {
                                entries.method_45421(item);
                            }
                        })
                        .method_47324());

        // Each of three existing tabs gets one item appended to its entries: BOSS_ITEM here,
        // SONG_ITEM and BOSS_ITEM_2 below.
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_40205)
                .register((ItemGroupEvents.ModifyEntries) (entries) -> {
                    entries.method_45421(BOSS_ITEM);
                });
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_41060)
                .register((ItemGroupEvents.ModifyEntries) (entries) -> {
                    entries.method_45421(SONG_ITEM);
                });
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_40202)
                .register((ItemGroupEvents.ModifyEntries) (entries) -> {
                    entries.method_45421(BOSS_ITEM_2);
                });
    }

    // Bootstrap that decodes the constants; looked up by name in bootstrapHandle().
    private static Object KJO(MethodHandles.Lookup caller, String name, Class<?> type, String s) {
        // Same seed recipe as EK in lllI1 but with this class's own constant, so one input gives
        // different results in the two classes.
        int key = (caller.lookupClass().getName().hashCode() * 31 + name.hashCode()) ^ 0x60721CE0;
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // LCG step with wraparound. XORing with the same stream undoes itself, so the same
            // steps on the output restore the input.
            key = key * 1103515245 + 12345;
            chars[i] ^= (key >>> 16);
        }
        if (type == long.class) {
            // Four chars packed high to low: 1, 2, 3, 4 give 0x0001000200030004; fewer than four
            // chars throws ArrayIndexOutOfBoundsException.
            return ((long) chars[0] << 48) | ((long) chars[1] << 32) | ((long) chars[2] << 16) | chars[3];
        }
        if (type == int.class) {
            // Two chars: 0x0001 and 0x0002 give 0x00010002, which is 65538.
            return (chars[0] << 16) | chars[1];
        }
        // Any other type gets an interned String, so equal results share one instance.
        return new String(chars).intern();
    }

    private static String idPart0() {
        // Slot 0; after the first stored entry, every call returns that value or rethrows that
        // error.
        ConstantLinkage l = ConstantLinkage.cells.get(0);
        if (l == null) {
            try {
                // The varargs become lookup, name, type, input in that order; constant reads the
                // type at index 2.
                l = ConstantLinkage.keep(0, ConstantLinkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError err) {
                l = ConstantLinkage.keep(0, null, err);
            }
        }
        return (String) l.get();
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the handle for all thirteen idPart methods, so one lookup failure makes
        // every one of them throw the same error.
        ConstantLinkage l = ConstantLinkage.cells.get(1);
        if (l == null) {
            try {
                l = ConstantLinkage.keep(1, MethodHandles.lookup().findStatic(lllII.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException rf) {
                // failure maps the reflective exception to a LinkageError so it fits the error
                // field and get can rethrow it.
                l = ConstantLinkage.keep(1, null, ConstantLinkage.failure(rf));
            } catch (LinkageError err) {
                l = ConstantLinkage.keep(1, null, err);
            }
        }
        return (MethodHandle) l.get();
    }

    private static MethodType bootstrapType() {
        // Must match the bootstrap's parameters exactly, with Object as the return type, or
        // findStatic fails.
        Class<?>[] ps = {MethodHandles.Lookup.class, String.class, Class.class, String.class};
        return MethodType.methodType(Object.class, ps);
    }

    private static String idPart1() {
        // idPart1 uses slot 2; from here each idPartN uses slot N+1, up to idPart12 in slot 13.
        ConstantLinkage l = ConstantLinkage.cells.get(2);
        if (l == null) {
            try {
                l = ConstantLinkage.keep(2, ConstantLinkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError err) {
                l = ConstantLinkage.keep(2, null, err);
            }
        }
        return (String) l.get();
    }

    private static String idPart2() {
        // Slot 3, the first part of SONG_KEY.
        ConstantLinkage l = ConstantLinkage.cells.get(3);
        if (l == null) {
            try {
                l = ConstantLinkage.keep(3, ConstantLinkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError err) {
                l = ConstantLinkage.keep(3, null, err);
            }
        }
        return (String) l.get();
    }

    private static String idPart3() {
        // Slot 4, the second part of SONG_KEY.
        ConstantLinkage l = ConstantLinkage.cells.get(4);
        if (l == null) {
            try {
                l = ConstantLinkage.keep(4, ConstantLinkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError err) {
                l = ConstantLinkage.keep(4, null, err);
            }
        }
        return (String) l.get();
    }

    private static String idPart4() {
        // Slot 5, the first part of ITEM_KEY_2.
        ConstantLinkage l = ConstantLinkage.cells.get(5);
        if (l == null) {
            try {
                l = ConstantLinkage.keep(5, ConstantLinkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError err) {
                l = ConstantLinkage.keep(5, null, err);
            }
        }
        return (String) l.get();
    }

    private static String idPart5() {
        // Slot 6, the second part of ITEM_KEY_2.
        ConstantLinkage l = ConstantLinkage.cells.get(6);
        if (l == null) {
            try {
                l = ConstantLinkage.keep(6, ConstantLinkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError err) {
                l = ConstantLinkage.keep(6, null, err);
            }
        }
        return (String) l.get();
    }

    private static String idPart6() {
        // Slot 7, the first part of ITEM_KEY_3.
        ConstantLinkage l = ConstantLinkage.cells.get(7);
        if (l == null) {
            try {
                l = ConstantLinkage.keep(7, ConstantLinkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError err) {
                l = ConstantLinkage.keep(7, null, err);
            }
        }
        return (String) l.get();
    }

    private static String idPart7() {
        // Slot 8, the second part of ITEM_KEY_3.
        ConstantLinkage l = ConstantLinkage.cells.get(8);
        if (l == null) {
            try {
                l = ConstantLinkage.keep(8, ConstantLinkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError err) {
                l = ConstantLinkage.keep(8, null, err);
            }
        }
        return (String) l.get();
    }

    private static String idPart8() {
        // Slot 9, the first part of ITEM_KEY_4.
        ConstantLinkage l = ConstantLinkage.cells.get(9);
        if (l == null) {
            try {
                l = ConstantLinkage.keep(9, ConstantLinkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError err) {
                l = ConstantLinkage.keep(9, null, err);
            }
        }
        return (String) l.get();
    }

    private static String idPart9() {
        // Slot 10, the second part of ITEM_KEY_4.
        ConstantLinkage l = ConstantLinkage.cells.get(10);
        if (l == null) {
            try {
                l = ConstantLinkage.keep(10, ConstantLinkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError err) {
                l = ConstantLinkage.keep(10, null, err);
            }
        }
        return (String) l.get();
    }

    private static String idPart10() {
        // Slot 11, the first part of the tab id, read only when registerItemGroup runs.
        ConstantLinkage l = ConstantLinkage.cells.get(11);
        if (l == null) {
            try {
                l = ConstantLinkage.keep(11, ConstantLinkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError err) {
                l = ConstantLinkage.keep(11, null, err);
            }
        }
        return (String) l.get();
    }

    private static String idPart11() {
        // Slot 12, the second part of the tab id.
        ConstantLinkage l = ConstantLinkage.cells.get(12);
        if (l == null) {
            try {
                l = ConstantLinkage.keep(12, ConstantLinkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError err) {
                l = ConstantLinkage.keep(12, null, err);
            }
        }
        return (String) l.get();
    }

    private static String idPart12() {
        // Slot 13, the last one; another constant would need a larger cells array and a new index.
        ConstantLinkage l = ConstantLinkage.cells.get(13);
        if (l == null) {
            try {
                l = ConstantLinkage.keep(13, ConstantLinkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError err) {
                l = ConstantLinkage.keep(13, null, err);
            }
        }
        return (String) l.get();
    }

    private static final class ConstantLinkage {
        /**
         * Fourteen slots: 0 and 2 to 13 serve idPart0 to idPart12, and 1 holds the handle; an
         * index of 14 or more throws IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<ConstantLinkage> cells = new AtomicReferenceArray<>(14);
        final Object value;
        final LinkageError error;

        ConstantLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static ConstantLinkage keep(int index, Object value, LinkageError error) {
            // Only the first stored entry sticks; a racing thread's entry is dropped and that
            // thread returns the winner's, so all callers agree.
            cells.compareAndSet(index, null, new ConstantLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            // The stored error is rethrown on every call rather than retried.
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // Rejects a handle with fewer than two parameters or whose first parameter is not
                // a Lookup.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // identity of args[2] casts the result to the requested type; a mismatch throws
                // ClassCastException, which the catch below wraps.
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                // Errors pass through unchanged; any other throwable becomes a
                // BootstrapMethodError that keeps it as the cause.
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException rf) {
            // A LinkageError cause is returned as is; otherwise the exception type picks
            // IllegalAccessError, NoSuchMethodError, NoSuchFieldError or, by default,
            // IncompatibleClassChangeError, with the cause attached.
            if (rf.getCause() instanceof LinkageError) {
                return (LinkageError) rf.getCause();
            }
            LinkageError err = new IncompatibleClassChangeError(rf.getMessage());
            if (rf instanceof IllegalAccessException) err = new IllegalAccessError(rf.getMessage());
            if (rf instanceof NoSuchMethodException) err = new NoSuchMethodError(rf.getMessage());
            if (rf instanceof NoSuchFieldException) err = new NoSuchFieldError(rf.getMessage());
            err.initCause(rf.getCause() == null ? rf : rf.getCause());
            return err;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
