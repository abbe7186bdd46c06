/*
 * Saved data holding TrackedPosition entries keyed by owner UUID plus a list of raw byte arrays,
 * read and written through CODEC. The codec's three field keys and the two type ids are decoded
 * from encoded constants during class initialization: each load method asks CallSiteCache for its
 * cell, which links decryptString through resolveHandle once and then replays the stored value or
 * error. ITEM_TYPE and LIST_TYPE share the no-argument constructor for fresh data and the same
 * CODEC for loading. When saving, the getters delegate to ChunkDataRegistry.
 */
package cyou.rimuru.mrityu.boss;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_10741;
import net.minecraft.class_18;
import net.minecraft.class_4844;

final class DropSaveData extends class_18 {
    /**
     * Insertion order is kept; a duplicate ownerId in loaded data replaces the earlier value but
     * keeps the earlier position.
     */
    Map<UUID, TrackedPosition> itemsByOwner = new LinkedHashMap<>();
    List<byte[]> rawBuffers = new ArrayList<>();

    DropSaveData() {}

    /**
     * Every field is optional with an empty list as default, so a missing key loads as nothing
     * stored rather than failing.
     */
    static final Codec<DropSaveData> CODEC = RecordCodecBuilder.create(instance ->
        instance.group(
            TrackedPosition.codec.listOf().optionalFieldOf(loadItemsKey(), List.of()).forGetter(ChunkDataRegistry::collectEntries),
            class_4844.field_25122.listOf().optionalFieldOf(loadSecondKey(), List.of()).forGetter(data -> List.of()),
            Codec.BYTE_BUFFER.listOf().optionalFieldOf(loadBuffersKey(), List.of()).forGetter(ChunkDataRegistry::toByteBuffers)
        ).apply(instance, (items, second, buffers) -> new DropSaveData(items, buffers))
    );
    /**
     * The two types differ only in the id string they are built with.
     */
    static final class_10741<DropSaveData> ITEM_TYPE = new class_10741(loadItemTypeId(), DropSaveData::new, CODEC, null);
    static final class_10741<DropSaveData> LIST_TYPE = new class_10741(loadListTypeId(), DropSaveData::new, CODEC, null);

    /**
     * Only the bytes between each buffer's position and limit are copied, and duplicate() leaves
     * the source buffer's position where it was.
     */
    private DropSaveData(List<TrackedPosition> items, List<ByteBuffer> buffers) {
        for (var item : items) {
            itemsByOwner.put(item.ownerId, item);
        }
        for (var buffer : buffers) {
            byte[] data = new byte[buffer.remaining()];
            buffer.duplicate().get(data);
            rawBuffers.add(data);
        }
    }

    /**
     * The returned buffers wrap the stored arrays without copying, so writing into them changes
     * rawBuffers.
     */
    List<ByteBuffer> toBuffers() {
        var result = new ArrayList<ByteBuffer>();
        for (var data : rawBuffers) {
            result.add(ByteBuffer.wrap(data));
        }
        return result;
    }

    /**
     * Reports true whenever either collection holds something, and otherwise defers to the
     * superclass.
     */
    @Override
    public boolean method_79() {
        return !itemsByOwner.isEmpty() || !rawBuffers.isEmpty() || super.method_79();
    }

    /**
     * Has the bootstrap shape (Lookup, String, Class, String). Because * and + bind tighter than
     * ^, the seed is the constant XOR (class-name hash * 31 + name hash). Each char is XORed with
     * the upper bits of one linear congruential step (seed * 1103515245 + 12345). A long result
     * packs the first four chars high to low as c0<<48 | c1<<32 | c2<<16 | c3, an int packs the
     * first two, and anything else becomes an interned string.
     */
    private static Object decryptString(
            java.lang.invoke.MethodHandles.Lookup lookup,
            String name,
            Class<?> type,
            String encrypted) {
        int seed = 0xE94AA3A7 ^ lookup.lookupClass().getName().hashCode() * 31 + name.hashCode();
        char[] chars = encrypted.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            seed = seed * 1103515245 + 12345;
            chars[i] ^= (seed >>> 16);
        }
        if (type == long.class) return ((long) chars[0] << 48) | ((long) chars[1] << 32) | ((long) chars[2] << 16) | chars[3];
        if (type == int.class) return (chars[0] << 16) | chars[1];
        return new String(chars).intern();
    }

    /**
     * Uses cell 0: the first caller links and stores the value, or the LinkageError, and every
     * later call returns the same value or rethrows the same error.
     */
    private static String loadItemsKey() {
        var cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(0, CallSiteCache.linkConstant(resolveHandle(), java.lang.invoke.MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.store(0, null, error);
            }
        }
        return (String) cache.get();
    }

    /**
     * Cell 1 holds the handle that all loaders share; a reflective failure is converted to a
     * LinkageError before it is cached.
     */
    private static MethodHandle resolveHandle() {
        var cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(1, java.lang.invoke.MethodHandles.lookup().findStatic(DropSaveData.class, "decryptString", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                cache = CallSiteCache.store(1, null, CallSiteCache.toLinkageError(error));
            } catch (LinkageError error) {
            cache = CallSiteCache.store(1, null, error);
        }
        }
        return (MethodHandle) cache.get();
    }

    /**
     * The type must match decryptString exactly, or findStatic fails and the failure is cached in
     * cell 1.
     */
    private static MethodType bootstrapType() {
        Class<?>[] params = {java.lang.invoke.MethodHandles.Lookup.class, String.class, Class.class, String.class};
        return MethodType.methodType(Object.class, params);
    }

    /**
     * Same pattern as loadItemsKey, on cell 2.
     */
    private static String loadSecondKey() {
        var cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(2, CallSiteCache.linkConstant(resolveHandle(), java.lang.invoke.MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.store(2, null, error);
            }
        }
        return (String) cache.get();
    }

    /**
     * Same pattern, on cell 3.
     */
    private static String loadBuffersKey() {
        var cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(3, CallSiteCache.linkConstant(resolveHandle(), java.lang.invoke.MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.store(3, null, error);
            }
        }
        return (String) cache.get();
    }

    /**
     * Same pattern, on cell 4; it runs while ITEM_TYPE is initialized.
     */
    private static String loadItemTypeId() {
        var cache = CallSiteCache.cells.get(4);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(4, CallSiteCache.linkConstant(resolveHandle(), java.lang.invoke.MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.store(4, null, error);
            }
        }
        return (String) cache.get();
    }

    /**
     * Same pattern, on cell 5.
     */
    private static String loadListTypeId() {
        var cache = CallSiteCache.cells.get(5);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(5, CallSiteCache.linkConstant(resolveHandle(), java.lang.invoke.MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.store(5, null, error);
            }
        }
        return (String) cache.get();
    }

    /**
     * The six cells match indices 0 to 5 used above, and each entry carries either a value or an
     * error.
     */
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(6);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps the first stored entry; a thread that loses the race gets the
         * winner's entry back, so all callers see one outcome.
         */
        static CallSiteCache store(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        /**
         * A cached error is rethrown as the same instance on every call.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * Accepts the bootstrap result only if it is a CallSite whose target type equals
         * params[2]. Errors pass through unchanged and any other throwable is wrapped in
         * BootstrapMethodError.
         */
        static Object linkSite(MethodHandle bootstrap, Object... params) {
            try {
                Object result = bootstrap.invokeWithArguments(params);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(params[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a handle taking at least two parameters with Lookup first. The result is passed
         * through an identity handle of type params[2], which casts or unboxes it, so an
         * incompatible result ends up as a BootstrapMethodError.
         */
        static Object linkConstant(MethodHandle bootstrap, Object... params) {
            try {
                if (!(bootstrap.type().parameterCount() >= 2) || !(bootstrap.type().parameterType(0) == java.lang.invoke.MethodHandles.Lookup.class))
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) params[2]).invoke(bootstrap.invokeWithArguments(params));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Reuses a LinkageError cause directly; otherwise maps the reflective exception to the
         * matching error type, with IncompatibleClassChangeError as the default.
         */
        static LinkageError toLinkageError(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError err = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) err = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) err = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) err = new NoSuchFieldError(e.getMessage());
            err.initCause(e.getCause() == null ? e : e.getCause());
            return err;
        }

        /**
         * The unchecked cast lets a checked throwable leave a method that does not declare it.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
            throw (T) t;
        }
    }
}
