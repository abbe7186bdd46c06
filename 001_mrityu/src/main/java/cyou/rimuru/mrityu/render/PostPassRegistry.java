/*
 * Collects post-processing passes into an immediate list and a deferred list, accepting a program
 * only when its name starts with one of three accepted prefixes and warning once per rejected
 * name. Each tick clears both lists together with the attack-proximity and god-ray state, then
 * lets PassRenderer refill them from the camera position while the cloud gate or boss state is
 * active. The accepted prefixes and the log text come from private accessors that resolve each
 * string once through a method handle to decodeConstant. Each accessor caches its string, or the
 * linkage error it hit, in a shared atomic array.
 */
package cyou.rimuru.mrityu.render;

import cyou.rimuru.mrityu.MrityuDemo;
import cyou.rimuru.mrityu.client.boss.BossState;
import cyou.rimuru.rimulib.client.render.PostPass;
import cyou.rimuru.rimulib.client.render.Uniforms;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

/** Registry of the active post-processing passes, kept in an immediate and a deferred list. */
public final class PostPassRegistry {
    /**
     * Shared, unsynchronized static lists that tick rebuilds each time, so anything added between
     * ticks only lasts until the next reset.
     */
    private static final List<PostPass> passes = new ArrayList<>();
    private static final List<PostPass> deferredPasses = new ArrayList<>();

    // Programs that have already been warned about, so each one is logged only once.
    private static final Set<String> warnedPrograms = new HashSet<>();

    private PostPassRegistry() {
    }

    /**
     * Shorthand for an immediate (non-deferred) pass.
     */
    public static void register(String program, Consumer<Uniforms> setup) {
        addPass(program, false, setup);
    }

    /**
     * The prefix check runs before the add, so a rejected or null program never reaches either
     * list and only produces a one-time warning.
     */
    public static void addPass(String program, boolean deferred, Consumer<Uniforms> setup) {
        // Only programs with one of the accepted prefixes are recorded; anything else is warned about and skipped.
        if (program == null || !(program.startsWith(constantString0())
                || program.startsWith(constantString1())
                || program.startsWith(constantString2()))) {
            warnUnsupported(program, constantString3());
            return;
        }
        (deferred ? deferredPasses : passes).add(new PostPass(program, setup));
    }

    /**
     * Each configured pass goes back through addPass, so the prefix filter also applies to
     * configured lists, and all of them land in the list that the deferred argument selects.
     */
    public static void addPasses(List<PostPass> configuredPasses, boolean deferred) {
        for (PostPass configuredPass : configuredPasses) {
            addPass(configuredPass.program(), deferred, configuredPass.setup());
        }
    }

    /** Logs a warning for the given program, at most once per program. */
    public static void warnUnsupported(String program, String detail) {
        // Set.add returns false for a name already seen, which suppresses repeats; String.valueOf
        // makes a null program count under the text "null". warnedPrograms is never cleared by
        // reset, so a name stays silent across ticks.
        if (warnedPrograms.add(String.valueOf(program))) {
            MrityuDemo.LOGGER.warn(constantString4(), new Object[]{program, detail});
        }
    }

    /** Rebuilds the active pass lists; the pass renderer only runs while the cloud gate or the boss state is active. */
    public static void tick() {
        // Clearing comes first so passes from the previous tick never survive; if neither gate is
        // active, the lists stay empty and hasPasses depends only on GodRayConfig.
        reset();
        if (CloudGate.isActive() || BossState.isActive()) {
            PassRenderer.update(CameraState.getPosition());
        }
    }

    /** Clears the active passes together with the attack proximity and god-ray state. */
    static void reset() {
        // Passes, attack proximity and god rays are all cleared together, so PassRenderer.update
        // always starts each frame from an empty state.
        passes.clear();
        deferredPasses.clear();
        AttackProximity.reset();
        GodRayConfig.reset();
    }

    public static boolean hasPasses() {
        return !passes.isEmpty() || !deferredPasses.isEmpty() || GodRayConfig.isActive();
    }

    /**
     * Returns the live list rather than a copy, so callers see later registrations and must not
     * modify it.
     */
    static List<PostPass> getPasses() {
        return passes;
    }

    static List<PostPass> getDeferredPasses() {
        return deferredPasses;
    }

    /**
     * Slot 1 caches the handle to decodeConstant. A reflective failure is converted into a
     * LinkageError and stored, so every later call rethrows that same error instead of retrying.
     */
    private static MethodHandle constantHandle() {
        LinkageCell linkage = LinkageCell.cells.get(1);
        if (linkage == null) {
            try {
                linkage = LinkageCell.keep(1,
                        MethodHandles.lookup().findStatic(PostPassRegistry.class, "decodeConstant", constantType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linkage = LinkageCell.keep(1, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                linkage = LinkageCell.keep(1, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType constantType() {
        // The order Lookup, name, type, value matches the decodeConstant signature that findStatic
        // looks up.
        Class<?>[] classes0 = { MethodHandles.Lookup.class, String.class, Class.class, String.class };
        return MethodType.methodType(Object.class, classes0);
    }

    private static Object decodeConstant(MethodHandles.Lookup lookup, String name, Class type, String value) {
        // Precedence makes this (classNameHash * 31 + nameHash) ^ mask, so the result depends on
        // the looking-up class's name and on the name argument.
        int key = lookup.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0xb4f7d0eb;
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // One linear congruential step per character; each character is XORed with the upper
            // bits of the running key, so output depends on both position and seed.
            key = key * 1103515245 + 12345;
            chars[i] ^= key >>> 16;
        }
        // The long form packs four 16-bit chars from high to low and needs at least four chars;
        // the int form needs two.
        if (type == long.class) return (long) chars[0] << 48 | (long) chars[1] << 32
                | (long) chars[2] << 16 | chars[3];
        if (type == int.class) return chars[0] << 16 | chars[1];
        // Interning lets repeated decodes of equal text share one String instance.
        return new String(chars).intern();
    }

    /**
     * Slot 0; if two threads race, keep's compareAndSet keeps the first cell stored and both
     * threads return it.
     */
    private static String constantString0() {
        LinkageCell linkage = LinkageCell.cells.get(0);
        if (linkage == null) {
            try {
                // The third argument, String.class, becomes args[2] in constant and fixes the type
                // the result is cast to.
                linkage = LinkageCell.keep(0, LinkageCell.constant(constantHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linkage = LinkageCell.keep(0, null, error);
            }
        }
        return (String) linkage.get();
    }

    /**
     * Same lazy pattern as constantString0, using slot 2.
     */
    private static String constantString1() {
        LinkageCell linkage = LinkageCell.cells.get(2);
        if (linkage == null) {
            try {
                linkage = LinkageCell.keep(2, LinkageCell.constant(constantHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linkage = LinkageCell.keep(2, null, error);
            }
        }
        return (String) linkage.get();
    }

    /**
     * Same pattern, slot 3.
     */
    private static String constantString2() {
        LinkageCell linkage = LinkageCell.cells.get(3);
        if (linkage == null) {
            try {
                linkage = LinkageCell.keep(3, LinkageCell.constant(constantHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linkage = LinkageCell.keep(3, null, error);
            }
        }
        return (String) linkage.get();
    }

    /**
     * Same pattern, slot 4; supplies the warning detail for rejected programs.
     */
    private static String constantString3() {
        LinkageCell linkage = LinkageCell.cells.get(4);
        if (linkage == null) {
            try {
                linkage = LinkageCell.keep(4, LinkageCell.constant(constantHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linkage = LinkageCell.keep(4, null, error);
            }
        }
        return (String) linkage.get();
    }

    /**
     * Same pattern, slot 5; supplies the log format string for warnUnsupported.
     */
    private static String constantString4() {
        LinkageCell linkage = LinkageCell.cells.get(5);
        if (linkage == null) {
            try {
                linkage = LinkageCell.keep(5, LinkageCell.constant(constantHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linkage = LinkageCell.keep(5, null, error);
            }
        }
        return (String) linkage.get();
    }

    /**
     * Immutable holder for either a resolved value or the error that resolving it raised.
     */
    private static final class LinkageCell {
        /**
         * Six slots: indices 0 and 2–5 hold strings, index 1 holds the decoder handle.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(6);
        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Publishes only if the slot is still empty, then rereads it, so the earliest stored
         * result wins.
         */
        static LinkageCell keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new LinkageCell(value, error));
            return cells.get(index);
        }

        /**
         * A cached failure is rethrown on every access, so a broken constant fails the same way
         * each time.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes a bootstrap and requires a CallSite whose target type equals args[2]. Errors
         * pass through unchanged; any other throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a bootstrap whose first parameter is a Lookup, then passes its result through
         * an identity handle of type args[2], which casts it to that class.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * A LinkageError cause is returned as is; otherwise the later instanceof checks override
         * the default IncompatibleClassChangeError. The cause is the original cause, or the
         * exception itself when there is none.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(error.getMessage());
            }
            linkageError.initCause(error.getCause() == null ? error : error.getCause());
            return linkageError;
        }

        /**
         * The unchecked cast lets a checked throwable be thrown without declaring it; the method
         * never returns normally.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
