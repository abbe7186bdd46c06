/*
 * Loads keyframed bone animations from a JSON document and adds them, weighted, into a pose. load
 * and parseAll walk the animation entries, and parse turns each bone channel into a sorted array
 * of tick keys plus a flat array of three values per key. apply samples those arrays at a tick and
 * adds the results into one of three pose arrays, chosen by the channel kind. JSON field names,
 * error texts and the public kind codes come from the constantN methods, which resolve once
 * through a bootstrap handle and cache either the value or the failure in the shared Linkage
 * cells.
 */
package cyou.rimuru.mrityu.boss.rig;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * One parsed animation, stored as parallel per-channel arrays: entry i of indices, kinds, keys and
 * values all describe the same bone channel.
 */
public final class III1 {

    /**
     * Bone index for each channel, as returned by skeleton.do__2; apply multiplies it by 3 to find
     * that bone's three slots in the pose arrays.
     */
    private final int[] indices;

    /**
     * Channel kind for each entry: 0, 1 or 2, picking which pose array apply adds into.
     */
    private final int[] kinds;

    /**
     * Keyframe ticks for each channel in strictly ascending order, since they come from a TreeMap;
     * distinct ticks keep the interpolation divisor in apply nonzero.
     */
    private final int[][] keys;

    /**
     * Flattened keyframe values for each channel, three per key, so key j occupies slots 3j to
     * 3j+2.
     */
    private final double[][] values;

    private final int[] distinctIndices;

    public final String name;

    public final int period;

    public final boolean wrap;

    private III1(String name, int period, boolean wrap,
                 int[] indices, int[] kinds, int[][] keys, double[][] values) {
        this.name = name;
        this.period = period;
        this.wrap = wrap;
        this.indices = indices;
        this.kinds = kinds;
        this.keys = keys;
        this.values = values;
        // Keeps the first-seen order, so indices {4, 2, 4} give {4, 2}.
        this.distinctIndices = Arrays.stream(indices).distinct().toArray();
    }

    /**
     * Returns the stored array itself, so a caller that writes into it changes what later callers
     * see.
     */
    public int[] getDistinctIndices() {
        return distinctIndices;
    }

    /**
     * The try-with-resources closes the reader, and with it the stream, whether parsing succeeds
     * or throws; the JSON root must be an object.
     */
    public static Map<String, III1> load(IIIl skeleton, InputStream in) throws IOException {
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return parseAll(skeleton, JsonParser.parseReader(r).getAsJsonObject());
        }
    }

    public static Map<String, III1> parseAll(IIIl skeleton, JsonObject root) {
        // A LinkedHashMap keeps the JSON order of the animations; two keys with the same final
        // segment collide, and the later one replaces the earlier.
        Map<String, III1> out = new LinkedHashMap<>();
        JsonObject animations = root.getAsJsonObject(constant3());
        for (Map.Entry<String, JsonElement> e : animations.entrySet()) {
            String key = e.getKey();
            // keep only the part after the last dot as the animation name
            String name = key.substring(key.lastIndexOf('.') + 1);
            out.put(name, parse(skeleton, name, e.getValue().getAsJsonObject()));
        }
        return out;
    }

    private static III1 parse(IIIl skeleton, String name, JsonObject json) {
        // seconds are converted to ticks (20 per second)
        int period = (int) Math.round(json.get(constant4()).getAsDouble() * 20);
        // wrap stays false unless the constant5 key is present and the constant6 entry reads as
        // true.
        boolean wrap = json.has(constant5()) && json.get(constant6()).getAsBoolean();

        // These three lists grow in step, one entry per channel, and are turned into the parallel
        // arrays below.
        List<int[]> indexKinds = new ArrayList<>();
        List<int[]> keySets    = new ArrayList<>();
        List<double[]> valueSets = new ArrayList<>();

        JsonObject bones = json.getAsJsonObject(constant7());
        for (Map.Entry<String, JsonElement> bone : bones.entrySet()) {
            int index = skeleton.do__2(bone.getKey());
            JsonObject channels = bone.getValue().getAsJsonObject();
            for (Map.Entry<String, JsonElement> channel : channels.entrySet()) {
                String channelKey = channel.getKey();
                int kind;
                // Any channel key other than the three known ones aborts the whole animation with
                // an IllegalArgumentException that names the animation, the bone and the channel.
                if (channelKey.equals(constant8())) {
                    kind = 0;
                } else if (channelKey.equals(constant10())) {
                    kind = 1;
                } else if (channelKey.equals(constant9())) {
                    kind = 2;
                } else {
                    throw new IllegalArgumentException(name + constant12()
                            + bone.getKey() + constant11() + channel.getKey());
                }
                // Sorting by tick lets apply binary-search the keys; keys that round to the same
                // tick collide, and the last one in JSON order wins, as with "0.01" and "0.02",
                // which both become tick 0.
                TreeMap<Integer, double[]> sorted = new TreeMap<>();
                JsonElement v = channel.getValue();
                if (v.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> k : v.getAsJsonObject().entrySet()) {
                        int tick = (int) Math.round(Double.parseDouble(k.getKey()) * 20);
                        sorted.put(tick, parseValues(k.getValue(), kind));
                    }
                } else {
                    // A bare value with no timestamps becomes a single key at tick 0, which apply
                    // treats as constant over time.
                    sorted.put(0, parseValues(v, kind));
                }
                int[] ks = new int[sorted.size()];
                double[] vs = new double[sorted.size() * 3];
                int i = 0;
                // Ascending TreeMap order fills ks and vs together, so ks[i] and the three values
                // at vs[3i] stay paired.
                for (Map.Entry<Integer, double[]> k : sorted.entrySet()) {
                    ks[i] = k.getKey();
                    System.arraycopy(k.getValue(), 0, vs, 3 * i, 3);
                    i++;
                }
                indexKinds.add(new int[]{index, kind});
                keySets.add(ks);
                valueSets.add(vs);
            }
        }

        int n = indexKinds.size();
        int[] indices = new int[n];
        int[] kinds = new int[n];
        for (int i = 0; i < n; i++) {
            indices[i] = indexKinds.get(i)[0];
            kinds[i] = indexKinds.get(i)[1];
        }

        return new III1(name, period, wrap, indices, kinds,
                keySets.toArray(new int[0][]), valueSets.toArray(new double[0][]));
    }

    /**
     * An array supplies its first three elements as the three axes, and a single number is copied
     * to all three, so 2 gives {2, 2, 2}; any other JSON shape throws with the constant13 text as
     * prefix.
     */
    private static double[] parseValues(JsonElement value, int kind) {
        if (value.isJsonArray()) {
            JsonArray array = value.getAsJsonArray();
            return new double[]{array.get(0).getAsDouble(), array.get(1).getAsDouble(), array.get(2).getAsDouble()};
        } else if (value.isJsonPrimitive()) {
            double v = value.getAsDouble();
            return new double[]{v, v, v};
        }
        throw new IllegalArgumentException(constant13() + value);
    }

    /**
     * Adds weight times each sampled channel value into the pose, so several animations can be
     * blended by calling apply on the same pose with different weights; nothing is cleared first.
     */
    public void apply(double tick, double weight, IIlI pose) {
        // Wrapping folds tick into [0, period): with period 40, tick 85 gives 5, and tick -5 gives
        // -5 % 40 = -5, then 35; with wrap off, ticks outside the keys clamp to the end keys
        // below.
        if (wrap && period > 0) {
            tick %= period;
            if (tick < 0) {
                tick += period;
            }
        }
        for (int i = 0; i < indices.length; i++) {
            int[] ks = keys[i];
            double[] vs = values[i];
            int n = ks.length;

            int lo;
            double t;
            // Before the first key, or with a single key, the first key's value is used unchanged;
            // t = 0 skips interpolation.
            if (n == 1 || tick <= ks[0]) {
                lo = 0;
                t = 0;
            } else if (tick >= ks[n - 1]) {
                lo = n - 1;
                t = 0;
            } else {
                // binary search for the keyframe pair surrounding the tick
                int a = 0;
                int b = n - 1;
                while (b - a > 1) {
                    int m = (a + b) >>> 1;
                    if (ks[m] <= tick) {
                        a = m;
                    } else {
                        b = m;
                    }
                }
                lo = a;
                t = (tick - ks[lo]) / (ks[lo + 1] - ks[lo]);
            }

            int base = indices[i] * 3;
            for (int axis = 0; axis < 3; axis++) {
                double value = vs[3 * lo + axis];
                // Linear interpolation toward the next key; t is 0 exactly at a key and at the
                // clamped ends, where lo + 1 may not exist.
                if (t > 0) {
                    value += (vs[3 * (lo + 1) + axis] - value) * t;
                }
                switch (kinds[i]) {
                    case 0:
                        pose.do_[base + axis] += weight * value;
                        break;
                    case 1:
                        pose.if_[base + axis] += weight * value;
                        break;
                    default:
                        // Kind 2 adds value minus 1, so a value of 1 adds nothing and 1.5 at
                        // weight 0.5 adds 0.25.
                        pose.for_[base + axis] += weight * (value - 1);
                        break;
                }
            }
        }
    }

    /**
     * The public kind codes are resolved at class initialisation through the same cached constant
     * mechanism as the field names.
     */
    public static final int KIND_ROTATION = constant0();
    public static final int KIND_POSITION = constant1();
    public static final int KIND_SCALE = constant2();

    // decodes an encoded constant; the key is derived from the calling class and constant name
    private static Object Ba(MethodHandles.Lookup lookup, String name, Class<?> type, String word) {
        // key starts from the calling class name and the constant name, and each character is then
        // XORed with the high bits of a fresh linear-congruential step of key, so the same inputs
        // always yield the same characters.
        int key = (lookup.lookupClass().getName().hashCode() * 31 + name.hashCode()) ^ 0x9b1feef5, step = 1103515245, offset = 12345;
        char[] letters = word.toCharArray();
        for (int i = 0; i < letters.length; i++) {
            key = key * step + offset;
            letters[i] = (char) (letters[i] ^ (key >>> 16));
        }
        // A long is built from the first four characters at 16 bits each, an int from the first
        // two, and any other type gets the characters as an interned String.
        if (type == long.class) {
            return ((long) letters[0] << 48) | ((long) letters[1] << 32) | ((long) letters[2] << 16) | letters[3];
        } else if (type == int.class) {
            return (letters[0] << 16) | letters[1];
        } else {
            return new String(letters).intern();
        }
    }

    /**
     * Each constantN method follows this pattern: read its own cell, and on first use resolve the
     * value through the bootstrap handle, storing the value or the LinkageError; later calls reuse
     * the cell, and a stored error is rethrown every time.
     */
    private static int constant0() {
        Linkage l = Linkage.cells.get(0);
        if (l == null) try {
            l = Linkage.keep(0, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", int.class, ""), null);
        } catch (LinkageError e) { l = Linkage.keep(0, null, e); }
        return (int) l.get();
    }

    /**
     * Looks up a static method of this class with the bootstrap signature and caches the handle in
     * cell 1; a reflective failure is stored as the matching LinkageError through failure.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage l = Linkage.cells.get(1);
        if (l == null) try {
            l = Linkage.keep(1, MethodHandles.lookup().findStatic(III1.class, "", bootstrapType()), null);
        } catch (ReflectiveOperationException e) { l = Linkage.keep(1, null, Linkage.failure(e)); }
        catch (LinkageError e) { l = Linkage.keep(1, null, e); }
        return (MethodHandle) l.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] args = {MethodHandles.Lookup.class, String.class, Class.class, String.class};
        return MethodType.methodType(Object.class, args);
    }

    private static int constant1() {
        Linkage l = Linkage.cells.get(2);
        if (l == null) try {
            l = Linkage.keep(2, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", int.class, ""), null);
        } catch (LinkageError e) { l = Linkage.keep(2, null, e); }
        return (int) l.get();
    }

    private static int constant2() {
        Linkage l = Linkage.cells.get(3);
        if (l == null) try {
            l = Linkage.keep(3, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", int.class, ""), null);
        } catch (LinkageError e) { l = Linkage.keep(3, null, e); }
        return (int) l.get();
    }

    private static String constant3() {
        Linkage l = Linkage.cells.get(4);
        if (l == null) try {
            l = Linkage.keep(4, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError e) { l = Linkage.keep(4, null, e); }
        return (String) l.get();
    }

    private static String constant4() {
        Linkage l = Linkage.cells.get(5);
        if (l == null) try {
            l = Linkage.keep(5, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError e) { l = Linkage.keep(5, null, e); }
        return (String) l.get();
    }

    private static String constant5() {
        Linkage l = Linkage.cells.get(6);
        if (l == null) try {
            l = Linkage.keep(6, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError e) { l = Linkage.keep(6, null, e); }
        return (String) l.get();
    }

    private static String constant6() {
        Linkage l = Linkage.cells.get(7);
        if (l == null) try {
            l = Linkage.keep(7, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError e) { l = Linkage.keep(7, null, e); }
        return (String) l.get();
    }

    private static String constant7() {
        Linkage l = Linkage.cells.get(8);
        if (l == null) try {
            l = Linkage.keep(8, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError e) { l = Linkage.keep(8, null, e); }
        return (String) l.get();
    }

    private static String constant8() {
        Linkage l = Linkage.cells.get(9);
        if (l == null) try {
            l = Linkage.keep(9, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError e) { l = Linkage.keep(9, null, e); }
        return (String) l.get();
    }

    private static String constant9() {
        Linkage l = Linkage.cells.get(10);
        if (l == null) try {
            l = Linkage.keep(10, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError e) { l = Linkage.keep(10, null, e); }
        return (String) l.get();
    }

    private static String constant10() {
        Linkage l = Linkage.cells.get(11);
        if (l == null) try {
            l = Linkage.keep(11, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError e) { l = Linkage.keep(11, null, e); }
        return (String) l.get();
    }

    private static String constant11() {
        Linkage l = Linkage.cells.get(12);
        if (l == null) try {
            l = Linkage.keep(12, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError e) { l = Linkage.keep(12, null, e); }
        return (String) l.get();
    }

    private static String constant12() {
        Linkage l = Linkage.cells.get(13);
        if (l == null) try {
            l = Linkage.keep(13, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError e) { l = Linkage.keep(13, null, e); }
        return (String) l.get();
    }

    private static String constant13() {
        Linkage l = Linkage.cells.get(14);
        if (l == null) try {
            l = Linkage.keep(14, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError e) { l = Linkage.keep(14, null, e); }
        return (String) l.get();
    }

    private static final class Linkage {
        /**
         * Fifteen slots: cell 1 holds the bootstrap handle, and cells 0 and 2 to 14 hold constant0
         * to constant13 in that order.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(15);
        final Object value;
        final LinkageError error;
        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        /**
         * compareAndSet lets only the first Linkage stored in a slot stick, so threads racing on
         * first use all read back the same value or error.
         */
        static Linkage keep(int i, Object value, LinkageError error) {
            cells.compareAndSet(i, null, new Linkage(value, error));
            return cells.get(i);
        }
        /**
         * A failed resolution is remembered, so every later read throws the same error instead of
         * retrying.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }
        /**
         * Invokes the bootstrap and accepts the result only if it is a CallSite whose target type
         * equals the type passed as a[2].
         */
        static Object site(MethodHandle bootstrap, Object... a) {
            try {
                Object site = bootstrap.invokeWithArguments(a);
                if (!(site instanceof CallSite)) throw new ClassCastException();
                // Errors are rethrown as they are; any other throwable is wrapped in a
                // BootstrapMethodError.
                if (!((CallSite) site).getTarget().type().equals(a[2])) throw new WrongMethodTypeException();
                return site;
            } catch (Error t) {
                throw t;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        static Object constant(MethodHandle bootstrap, Object... a) {
            try {
                // The bootstrap must take at least two parameters with a Lookup first; otherwise a
                // BootstrapMethodError is thrown before any call.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passing the result through identity for the requested type converts it to that
                // type, unboxing an Integer when int.class is asked for.
                return MethodHandles.identity((Class<?>) a[2]).invoke(bootstrap.invokeWithArguments(a));
            } catch (Error t) {
                throw t;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        /**
         * Maps a reflective exception to the matching LinkageError subtype, falling back to
         * IncompatibleClassChangeError, and reuses the cause directly when it already is a
         * LinkageError.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError t = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) t = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) t = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) t = new NoSuchFieldError(e.getMessage());
            t.initCause(e.getCause() == null ? e : e.getCause());
            return t;
        }
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

}
