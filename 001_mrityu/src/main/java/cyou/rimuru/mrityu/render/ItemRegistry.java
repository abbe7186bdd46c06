/*
 * Registers four items when the class is loaded, each under a key whose namespace and path come
 * from cached decoded strings. register2 then adds a custom item group plus entries in three
 * existing groups. Every string getter reads its own slot of a fourteen-slot cache: it decodes on
 * first use through the private bootstrap method and stores either the result or the LinkageError
 * raised. Slot 1 holds the method handle itself. Fields initialize in source order, so each key
 * exists before the item built from it, and calling register2 forces that initialization before
 * the group refers to the items.
 */
package cyou.rimuru.mrityu.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReferenceArray;

import cyou.rimuru.mrityu.Il1lI.RitualItem;
import cyou.rimuru.mrityu.boss.CarrierItem;
import cyou.rimuru.mrityu.boss.SoulShard;
import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroup;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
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

public final class ItemRegistry {
    /**
     * Slot 0. Like every getter below, it decodes once and caches the string or the LinkageError.
     * Afterwards it returns or rethrows the cached entry without decoding again.
     */
    private static String soulShardKeyNamespace() {
        ItemBootstrapLinks linked = ItemBootstrapLinks.cells.get(0);
        if (linked == null) {
            try {
                linked = ItemBootstrapLinks.keep(0,
                    ItemBootstrapLinks.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""),
                    null);
            } catch (LinkageError error) {
                linked = ItemBootstrapLinks.keep(0, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Slot 2, skipping slot 1, which bootstrapHandle uses for the method handle.
     */
    private static String soulShardKeyPath() {
        ItemBootstrapLinks linked = ItemBootstrapLinks.cells.get(2);
        if (linked == null) {
            try {
                linked = ItemBootstrapLinks.keep(2,
                    ItemBootstrapLinks.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""),
                    null);
            } catch (LinkageError error) {
                linked = ItemBootstrapLinks.keep(2, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Slot 3, the namespace half of trimKey.
     */
    private static String trimKeyNamespace() {
        ItemBootstrapLinks linked = ItemBootstrapLinks.cells.get(3);
        if (linked == null) {
            try {
                linked = ItemBootstrapLinks.keep(3,
                    ItemBootstrapLinks.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""),
                    null);
            } catch (LinkageError error) {
                linked = ItemBootstrapLinks.keep(3, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Slot 4, the path half of trimKey.
     */
    private static String trimKeyPath() {
        ItemBootstrapLinks linked = ItemBootstrapLinks.cells.get(4);
        if (linked == null) {
            try {
                linked = ItemBootstrapLinks.keep(4,
                    ItemBootstrapLinks.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""),
                    null);
            } catch (LinkageError error) {
                linked = ItemBootstrapLinks.keep(4, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Slot 5; together with slot 6 below it forms jukeboxKey.
     */
    private static String jukeboxKeyNamespace() {
        ItemBootstrapLinks linked = ItemBootstrapLinks.cells.get(5);
        if (linked == null) {
            try {
                linked = ItemBootstrapLinks.keep(5,
                    ItemBootstrapLinks.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""),
                    null);
            } catch (LinkageError error) {
                linked = ItemBootstrapLinks.keep(5, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String jukeboxKeyPath() {
        ItemBootstrapLinks linked = ItemBootstrapLinks.cells.get(6);
        if (linked == null) {
            try {
                linked = ItemBootstrapLinks.keep(6,
                    ItemBootstrapLinks.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""),
                    null);
            } catch (LinkageError error) {
                linked = ItemBootstrapLinks.keep(6, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Slots 7 and 8 supply bossEggKey.
     */
    private static String bossEggKeyNamespace() {
        ItemBootstrapLinks linked = ItemBootstrapLinks.cells.get(7);
        if (linked == null) {
            try {
                linked = ItemBootstrapLinks.keep(7,
                    ItemBootstrapLinks.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""),
                    null);
            } catch (LinkageError error) {
                linked = ItemBootstrapLinks.keep(7, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String bossEggKeyPath() {
        ItemBootstrapLinks linked = ItemBootstrapLinks.cells.get(8);
        if (linked == null) {
            try {
                linked = ItemBootstrapLinks.keep(8,
                    ItemBootstrapLinks.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""),
                    null);
            } catch (LinkageError error) {
                linked = ItemBootstrapLinks.keep(8, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Slots 9 and 10 supply trackerKey.
     */
    private static String trackerKeyNamespace() {
        ItemBootstrapLinks linked = ItemBootstrapLinks.cells.get(9);
        if (linked == null) {
            try {
                linked = ItemBootstrapLinks.keep(9,
                    ItemBootstrapLinks.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""),
                    null);
            } catch (LinkageError error) {
                linked = ItemBootstrapLinks.keep(9, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String trackerKeyPath() {
        ItemBootstrapLinks linked = ItemBootstrapLinks.cells.get(10);
        if (linked == null) {
            try {
                linked = ItemBootstrapLinks.keep(10,
                    ItemBootstrapLinks.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""),
                    null);
            } catch (LinkageError error) {
                linked = ItemBootstrapLinks.keep(10, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Slots 11 and 12 give the identifier under which register2 registers the item group.
     */
    private static String groupNamespace() {
        ItemBootstrapLinks linked = ItemBootstrapLinks.cells.get(11);
        if (linked == null) {
            try {
                linked = ItemBootstrapLinks.keep(11,
                    ItemBootstrapLinks.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""),
                    null);
            } catch (LinkageError error) {
                linked = ItemBootstrapLinks.keep(11, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String groupPath() {
        ItemBootstrapLinks linked = ItemBootstrapLinks.cells.get(12);
        if (linked == null) {
            try {
                linked = ItemBootstrapLinks.keep(12,
                    ItemBootstrapLinks.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""),
                    null);
            } catch (LinkageError error) {
                linked = ItemBootstrapLinks.keep(12, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Slot 13, the last of the fourteen. Its result is passed to method_43471 as the group's title
     * key rather than used as the shown text.
     */
    private static String groupTitleKey() {
        ItemBootstrapLinks linked = ItemBootstrapLinks.cells.get(13);
        if (linked == null) {
            try {
                linked = ItemBootstrapLinks.keep(13,
                    ItemBootstrapLinks.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""),
                    null);
            } catch (LinkageError error) {
                linked = ItemBootstrapLinks.keep(13, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Key in registry field_41197. soulShard's registration below receives it, so the key must be
     * set first, which declaration order ensures.
     */
    public static final class_5321<class_1792> soulShardKey = class_5321.method_29179(
        class_7924.field_41197,
        class_2960.method_60655(soulShardKeyNamespace(), soulShardKeyPath())
    );
    /**
     * Created through SoulShard::new with stacks of up to 64 and rarity field_8904.
     */
    public static final class_1792 soulShard = class_1802.method_51348(
        soulShardKey,
        SoulShard::new,
        new class_1792.class_1793()
            .method_7889(64)
            .method_7894(class_1814.field_8904)
    );

    /**
     * Key in registry field_52176, not the one used for the items; it is passed to jukeboxItem's
     * settings.
     */
    public static final class_5321<class_9793> trimKey = class_5321.method_29179(
        class_7924.field_52176,
        class_2960.method_60655(trimKeyNamespace(), trimKeyPath())
    );
    public static final class_5321<class_1792> jukeboxKey = class_5321.method_29179(
        class_7924.field_41197,
        class_2960.method_60655(jukeboxKeyNamespace(), jukeboxKeyPath())
    );
    /**
     * Plain class_1792 item with stack size 1, carrying trimKey through method_60745.
     */
    public static final class_1792 jukeboxItem = class_1802.method_51348(
        jukeboxKey,
        class_1792::new,
        new class_1792.class_1793()
            .method_7889(1)
            .method_7894(class_1814.field_8904)
            .method_60745(trimKey)
    );

    public static final class_5321<class_1792> bossEggKey = class_5321.method_29179(
        class_7924.field_41197,
        class_2960.method_60655(bossEggKeyNamespace(), bossEggKeyPath())
    );
    /**
     * Built by CarrierItem::new with stack size 1; LootModifier places this item in a loot pool.
     */
    public static final class_1792 bossEgg = class_1802.method_51348(
        bossEggKey,
        CarrierItem::new,
        new class_1792.class_1793()
            .method_7889(1)
            .method_7894(class_1814.field_8904)
    );

    public static final class_5321<class_1792> trackerKey = class_5321.method_29179(
        class_7924.field_41197,
        class_2960.method_60655(trackerKeyNamespace(), trackerKeyPath())
    );
    /**
     * RitualItem with stack size 1 and a preset component. The component holds an optional global
     * position in world key field_25179 at block -32768, 64, 32767, together with the flag false.
     */
    public static final class_1792 trackerItem = class_1802.method_51348(
        trackerKey,
        RitualItem::new,
        new class_1792.class_1793()
            .method_7889(1)
            .method_7894(class_1814.field_8904)
            .method_57349(class_9334.field_49614,
                new class_9291(
                    Optional.of(class_4208.method_19443(
                        class_1937.field_25179,
                        new class_2338(-32768, 64, 32767)
                    )),
                    false
                ))
    );

    private ItemRegistry() {}

    /**
     * Calling this static method first initializes the class, so all four items are registered
     * before the group below refers to them. A second call registers the same group identifier
     * again.
     */
    public static void register2() {
        class_2378.method_10230(
            class_7923.field_44687,
            class_2960.method_60655(groupNamespace(), groupPath()),
            FabricItemGroup.builder()
                .method_47321(class_2561.method_43471(groupTitleKey()))
                .method_47320(() -> new class_1799(soulShard))
                .method_47317((displayContext, entries) -> {
                    // Runs when the group's contents are built, not when register2 runs. Whatever
                    // ModBlocks.getBlockItems() returns at that time follows the four fixed items,
                    // in its order.
                    entries.method_45421(soulShard);
                    entries.method_45421(trackerItem);
                    entries.method_45421(jukeboxItem);
                    entries.method_45421(bossEgg);
                    for (class_1792 item : ModBlocks.getBlockItems()) {
                        entries.method_45421(item);
                    }
                })
                .method_47324()
        );

        // Each listener adds one item to an existing group and runs whenever that group's entries
        // are built. soulShard, jukeboxItem and bossEgg each go to a different group.
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_40205)
            .register(entries -> entries.method_45421(ItemRegistry.soulShard));
        
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_41060)
            .register(entries -> entries.method_45421(ItemRegistry.jukeboxItem));
        
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_40202)
            .register(entries -> entries.method_45421(ItemRegistry.bossEgg));
    }

    // Decodes an obfuscated constant; the seed derives from the calling class and the constant's name.
    private static Object bootstrap(
        MethodHandles.Lookup caller,
        String name,
        Class<?> type,
        String payload
    ) {
        // Same scheme as BossRegistry's decoder with a different XOR constant, and the class name
        // also enters the seed. A payload encoded for one class therefore does not decode in the
        // other.
        int seed = caller.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0x6925b85;
        char[] buffer = payload.toCharArray();

        for (int index = 0; index < buffer.length; index++) {
            // Wrapping int arithmetic gives the same mask sequence for the same seed, and each
            // step's top 16 bits XOR one char.
            seed = seed * 1103515245 + 12345;
            buffer[index] ^= seed >>> 16;
        }

        // For an int, decoded chars 0x0002 and 0x0003 give (2 << 16) | 3 = 131075. A shorter
        // payload raises ArrayIndexOutOfBoundsException. constant wraps that in a
        // BootstrapMethodError, which the getter catches as a LinkageError and caches.
        if (type == long.class) {
            return (long) buffer[0] << 48 | (long) buffer[1] << 32 | (long) buffer[2] << 16 | buffer[3];
        }
        if (type == int.class) {
            return buffer[0] << 16 | buffer[1];
        }
        // Interned, so equal decoded strings share one instance.
        return new String(buffer).intern();
    }

    /**
     * Slot 1. A failed findStatic is converted by failure into a LinkageError and cached, so every
     * getter afterwards rethrows it.
     */
    private static MethodHandle bootstrapHandle() {
        ItemBootstrapLinks linked = ItemBootstrapLinks.cells.get(1);
        if (linked == null) {
            try {
                linked = ItemBootstrapLinks.keep(1,
                    MethodHandles.lookup().findStatic(ItemRegistry.class, "bootstrap", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = ItemBootstrapLinks.keep(1, null, ItemBootstrapLinks.failure(error));
            } catch (LinkageError error) {
                linked = ItemBootstrapLinks.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Has to match bootstrap's parameters exactly, since findStatic matches on the full method
     * type.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(
            Object.class,
            MethodHandles.Lookup.class,
            String.class,
            Class.class,
            String.class
        );
    }

    // Caches each resolved constant, or the linkage error it raised.
    private static final class ItemBootstrapLinks {
        /**
         * Fourteen slots: slot 1 for the handle and slots 0 and 2 to 13 for the strings. A null
         * slot means unresolved.
         */
        private static final AtomicReferenceArray<ItemBootstrapLinks> cells =
            new AtomicReferenceArray<>(14);
        private final Object value;
        private final LinkageError error;

        ItemBootstrapLinks(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * The first writer wins through compareAndSet, and losers return the stored entry, so
         * concurrent first calls see one result.
         */
        private static ItemBootstrapLinks keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new ItemBootstrapLinks(value, error));
            return cells.get(index);
        }

        /**
         * A cached error is thrown again on each call, as the same instance.
         */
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
            } catch (Throwable fail) {
                throw new BootstrapMethodError(fail);
            }
        }

        /**
         * Checks that the handle starts with a Lookup parameter, then calls it with lookup, name,
         * type and payload. Passing the result through the identity handle for arguments[2] casts
         * it to that type, so a result that is not a String fails here. Errors propagate as they
         * are, and any other throwable becomes a BootstrapMethodError.
         */
        private static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2])
                    .invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable fail) {
                throw new BootstrapMethodError(fail);
            }
        }

        /**
         * The three instanceof checks test unrelated exception classes, so at most one replaces
         * the IncompatibleClassChangeError default. A LinkageError cause is returned unchanged;
         * otherwise the cause, or the exception itself, is chained.
         */
        private static LinkageError failure(ReflectiveOperationException fail) {
            if (fail.getCause() instanceof LinkageError) {
                return (LinkageError) fail.getCause();
            }
            LinkageError link = new IncompatibleClassChangeError(fail.getMessage());
            if (fail instanceof IllegalAccessException) {
                link = new IllegalAccessError(fail.getMessage());
            }
            if (fail instanceof NoSuchMethodException) {
                link = new NoSuchMethodError(fail.getMessage());
            }
            if (fail instanceof NoSuchFieldException) {
                link = new NoSuchFieldError(fail.getMessage());
            }
            link.initCause(fail.getCause() == null ? fail : fail.getCause());
            return link;
        }

        private static <T extends Throwable> RuntimeException pass(Throwable fail) throws T {
            throw (T) fail;
        }
    }
}
