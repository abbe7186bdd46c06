/*
 * Decides whether a removal, a non-positive health value or an oversized or bypassing damage hit
 * on an entity near a boss came from outside code, and reacts to it. The three check methods
 * filter the event and pass it to report, which picks the nearest registered boss within RANGE and
 * walks the stack for the first frame that is not on the trusted list. If that frame is foreign,
 * report logs it, calls Detonator.onBlast and returns whether the entity sits near the lift point.
 * The text methods supply the strings, each computed once through Hlc and cached in a Linkage
 * slot.
 */
package cyou.rimuru.mrityu.boss;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import cyou.rimuru.mrityu.tamper.TamperCheck;
import cyou.rimuru.mrityu.tamper.TamperLoader;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_8111;

public final class EntityGuard {

    /**
     * Search radius around a boss; report compares squared distances, so this acts as 9216.
     */
    public static final double RANGE = 96.0;

    /**
     * Damage at or above one million counts as suspect even without a bypass tag.
     */
    private static final float DAMAGE_LIMIT = 1.0e6f;
    /**
     * Class references are retained so findCaller can read each frame's declaring class.
     */
    private static final StackWalker WALKER = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE);

    /**
     * Counts reports that got past every filter; it is only incremented.
     */
    private static int hits;
    /**
     * Set for the length of a report so that any check reached again during it returns false
     * instead of reporting again.
     */
    private static boolean busy;

    private EntityGuard() {
    }

    public static boolean checkRemoval(class_1297 entity, class_1297.class_5529 reason) {
        // Only two removal reasons are examined; every other reason returns false at once.
        if (reason != class_1297.class_5529.field_26998 && reason != class_1297.class_5529.field_26999) {
            return false;
        }
        return report(entity, text1() + reason.name().toLowerCase(Locale.ROOT) + text0());
    }

    public static boolean checkNonPositiveHealth(class_1309 entity, float health) {
        // Zero counts as non-positive, so a health of exactly 0 is reported as well as negative
        // values.
        if (health > 0.0F) {
            return false;
        }
        return report(entity, text2() + health);
    }

    public static boolean checkDamage(class_1309 entity, class_1282 source, float amount) {
        // A hit bearing either of the two tags is always examined; an untagged hit only from
        // DAMAGE_LIMIT upward, e.g. 2e6 is examined and 999999 is not.
        boolean bypass = source.method_49708(class_8111.field_44869) || source.method_49708(class_8111.field_42347);
        if (!bypass && amount < DAMAGE_LIMIT) {
            return false;
        }
        return report(entity, text3() + amount);
    }

    /**
     * Returns true only when every filter passes and the entity lies close to the lift point; each
     * earlier exit returns false, which callers get as "no action".
     */
    private static boolean report(class_1297 entity, String detail) {
        if (busy) {
            return false;
        }
        if (!(entity.method_37908() instanceof class_3218 world)) {
            return false;
        }
        // Reporting proceeds only when method_18854 on the world's server returns true; otherwise
        // nothing is reported.
        if (!world.method_8503().method_18854()) {
            return false;
        }

        BossMonster ward = null;
        // Starting from RANGE squared means a boss farther than 96 units can never be chosen, and
        // ties keep the first boss found.
        double nearest = RANGE * RANGE;
        for (BossMonster candidate : BossRegistry.bossesIn(world)) {
            double distance = candidate.getPosition().method_1025(entity.method_19538());
            if (distance < nearest) {
                nearest = distance;
                ward = candidate;
            }
        }
        if (ward == null) {
            return false;
        }

        // A null result means no untrusted caller was found or it belongs to the victim's own
        // hierarchy, so nothing is reported.
        Class<?> cause = findCaller(entity.getClass());
        if (cause == null) {
            return false;
        }

        busy = true;
        try {
            hits++;
            new StringBuilder().append(cause.getName()).append(text4()).append(detail).toString();
            TamperWatch.LOGGER.info(text5(),
                    cause.getName(), entity.method_5864().method_5882(), detail);
            // The blast is keyed to the chosen boss and placed at the entity's position, not the
            // boss's.
            Detonator.onBlast(ward, world, entity.method_19538());

            class_243 nucleus = Detonator.liftOrigin(ward.getPosition());
            double enforce = 16.0;
            // The 16-unit test is squared: an entity 10 units from the lift point gives 100 < 256
            // and true, one 20 units away gives 400 and false.
            return entity.method_19538().method_1025(nucleus) < enforce * enforce;
        } finally {
            // Cleared in finally so a failure in logging or the blast does not leave every later
            // check disabled.
            busy = false;
        }
    }

    /**
     * Only the first untrusted frame is judged; if that frame is excluded by isForeign the result
     * is null even when a foreign class sits deeper in the stack.
     */
    static Class<?> findCaller(Class<?> victim) {
        return WALKER.walk(frames -> frames.map(StackWalker.StackFrame::getDeclaringClass)
                .filter(type -> !isTrustedFrame(type))
                .findFirst()
                .filter(type -> isForeign(type, victim))
                .orElse(null));
    }

    /**
     * Returns true only when TamperCheck names a foreign caller; that caller is reported through
     * TamperWatch.trespass.
     */
    static boolean reportTamper(String detail) {
        Class<?> caller = TamperCheck.findForeignCaller();
        if (caller == null) {
            return false;
        }
        // A hidden class is reported under its nest host's name, since a hidden class has no
        // stable name of its own.
        TamperWatch.trespass(detail + text6() + (caller.isHidden() ? caller.getNestHost() : caller).getName());
        return true;
    }

    /**
     * Returns false only while TamperLoader's instance is active; otherwise it returns true
     * whether or not a foreign caller was found and reported.
     */
    public static boolean reportIfTampered(String detail) {
        if (TamperLoader.instance.isActive()) {
            return false;
        }
        Class<?> caller = TamperCheck.findForeignCaller();
        if (caller != null) {
            TamperWatch.trespass(detail + text7() + (caller.isHidden() ? caller.getNestHost() : caller).getName());
        }
        return true;
    }

    /**
     * Frames from this class, ReviveMob, two name prefixes and the four listed entity classes are
     * skipped while searching for the caller; the class checks are exact matches, so subclasses
     * are not skipped here.
     */
    private static boolean isTrustedFrame(Class<?> type) {
        String pkg = type.getName();
        return type == EntityGuard.class
                || type == ReviveMob.class
                || pkg.startsWith(text8())
                || pkg.startsWith(text9())
                || type == class_1297.class
                || type == class_1309.class
                || type == class_1657.class
                || type == class_3222.class;
    }

    /**
     * A caller under any of the ten prefixes is never foreign; otherwise it is foreign unless it
     * is the victim's class or one of its supertypes, so code inherited by the victim is not
     * blamed.
     */
    private static boolean isForeign(Class<?> type, Class<?> victim) {
        String pkg = type.getName();
        if (pkg.startsWith(text10()) || pkg.startsWith(text11()) || pkg.startsWith(text12())
                || pkg.startsWith(text13()) || pkg.startsWith(text14()) || pkg.startsWith(text15())
                || pkg.startsWith(text16()) || pkg.startsWith(text17()) || pkg.startsWith(text18())
                || pkg.startsWith(text19())) {
            return false;
        }
        return !type.isAssignableFrom(victim);
    }

    // Decodes a constant keyed by the looking-up class and the constant's name.
    private static Object Hlc(MethodHandles.Lookup lookup, String name, Class data, String value) {
        // The seed mixes the lookup class name and the constant name, so the same encoded text
        // yields different results under another class or name.
        int mask = lookup.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0x9CB4C5E2;
        char[] chars = value.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            // Each character is XORed with bits 16 and up of a linear congruential sequence
            // (multiplier 1103515245, increment 12345) that advances once per character.
            mask = mask * 1103515245 + 12345;
            chars[index] ^= mask >>> 16;
        }
        if (data == long.class) {
            // A long is built from the first four characters, 16 bits each, highest first; an int,
            // below, from the first two.
            return ((long) chars[0] << 48) | ((long) chars[1] << 32) | ((long) chars[2] << 16) | (long) chars[3];
        }
        if (data == int.class) {
            return (chars[0] << 16) | chars[1];
        }
        // Strings are interned, so equal results share one instance.
        return new String(chars).intern();
    }

    /**
     * Each text method follows one pattern: read its slot, and if it is empty compute the constant
     * through bootstrap and store the value, or the LinkageError, so later calls return the same
     * value or throw the same error.
     */
    private static String text0() {
        Linkage ready = Linkage.cells.get(0);
        if (ready == null) {
            try {
                ready = Linkage.keep(0, Linkage.constant(bootstrap(), MethodHandles.lookup(), "", String.class, ""),
                        null);
            } catch (LinkageError failed) {
                ready = Linkage.keep(0, null, failed);
            }
        }
        return (String) ready.get();
    }

    /**
     * Slot 1 holds the method handle for Hlc; a reflective failure is turned into a LinkageError
     * and stored, so every text method fails the same way after it.
     */
    private static MethodHandle bootstrap() {
        Linkage ready = Linkage.cells.get(1);
        if (ready == null) {
            try {
                ready = Linkage.keep(1, MethodHandles.lookup().findStatic(EntityGuard.class, "Hlc", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException failed) {
                ready = Linkage.keep(1, null, Linkage.failure(failed));
            } catch (LinkageError failed) {
                ready = Linkage.keep(1, null, failed);
            }
        }
        return (MethodHandle) ready.get();
    }

    /**
     * Must match Hlc's parameters exactly, or findStatic fails and every text lookup fails with
     * it.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, Class.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Same pattern as text0, using slot 2.
     */
    private static String text1() {
        Linkage ready = Linkage.cells.get(2);
        if (ready == null) {
            try {
                ready = Linkage.keep(2, Linkage.constant(bootstrap(), MethodHandles.lookup(), "", String.class, ""),
                        null);
            } catch (LinkageError failed) {
                ready = Linkage.keep(2, null, failed);
            }
        }
        return (String) ready.get();
    }

    private static String text2() {
        Linkage ready = Linkage.cells.get(3);
        if (ready == null) {
            try {
                ready = Linkage.keep(3, Linkage.constant(bootstrap(), MethodHandles.lookup(), "", String.class, ""),
                        null);
            } catch (LinkageError failed) {
                ready = Linkage.keep(3, null, failed);
            }
        }
        return (String) ready.get();
    }

    /**
     * Slot 4; its result prefixes the damage amount in checkDamage.
     */
    private static String text3() {
        Linkage ready = Linkage.cells.get(4);
        if (ready == null) {
            try {
                ready = Linkage.keep(4, Linkage.constant(bootstrap(), MethodHandles.lookup(), "", String.class, ""),
                        null);
            } catch (LinkageError failed) {
                ready = Linkage.keep(4, null, failed);
            }
        }
        return (String) ready.get();
    }

    private static String text4() {
        Linkage ready = Linkage.cells.get(5);
        if (ready == null) {
            try {
                ready = Linkage.keep(5, Linkage.constant(bootstrap(), MethodHandles.lookup(), "", String.class, ""),
                        null);
            } catch (LinkageError failed) {
                ready = Linkage.keep(5, null, failed);
            }
        }
        return (String) ready.get();
    }

    private static String text5() {
        Linkage ready = Linkage.cells.get(6);
        if (ready == null) {
            try {
                ready = Linkage.keep(6, Linkage.constant(bootstrap(), MethodHandles.lookup(), "", String.class, ""),
                        null);
            } catch (LinkageError failed) {
                ready = Linkage.keep(6, null, failed);
            }
        }
        return (String) ready.get();
    }

    /**
     * Slot 7; joins the detail and the caller's name in reportTamper.
     */
    private static String text6() {
        Linkage ready = Linkage.cells.get(7);
        if (ready == null) {
            try {
                ready = Linkage.keep(7, Linkage.constant(bootstrap(), MethodHandles.lookup(), "", String.class, ""),
                        null);
            } catch (LinkageError failed) {
                ready = Linkage.keep(7, null, failed);
            }
        }
        return (String) ready.get();
    }

    private static String text7() {
        Linkage ready = Linkage.cells.get(8);
        if (ready == null) {
            try {
                ready = Linkage.keep(8, Linkage.constant(bootstrap(), MethodHandles.lookup(), "", String.class, ""),
                        null);
            } catch (LinkageError failed) {
                ready = Linkage.keep(8, null, failed);
            }
        }
        return (String) ready.get();
    }

    /**
     * Slots 9 and 10 hold the two trusted prefixes used by isTrustedFrame.
     */
    private static String text8() {
        Linkage ready = Linkage.cells.get(9);
        if (ready == null) {
            try {
                ready = Linkage.keep(9, Linkage.constant(bootstrap(), MethodHandles.lookup(), "", String.class, ""),
                        null);
            } catch (LinkageError failed) {
                ready = Linkage.keep(9, null, failed);
            }
        }
        return (String) ready.get();
    }

    private static String text9() {
        Linkage ready = Linkage.cells.get(10);
        if (ready == null) {
            try {
                ready = Linkage.keep(10, Linkage.constant(bootstrap(), MethodHandles.lookup(), "", String.class, ""),
                        null);
            } catch (LinkageError failed) {
                ready = Linkage.keep(10, null, failed);
            }
        }
        return (String) ready.get();
    }

    /**
     * Slots 11 to 20 hold the ten prefixes that isForeign treats as never foreign.
     */
    private static String text10() {
        Linkage ready = Linkage.cells.get(11);
        if (ready == null) {
            try {
                ready = Linkage.keep(11, Linkage.constant(bootstrap(), MethodHandles.lookup(), "", String.class, ""),
                        null);
            } catch (LinkageError failed) {
                ready = Linkage.keep(11, null, failed);
            }
        }
        return (String) ready.get();
    }

    private static String text11() {
        Linkage ready = Linkage.cells.get(12);
        if (ready == null) {
            try {
                ready = Linkage.keep(12, Linkage.constant(bootstrap(), MethodHandles.lookup(), "", String.class, ""),
                        null);
            } catch (LinkageError failed) {
                ready = Linkage.keep(12, null, failed);
            }
        }
        return (String) ready.get();
    }

    private static String text12() {
        Linkage ready = Linkage.cells.get(13);
        if (ready == null) {
            try {
                ready = Linkage.keep(13, Linkage.constant(bootstrap(), MethodHandles.lookup(), "", String.class, ""),
                        null);
            } catch (LinkageError failed) {
                ready = Linkage.keep(13, null, failed);
            }
        }
        return (String) ready.get();
    }

    private static String text13() {
        Linkage ready = Linkage.cells.get(14);
        if (ready == null) {
            try {
                ready = Linkage.keep(14, Linkage.constant(bootstrap(), MethodHandles.lookup(), "", String.class, ""),
                        null);
            } catch (LinkageError failed) {
                ready = Linkage.keep(14, null, failed);
            }
        }
        return (String) ready.get();
    }

    private static String text14() {
        Linkage ready = Linkage.cells.get(15);
        if (ready == null) {
            try {
                ready = Linkage.keep(15, Linkage.constant(bootstrap(), MethodHandles.lookup(), "", String.class, ""),
                        null);
            } catch (LinkageError failed) {
                ready = Linkage.keep(15, null, failed);
            }
        }
        return (String) ready.get();
    }

    private static String text15() {
        Linkage ready = Linkage.cells.get(16);
        if (ready == null) {
            try {
                ready = Linkage.keep(16, Linkage.constant(bootstrap(), MethodHandles.lookup(), "", String.class, ""),
                        null);
            } catch (LinkageError failed) {
                ready = Linkage.keep(16, null, failed);
            }
        }
        return (String) ready.get();
    }

    private static String text16() {
        Linkage ready = Linkage.cells.get(17);
        if (ready == null) {
            try {
                ready = Linkage.keep(17, Linkage.constant(bootstrap(), MethodHandles.lookup(), "", String.class, ""),
                        null);
            } catch (LinkageError failed) {
                ready = Linkage.keep(17, null, failed);
            }
        }
        return (String) ready.get();
    }

    private static String text17() {
        Linkage ready = Linkage.cells.get(18);
        if (ready == null) {
            try {
                ready = Linkage.keep(18, Linkage.constant(bootstrap(), MethodHandles.lookup(), "", String.class, ""),
                        null);
            } catch (LinkageError failed) {
                ready = Linkage.keep(18, null, failed);
            }
        }
        return (String) ready.get();
    }

    private static String text18() {
        Linkage ready = Linkage.cells.get(19);
        if (ready == null) {
            try {
                ready = Linkage.keep(19, Linkage.constant(bootstrap(), MethodHandles.lookup(), "", String.class, ""),
                        null);
            } catch (LinkageError failed) {
                ready = Linkage.keep(19, null, failed);
            }
        }
        return (String) ready.get();
    }

    /**
     * Slot 20 is the last of the 21 slots in cells.
     */
    private static String text19() {
        Linkage ready = Linkage.cells.get(20);
        if (ready == null) {
            try {
                ready = Linkage.keep(20, Linkage.constant(bootstrap(), MethodHandles.lookup(), "", String.class, ""),
                        null);
            } catch (LinkageError failed) {
                ready = Linkage.keep(20, null, failed);
            }
        }
        return (String) ready.get();
    }

    /**
     * One cached outcome per slot: either a value or a LinkageError, never replaced once set.
     */
    private static final class Linkage {
        /**
         * 21 slots: the bootstrap handle in slot 1 and the twenty text constants in the rest.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(21);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps the first stored outcome, and the read-back returns that one, so
         * threads racing on a slot all see the same result.
         */
        static Linkage keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new Linkage(value, error));
            return cells.get(slot);
        }

        /**
         * A stored error is thrown again on every read rather than retried.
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
            } catch (Throwable failed) {
                throw new BootstrapMethodError(failed);
            }
        }

        /**
         * The bootstrap must take a Lookup first and at least two parameters; its result is passed
         * through an identity handle of the requested type, so a result of the wrong type fails as
         * a cast error wrapped in BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2])
                        .invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable failed) {
                throw new BootstrapMethodError(failed);
            }
        }

        /**
         * An existing LinkageError cause is returned as it is; otherwise the exception type picks
         * the error (access, missing method, missing field, or a general class-change error) and
         * the original cause is kept.
         */
        static LinkageError failure(ReflectiveOperationException failed) {
            if (failed.getCause() instanceof LinkageError) {
                return (LinkageError) failed.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(failed.getMessage());
            if (failed instanceof IllegalAccessException) {
                error = new IllegalAccessError(failed.getMessage());
            }
            if (failed instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(failed.getMessage());
            }
            if (failed instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(failed.getMessage());
            }
            error.initCause(failed.getCause() == null ? failed : failed.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable failure) throws T {
            throw (T) failure;
        }
    }
}
