/*
 * Plays sound cues keyed on an integer step and can stop every cue it started. playCuesAt maps
 * particular step values to cue names. play builds a resource id from two resolved constant
 * strings plus the cue name, plays it through the client's sound manager and records it for
 * stopAll. Every constant string comes from a private accessor that resolves it once through the
 * nested Linkage cache by calling the Uu bootstrap through a method handle.
 */
package cyou.rimuru.mrityu.Il1lI;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_1109;
import net.minecraft.class_1113;
import net.minecraft.class_1144;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3414;
import net.minecraft.class_3419;

public final class Il1I1 {
    private static final float SOUND_RANGE = 512.0f;
    /**
     * Pitches for the cues at steps 54, 76 and 92, in that order, each lower than the one before.
     */
    private static final float[] PITCHES = new float[]{1.0f, 0.89f, 0.79f};
    private final boolean relative;
    /**
     * Only used when relative is false, as the world coordinates of each non-relative sound.
     */
    private final class_243 position;
    /**
     * Every sound handed to the sound manager, kept until stopAll so it can be stopped. The list
     * grows with each played cue and is never pruned otherwise.
     */
    private final List<class_1113> playing = new ArrayList<>();

    public Il1I1(boolean relative, class_243 position) {
        this.relative = relative;
        this.position = position;
    }

    /**
     * Each check is independent, so a step matching none of the values plays nothing, and step 0
     * plays two cues at pitch 1.0. Calling it twice with the same step plays the cue again and
     * records a second sound.
     */
    public void playCuesAt(int n) {
        if (n == 0) {
            this.play(Il1I1.constant0(), 1.0f);
            this.play(Il1I1.constant1(), 1.0f);
        }
        if (n == 54) {
            this.play(Il1I1.constant2(), PITCHES[0]);
        }
        if (n == 76) {
            this.play(Il1I1.constant3(), PITCHES[1]);
        }
        if (n == 92) {
            this.play(Il1I1.constant4(), PITCHES[2]);
        }
        if (n == 60) {
            this.play(Il1I1.constant5(), 1.0f);
        }
        if (n == 130) {
            this.play(Il1I1.constant6(), 1.0f);
        }
        if (n == 148) {
            this.play(Il1I1.constant7(), 1.0f);
        }
        if (n == 244) {
            this.play(Il1I1.constant8(), 1.0f);
        }
        if (n == 264) {
            this.play(Il1I1.constant9(), 1.0f);
        }
        if (n == 272) {
            this.play(Il1I1.constant10(), 1.0f);
        }
        if (n == 326) {
            this.play(Il1I1.constant11(), 1.0f);
        }
        if (n == 356) {
            this.play(Il1I1.constant12(), 1.0f);
        }
        if (n == 456) {
            this.play(Il1I1.constant13(), 1.0f);
        }
    }

    /**
     * The id uses constant14 as namespace and constant15 followed by the cue name as path.
     */
    private void play(String string, float f) {
        class_310 minecraft = class_310.method_1551();
        class_2960 soundId = class_2960.method_60655(Il1I1.constant14(), Il1I1.constant15() + string);
        // When the sound manager returns null for the id, nothing is played or recorded.
        if (minecraft.method_1483().method_4869(soundId) == null) {
            return;
        }
        // Relative sounds play at the listener without attenuation; others are placed at the fixed position.
        class_1109 sound = this.relative ? new class_1109(soundId, class_3419.field_15248, 1.0f, f, class_1113.method_43221(), false, 0, class_1113.class_1114.field_5478, 0.0, 0.0, 0.0, true) : new class_1109(class_3414.method_47909(soundId, 512.0f), class_3419.field_15248, 1.0f, f, class_1113.method_43221(), this.position.field_1352, this.position.field_1351, this.position.field_1350);
        // Recorded before playing so stopAll can reach it even if playback fails to start.
        this.playing.add(sound);
        minecraft.method_1483().method_4873(sound);
    }

    /**
     * Stops each recorded sound and then empties the list, so a second call does nothing until new
     * cues are played.
     */
    public void stopAll() {
        class_1144 soundManager = class_310.method_1551().method_1483();
        for (class_1113 sound : this.playing) {
            soundManager.method_4870(sound);
        }
        this.playing.clear();
    }

    // Bootstrap that decodes an encoded constant with a keystream seeded from the caller and name.
    private static Object Uu(MethodHandles.Lookup lookup, String string, Class clazz, String string2) {
        Object object;
        // XOR binds looser than + and *, so the seed is the mask XOR (caller class name hash * 31
        // + name hash).
        int n = 0xB1196A55 ^ lookup.lookupClass().getName().hashCode() * 31 + string.hashCode();
        char[] cArray = string2.toCharArray();
        for (int i = 0; i < cArray.length; ++i) {
            // A linear congruential step runs before each character. Its upper 16 bits are XORed
            // into that character, so the same caller, name and input always give the same output.
            n = n * 1103515245 + 12345;
            cArray[i] = (char)((char)cArray[i] ^ n >>> 16);
        }
        if (clazz == Long.TYPE) {
            // A long needs at least four decoded characters and an int at least two, otherwise
            // indexing throws. For an int, characters 0x0001 and 0x0002 give 0x00010002.
            object = (long)cArray[0] << 48 | (long)cArray[1] << 32 | (long)cArray[2] << 16 | (long)cArray[3];
        } else if (clazz == Integer.TYPE) {
            int n2 = cArray[0];
            n2 = n2 << 16 | cArray[1];
            object = n2;
        } else {
            object = new String(cArray).intern();
        }
        return object;
    }

    /**
     * Slot 0 holds this value. The first call invokes the bootstrap and caches either the string
     * or the LinkageError it raised. Later calls return the cached string or rethrow that same
     * error.
     */
    private static String constant0() {
        Linkage cell = (Linkage)Linkage.cells.get(0);
        if (cell == null) {
            try {
                cell = Linkage.keep(0, Linkage.constant(Il1I1.bootstrap(), MethodHandles.lookup(), "", String.class, ""), null);
            }
            catch (LinkageError linkageError) {
                cell = Linkage.keep(0, null, linkageError);
            }
        }
        return (String)cell.get();
    }

    /**
     * Slot 1 caches the handle to Uu, which every constant accessor needs first. A reflective
     * lookup failure is converted to a LinkageError by failure and cached like any other error.
     */
    private static MethodHandle bootstrap() {
        Linkage cell = (Linkage)Linkage.cells.get(1);
        if (cell == null) {
            try {
                cell = Linkage.keep(1, MethodHandles.lookup().findStatic(Il1I1.class, "Uu", Il1I1.bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                cell = Linkage.keep(1, null, Linkage.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                cell = Linkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)cell.get();
    }

    /**
     * Matches Uu's parameters, so findStatic resolves it: (Lookup, String, Class, String)
     * returning Object.
     */
    private static MethodType bootstrapType() {
        Class[] classArray = new Class[]{MethodHandles.Lookup.class, String.class, Class.class, String.class};
        return MethodType.methodType(Object.class, classArray);
    }

    /**
     * Same pattern as constant0 but in slot 2, because slot 1 holds the bootstrap handle. Each
     * following accessor uses the next slot up to 16.
     */
    private static String constant1() {
        Linkage cell = (Linkage)Linkage.cells.get(2);
        if (cell == null) {
            try {
                cell = Linkage.keep(2, Linkage.constant(Il1I1.bootstrap(), MethodHandles.lookup(), "", String.class, ""), null);
            }
            catch (LinkageError linkageError) {
                cell = Linkage.keep(2, null, linkageError);
            }
        }
        return (String)cell.get();
    }

    private static String constant2() {
        Linkage cell = (Linkage)Linkage.cells.get(3);
        if (cell == null) {
            try {
                cell = Linkage.keep(3, Linkage.constant(Il1I1.bootstrap(), MethodHandles.lookup(), "", String.class, ""), null);
            }
            catch (LinkageError linkageError) {
                cell = Linkage.keep(3, null, linkageError);
            }
        }
        return (String)cell.get();
    }

    private static String constant3() {
        Linkage cell = (Linkage)Linkage.cells.get(4);
        if (cell == null) {
            try {
                cell = Linkage.keep(4, Linkage.constant(Il1I1.bootstrap(), MethodHandles.lookup(), "", String.class, ""), null);
            }
            catch (LinkageError linkageError) {
                cell = Linkage.keep(4, null, linkageError);
            }
        }
        return (String)cell.get();
    }

    private static String constant4() {
        Linkage cell = (Linkage)Linkage.cells.get(5);
        if (cell == null) {
            try {
                cell = Linkage.keep(5, Linkage.constant(Il1I1.bootstrap(), MethodHandles.lookup(), "", String.class, ""), null);
            }
            catch (LinkageError linkageError) {
                cell = Linkage.keep(5, null, linkageError);
            }
        }
        return (String)cell.get();
    }

    private static String constant5() {
        Linkage cell = (Linkage)Linkage.cells.get(6);
        if (cell == null) {
            try {
                cell = Linkage.keep(6, Linkage.constant(Il1I1.bootstrap(), MethodHandles.lookup(), "", String.class, ""), null);
            }
            catch (LinkageError linkageError) {
                cell = Linkage.keep(6, null, linkageError);
            }
        }
        return (String)cell.get();
    }

    private static String constant6() {
        Linkage cell = (Linkage)Linkage.cells.get(7);
        if (cell == null) {
            try {
                cell = Linkage.keep(7, Linkage.constant(Il1I1.bootstrap(), MethodHandles.lookup(), "", String.class, ""), null);
            }
            catch (LinkageError linkageError) {
                cell = Linkage.keep(7, null, linkageError);
            }
        }
        return (String)cell.get();
    }

    private static String constant7() {
        Linkage cell = (Linkage)Linkage.cells.get(8);
        if (cell == null) {
            try {
                cell = Linkage.keep(8, Linkage.constant(Il1I1.bootstrap(), MethodHandles.lookup(), "", String.class, ""), null);
            }
            catch (LinkageError linkageError) {
                cell = Linkage.keep(8, null, linkageError);
            }
        }
        return (String)cell.get();
    }

    private static String constant8() {
        Linkage cell = (Linkage)Linkage.cells.get(9);
        if (cell == null) {
            try {
                cell = Linkage.keep(9, Linkage.constant(Il1I1.bootstrap(), MethodHandles.lookup(), "", String.class, ""), null);
            }
            catch (LinkageError linkageError) {
                cell = Linkage.keep(9, null, linkageError);
            }
        }
        return (String)cell.get();
    }

    private static String constant9() {
        Linkage cell = (Linkage)Linkage.cells.get(10);
        if (cell == null) {
            try {
                cell = Linkage.keep(10, Linkage.constant(Il1I1.bootstrap(), MethodHandles.lookup(), "", String.class, ""), null);
            }
            catch (LinkageError linkageError) {
                cell = Linkage.keep(10, null, linkageError);
            }
        }
        return (String)cell.get();
    }

    private static String constant10() {
        Linkage cell = (Linkage)Linkage.cells.get(11);
        if (cell == null) {
            try {
                cell = Linkage.keep(11, Linkage.constant(Il1I1.bootstrap(), MethodHandles.lookup(), "", String.class, ""), null);
            }
            catch (LinkageError linkageError) {
                cell = Linkage.keep(11, null, linkageError);
            }
        }
        return (String)cell.get();
    }

    private static String constant11() {
        Linkage cell = (Linkage)Linkage.cells.get(12);
        if (cell == null) {
            try {
                cell = Linkage.keep(12, Linkage.constant(Il1I1.bootstrap(), MethodHandles.lookup(), "", String.class, ""), null);
            }
            catch (LinkageError linkageError) {
                cell = Linkage.keep(12, null, linkageError);
            }
        }
        return (String)cell.get();
    }

    private static String constant12() {
        Linkage cell = (Linkage)Linkage.cells.get(13);
        if (cell == null) {
            try {
                cell = Linkage.keep(13, Linkage.constant(Il1I1.bootstrap(), MethodHandles.lookup(), "", String.class, ""), null);
            }
            catch (LinkageError linkageError) {
                cell = Linkage.keep(13, null, linkageError);
            }
        }
        return (String)cell.get();
    }

    private static String constant13() {
        Linkage cell = (Linkage)Linkage.cells.get(14);
        if (cell == null) {
            try {
                cell = Linkage.keep(14, Linkage.constant(Il1I1.bootstrap(), MethodHandles.lookup(), "", String.class, ""), null);
            }
            catch (LinkageError linkageError) {
                cell = Linkage.keep(14, null, linkageError);
            }
        }
        return (String)cell.get();
    }

    /**
     * Supplies the namespace half of every cue id built in play.
     */
    private static String constant14() {
        Linkage cell = (Linkage)Linkage.cells.get(15);
        if (cell == null) {
            try {
                cell = Linkage.keep(15, Linkage.constant(Il1I1.bootstrap(), MethodHandles.lookup(), "", String.class, ""), null);
            }
            catch (LinkageError linkageError) {
                cell = Linkage.keep(15, null, linkageError);
            }
        }
        return (String)cell.get();
    }

    /**
     * Supplies the path prefix placed before every cue name in play.
     */
    private static String constant15() {
        Linkage cell = (Linkage)Linkage.cells.get(16);
        if (cell == null) {
            try {
                cell = Linkage.keep(16, Linkage.constant(Il1I1.bootstrap(), MethodHandles.lookup(), "", String.class, ""), null);
            }
            catch (LinkageError linkageError) {
                cell = Linkage.keep(16, null, linkageError);
            }
        }
        return (String)cell.get();
    }

    // Lazily resolved constants and handles; a failure is cached and rethrown on every access.
    private static final class Linkage {
        /**
         * Seventeen slots: index 1 for the bootstrap handle, 0 and 2 to 16 for the sixteen
         * constant accessors.
         */
        static final AtomicReferenceArray cells = new AtomicReferenceArray(17);
        final Object value;
        final LinkageError error;

        Linkage(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        /**
         * compareAndSet only fills an empty slot, so when two threads resolve at once the loser's
         * result is dropped. Both then return whichever cell was stored first.
         */
        static Linkage keep(int n, Object object, LinkageError linkageError) {
            cells.compareAndSet(n, null, new Linkage(object, linkageError));
            return (Linkage)cells.get(n);
        }

        /**
         * A cached failure is thrown again on each access rather than retrying resolution.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Invokes the bootstrap and accepts only a CallSite whose target type equals the third
         * argument. Anything else becomes ClassCastException or WrongMethodTypeException, wrapped
         * in BootstrapMethodError.
         */
        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            try {
                Object object = methodHandle.invokeWithArguments(objectArray);
                if (!(object instanceof CallSite)) throw new ClassCastException();
                if (((CallSite)object).getTarget().type().equals(objectArray[2])) return object;
                throw new WrongMethodTypeException();
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires at least two bootstrap parameters with Lookup first. The result is passed
         * through an identity handle for the class in the third argument, which converts it to
         * that type or fails. Errors propagate unchanged and any other throwable is wrapped in
         * BootstrapMethodError.
         */
        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                if (methodHandle.type().parameterCount() < 2) throw new BootstrapMethodError();
                if (methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class)objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * A LinkageError cause is returned as is. Otherwise IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException map to the matching Error, and anything
         * else to IncompatibleClassChangeError. The new error's cause is the original cause, or
         * the exception itself when it has none.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) return (LinkageError)reflectiveOperationException.getCause();
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            linkageError.initCause(reflectiveOperationException.getCause() != null ? reflectiveOperationException.getCause() : reflectiveOperationException);
            return linkageError;
        }

        /**
         * The unchecked cast to T lets a checked throwable escape without a throws clause. The
         * RuntimeException return type lets callers write throw rethrow(t) so the compiler sees
         * the branch end.
         */
        static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
            throw (T)throwable;
        }
    }
}
