/*
 * Registers one mob type when the class is first loaded. Two cached lookups produce the namespace
 * and path of its key, the key names the type in the registry call, and the static block then
 * attaches the attributes from ReviveMob.createAttributes(). The string parts come from the
 * private bootstrap decoder, reached through a method handle. Each result or linkage failure is
 * stored once in a shared three-slot cache, so later calls reuse it. Static fields initialize in
 * source order, so bossKey exists before bossType and the attribute registration runs last.
 */
package cyou.rimuru.mrityu.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import cyou.rimuru.mrityu.boss.ReviveMob;
import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

public final class BossRegistry {
    /**
     * Resolves cell 0 on the first call and reuses it afterwards. A LinkageError raised while
     * decoding is cached in the same cell, so every later call rethrows that error rather than
     * retrying.
     */
    private static String bossKeyNamespace() {
        BootstrapLinks linked = BootstrapLinks.cells.get(0);
        if (linked == null) {
            try {
                linked = BootstrapLinks.keep(0,
                    BootstrapLinks.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""),
                    null);
            } catch (LinkageError error) {
                linked = BootstrapLinks.keep(0, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Same scheme as the namespace lookup but on cell 2. Cell 1 is held by the bootstrap handle,
     * so the indices here must not collide with it.
     */
    private static String bossKeyPath() {
        BootstrapLinks linked = BootstrapLinks.cells.get(2);
        if (linked == null) {
            try {
                linked = BootstrapLinks.keep(2,
                    BootstrapLinks.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""),
                    null);
            } catch (LinkageError error) {
                linked = BootstrapLinks.keep(2, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Built from registry reference field_41266 plus the two decoded parts while the class
     * initializes, so a decode failure surfaces as a class initialization error.
     */
    public static final class_5321<class_1299<?>> bossKey = class_5321.method_29179(
        class_7924.field_41266,
        class_2960.method_60655(bossKeyNamespace(), bossKeyPath())
    );

    /**
     * Built from ReviveMob::new with the 9.0 and 24.0 size pair and the values 16 and 1. bossKey
     * is passed both to the registry call and to the builder's final step, so both see the same
     * key.
     */
    public static final class_1299<ReviveMob> bossType = class_2378.method_39197(
        class_7923.field_41177,
        bossKey,
        class_1299.class_1300.method_5903(ReviveMob::new, class_1311.field_17715)
            .method_17687(9.0f, 24.0f)
            .method_5904()
            .method_5901()
            .method_19947()
            .method_27299(16)
            .method_27300(1)
            .method_5905(bossKey)
    );

    static {
        // Runs after both fields above are set, because static initializers execute in textual
        // order; placed above bossType it would receive null.
        FabricDefaultAttributeRegistry.register(bossType, ReviveMob.createAttributes());
    }

    private BossRegistry() {}

    // Calling this loads the class, which runs the registrations above.
    public static void init() {}

    // Decodes an obfuscated constant; the seed derives from the calling class and the constant's name.
    private static Object bootstrap(
        MethodHandles.Lookup caller,
        String name,
        Class<?> type,
        String payload
    ) {
        // Operators bind as (classHash * 31 + nameHash) ^ constant, so the same payload decodes
        // differently for another calling class or name.
        int seed = caller.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0xc17e7d50;
        char[] buffer = payload.toCharArray();

        for (int index = 0; index < buffer.length; index++) {
            // Linear congruential step. Int overflow wraps, so the same seed always yields the
            // same mask sequence.
            seed = seed * 1103515245 + 12345;
            // Only the upper 16 bits are used, and the compound assignment narrows back to char,
            // so each char is flipped by a fresh 16-bit mask.
            buffer[index] ^= seed >>> 16;
        }

        // Four decoded chars pack high to low into a long, and an int takes two. For example,
        // chars 0x0001 and 0x0002 give 0x00010002, which is 65538. A long needs at least four
        // chars and an int needs two.
        if (type == long.class) {
            return (long) buffer[0] << 48 | (long) buffer[1] << 32 | (long) buffer[2] << 16 | buffer[3];
        }
        if (type == int.class) {
            return buffer[0] << 16 | buffer[1];
        }
        // Any other type yields an interned String, so equal decoded values share one instance.
        return new String(buffer).intern();
    }

    /**
     * Caches the handle in cell 1. A ReflectiveOperationException from findStatic is turned into a
     * matching LinkageError before caching, so get() can rethrow it unchecked.
     */
    private static MethodHandle bootstrapHandle() {
        BootstrapLinks linked = BootstrapLinks.cells.get(1);
        if (linked == null) {
            try {
                linked = BootstrapLinks.keep(1,
                    MethodHandles.lookup().findStatic(BossRegistry.class, "bootstrap", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = BootstrapLinks.keep(1, null, BootstrapLinks.failure(error));
            } catch (LinkageError error) {
                linked = BootstrapLinks.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Must match bootstrap's signature exactly, or findStatic fails with NoSuchMethodException.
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
    private static final class BootstrapLinks {
        /**
         * Three slots for cells 0 to 2; an empty slot means not yet resolved.
         */
        private static final AtomicReferenceArray<BootstrapLinks> cells =
            new AtomicReferenceArray<>(3);
        private final Object value;
        private final LinkageError error;

        BootstrapLinks(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets only the first writer fill a slot. A thread that lost the race gets
         * the winner's entry back, so all callers agree on one value or one error.
         */
        private static BootstrapLinks keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new BootstrapLinks(value, error));
            return cells.get(index);
        }

        /**
         * Rethrows the cached error on every call instead of returning null.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        private static Object site(MethodHandle bootstrap, Object... arguments) {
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
         * Refuses handles whose first parameter is not a Lookup. The arguments hold lookup, name,
         * type and payload, and the identity handle for arguments[2] casts the result to that
         * type. A wrong result type therefore ends as a BootstrapMethodError. Errors pass through
         * unchanged, and any other throwable is wrapped.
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
         * Prefers a LinkageError already set as the cause. Otherwise it picks the error class
         * matching the exception, defaulting to IncompatibleClassChangeError, and chains the
         * original cause or the exception itself.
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
