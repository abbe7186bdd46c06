/*
 * Builds each entity's pose per frame by cycling through four named clips, picking each next clip
 * from a hash that never repeats the one just played. Each clip change is cross-faded with
 * smoothstep over a fixed length. Two extra clips are layered on top at time measured from the
 * track origin. Tracks live in a static map keyed by entity id. reset() only marks an id, and the
 * next update() rebuilds that track anchored at the current time. weightAt then reports a fade-in
 * from that anchor. Clip names resolve lazily through the Linkage cells and the Vur bootstrap.
 */
package cyou.rimuru.mrityu.client.boss;

import cyou.rimuru.mrityu.boss.rig.BoneCurve;
import cyou.rimuru.mrityu.boss.rig.PoseBuffer;

import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.ints.IntOpenHashSet;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

// Cross-fades between clips instead of snapping as they rotate.
final class SequenceBlender {

    /**
     * Names are resolved through cells 0, 2, 3 and 4. Their count, four, sets the range pickClip
     * draws from.
     */
    static final String[] NAMES = { constant0(), constant1(), constant2(), constant3() };

    // Overlaid at the track origin rather than chaining, so they never drop out of rotation.
    static final String[] EXTRA_NAMES = { constant4(), constant5() };

    /**
     * Length, in animTime units, of the cross-fade into each new clip.
     */
    static final double FADE_LENGTH = 10.0;

    /**
     * Going back in time by more than this before the current clip's start counts as a rewind and
     * restarts the track.
     */
    private static final double REOPEN_MARGIN = 2.0;

    /**
     * Length of the fade-in that weightAt reports after an anchored reset.
     */
    private static final double FADE_WINDOW = 10.0;

    private static final class Track {
        int index;
        double start;
        /**
         * -1 means no previous clip yet, which turns the cross-fade off.
         */
        int prevIndex = -1;
        double prevStart;

        /**
         * Number of clip changes so far. It feeds pickClip, so the sequence is the same each time
         * for a given entity.
         */
        int count;

        /**
         * Time the extra clips count from. It stays 0.0 on tracks that are not anchored.
         */
        double origin;

        boolean anchored;
    }

    private static final Int2ObjectOpenHashMap<Track> tracks = new Int2ObjectOpenHashMap<>();
    /**
     * Ids whose next update() must rebuild their track anchored at the current time.
     */
    private static final IntOpenHashSet resetIds = new IntOpenHashSet();

    private SequenceBlender() {}

    static void reset(int entityId) {
        resetIds.add(entityId);
    }

    static void update(int entityId, double animTime,
                       Map<String, BoneCurve> clipMap, PoseBuffer destination) {
        // Clears the buffer first, so the weighted applyTo calls below build this frame's pose
        // alone.
        destination.reset();

        Track track = tracks.get(entityId);
        // An anchored rebuild keeps the default index 0 rather than calling pickClip, and sets no
        // previous clip, so nothing is cross-faded.
        if (resetIds.remove(entityId)) {
            track = new Track();
            track.origin = animTime;
            track.start = animTime;
            track.anchored = true;
            tracks.put(entityId, track);
        } else if (track == null || animTime < track.start - REOPEN_MARGIN) {
            // New or rewound track; prune so the map can't grow unbounded.
            if (tracks.size() > 32) {
                tracks.clear();
            }
            track = new Track();
            // Started cold rather than anchored.
            track.index = pickClip(entityId, 0, -1);
            track.start = animTime;
            tracks.put(entityId, track);
        }

        // clipMap must hold every name in NAMES and EXTRA_NAMES, or the lookup returns null here
        // or below.
        BoneCurve single = clipMap.get(NAMES[track.index]);
        // Steps past each finished clip, radius being its length. With start 0, radius 40 and
        // animTime 95, two steps leave start at 80, count at 2 and local at 15.
        while (animTime >= track.start + single.radius) {
            track.prevIndex = track.index;
            track.prevStart = track.start;
            track.start += single.radius;
            track.count++;
            track.index = pickClip(entityId, track.count, track.prevIndex);
            single = clipMap.get(NAMES[track.index]);
        }

        double local = Math.max(0.0, animTime - track.start);
        // Only in the first FADE_LENGTH units of a clip that followed another one.
        if (track.prevIndex >= 0 && local < FADE_LENGTH) {
            // local 2.5 gives 0.25, which smoothstep turns into 0.15625. local 5 stays at 0.5.
            double fade = local / FADE_LENGTH;
            fade = fade * fade * (3.0 - 2.0 * fade); // smoothstep keeps both ends gentle

            BoneCurve previous = clipMap.get(NAMES[track.prevIndex]);
            // The previous clip keeps running on its own clock past its end, weighted down as the
            // new clip's weight rises.
            previous.applyTo(animTime - track.prevStart, 1.0 - fade, destination);
            single.applyTo(local, fade, destination);
        } else {
            single.applyTo(local, 1.0, destination);
        }

        // Extras play at full weight from the origin, whatever clip changes happen.
        double fromOrigin = Math.max(0.0, animTime - track.origin);
        for (String extra : EXTRA_NAMES) {
            clipMap.get(extra).applyTo(fromOrigin, 1.0, destination);
        }
    }

    // Fade-in envelope from the anchored origin, with update()'s smoothstep.
    static double weightAt(int entityId, double animTime) {
        Track track = tracks.get(entityId);
        // Missing or cold tracks report full weight.
        if (track == null || !track.anchored) {
            return 1.0;
        }
        // 5 units after the origin gives 0.5, which smoothstep leaves at 0.5. Times before the
        // origin clamp to 0.
        double linear = (animTime - track.origin) / FADE_WINDOW;
        if (linear >= 1.0) {
            return 1.0;
        }
        double t = Math.max(0.0, linear);
        return t * t * (3.0 - 2.0 * t);
    }

    // Stateless: the pick depends only on the entity id, the clip count and the previous clip.
    private static int pickClip(int entityId, int count, int previousIndex) {
        // Integer multiplies and xor-shifts that wrap on overflow. floorMod keeps the result
        // non-negative.
        int h = entityId * 0x9E3779B1 + count * 0x85EBCA6B;
        h = (h ^ (h >>> 15)) * 0x2C1B3C6D;
        h = h ^ (h >>> 12);
        if (previousIndex < 0) {
            return Math.floorMod(h, NAMES.length);
        }
        // With a previous clip, picks one of the other three and shifts picks at or above it up by
        // one. With previous 2, a pick of 2 becomes 3 and a pick of 1 stays 1.
        int pick = Math.floorMod(h, NAMES.length - 1);
        return pick >= previousIndex ? pick + 1 : pick; // skip the one just played
    }

    private static Object Vur(MethodHandles.Lookup lookup, String name, Class<?> type, String encoded) {
        // Same char-wise scheme as update's name source, started from a different fixed seed.
        int seed = 0xe2ff44d4 ^ (lookup.lookupClass().getName().hashCode() * 31 + name.hashCode());
        char[] chars = encoded.toCharArray();
        for (int k = 0; k < chars.length; k++) {
            seed = seed * 1103515245 + 12345;
            chars[k] ^= seed >>> 16;
        }
        if (type == long.class) {
            return (long) chars[0] << 48 | (long) chars[1] << 32 | (long) chars[2] << 16 | chars[3];
        }
        if (type == int.class) {
            return chars[0] << 16 | chars[1];
        }
        return new String(chars).intern();
    }

    private static String constant0() {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), (LinkageError) null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        return (String) linked.get();
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(SequenceBlender.class, "Vur", bootstrapType()), (LinkageError) null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, Class.class, String.class };
        return MethodType.methodType(Object.class, parameters);
    }

    private static String constant1() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), (LinkageError) null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant2() {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), (LinkageError) null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant3() {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), (LinkageError) null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant4() {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), (LinkageError) null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant5() {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), (LinkageError) null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        return (String) linked.get();
    }

    private static final class Linkage {

        /**
         * Cell 1 holds the bootstrap handle. Cells 0 and 2 to 6 hold the six clip names.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(7);

        final Object value;

        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // First stored value wins, so racing resolvers all return the same Linkage.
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

        /**
         * Checks the bootstrap shape, then forces the result to the requested type (arguments[2]).
         * Non-Error failures come out as BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Turns a reflective failure into the matching LinkageError, keeping an existing
         * LinkageError cause as is.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        @SuppressWarnings("unchecked") // Returning never happens; the cast only satisfies the throws clause
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
