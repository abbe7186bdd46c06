package cyou.rimuru.mrityu.Il1lI;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import cyou.rimuru.mrityu.boss.attack.AttackBuilder;
import cyou.rimuru.mrityu.boss.attack.AttackSink;
import cyou.rimuru.mrityu.render.AttackContext;
import cyou.rimuru.mrityu.render.AttackLink;
import cyou.rimuru.mrityu.render.AttackLinks;
import cyou.rimuru.mrityu.render.HudRenderer;
import cyou.rimuru.mrityu.render.LinkTarget;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Looks up an {@link AttackLink} by id, falling back to {@link AttackLink#NONE}, and calls the hooks of an
 * {@link AttackContext} instance, reporting what they throw.
 */
public final class II11 {
    /**
     * The registry's logger.
     */
    static final Logger LOGGER = LoggerFactory.getLogger(loggerName());
    /**
     * Maps an id to its entry.
     */
    private static Map<Integer, AttackLink> registry;
    /**
     * The ids whose hooks have thrown at least once: each is reported once and then
     * reads as {@link AttackLink#NONE}.
     */
    private static final Set<Integer> missing = new HashSet<>();
    /**
     * The instance whose hook is running, or {@code null}.
     */
    private static AttackContext current;

    private II11() {
    }

    /**
     * The registry, built on first read; logs its size once built.
     *
     * @return the registry
     */
    private static Map<Integer, AttackLink> registry() {
        if (registry == null) {
            LinkTarget builder = new LinkTarget();
            AttackLinks.registerAll(builder);
            registry = builder.links;
            LOGGER.info(registryLoadedMessage(), registry.size());
        }
        return registry;
    }

    /**
     * The entry under {@code i}, or {@link AttackLink#NONE} for an id with none or one that has
     * already thrown.
     *
     * @param i the id
     * @return the entry
     */
    public static AttackLink get(int i) {
        if (missing.contains(i)) {
            return AttackLink.NONE;
        }
        AttackLink link = registry().get(i);
        return link == null ? AttackLink.NONE : link;
    }

    /**
     * Reports a throw from the entry under {@code i}, once.
     *
     * @param i the id
     * @param e what it threw
     */
    static void reportError(int i, Throwable e) {
        if (missing.add(i)) {
            AttackBuilder builder = AttackSink.fromId(i);
            LOGGER.error(missingMessage(), builder == null ? i : builder.key, e);
        }
    }

    /**
     * Calls the entry's {@code init} hook with the instance.
     *
     * @param context the instance
     */
    public static void runInit(AttackContext context) {
        current = context;
        try {
            context.link.init(context);
        } catch (RuntimeException e) {
            reportError(context.attack.id, e);
        } finally {
            current = null;
        }
    }

    /**
     * Calls the entry's {@code render} hook with the instance.
     *
     * @param context the instance
     */
    public static void runTick(AttackContext context) {
        current = context;
        try {
            context.link.render(context);
        } catch (RuntimeException e) {
            reportError(context.attack.id, e);
        } finally {
            current = null;
        }
    }

    /**
     * Calls the entry's {@code renderOverlay} hook with the instance and {@code hud}.
     *
     * @param context the instance
     * @param hud the argument passed on
     */
    public static void runWith(AttackContext context, HudRenderer hud) {
        current = context;
        try {
            context.link.renderOverlay(context, hud);
        } catch (RuntimeException e) {
            reportError(context.attack.id, e);
        } finally {
            current = null;
        }
    }

    /**
     * Reads {@link AttackLink#getDuration()}, falling back to {@code 20} if it throws.
     *
     * @param link the entry
     * @return its value
     */
    public static int tickRate(AttackLink link) {
        try {
            return link.getDuration();
        } catch (RuntimeException e) {
            return 20;
        }
    }

    /**
     * String constant bootstrap: unmasks {@code str} with a key derived from the caller and {@code encoded}.
     */
    private static Object UIR(MethodHandles.Lookup lookup, String encoded, Class type, String str) {
        int key = lookup.lookupClass().getName().hashCode() * 31 + encoded.hashCode();
        key ^= 0xB8BAFA7C;
        char[] chars = str.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            key = key * 1103515245 + 12345;
            chars[i] ^= key >>> 16;
        }
        if (type == long.class) {
            return ((long) chars[0] << 48) | ((long) chars[1] << 32) | ((long) chars[2] << 16) | chars[3];
        }
        if (type == int.class) {
            return (chars[0] << 16) | chars[1];
        }
        return new String(chars).intern();
    }

    private static String loggerName() {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.constant(bootstrap(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        return (String) linked.get();
    }

    private static MethodHandle bootstrap() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(II11.class, "UIR", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{
                MethodHandles.Lookup.class,
                String.class,
                Class.class,
                String.class
        });
    }

    private static String registryLoadedMessage() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.constant(bootstrap(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String missingMessage() {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.constant(bootstrap(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        return (String) linked.get();
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray(4);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle lookup, Object... args) {
            try {
                Object result = lookup.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle lookup, Object... args) {
            try {
                if ((lookup.type().parameterCount() < 2) || (lookup.type().parameterType(0) != MethodHandles.Lookup.class)) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class) args[2]).invoke(lookup.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError bridged = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                bridged = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                bridged = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                bridged = new NoSuchFieldError(error.getMessage());
            }
            bridged.initCause(error.getCause() == null ? error : error.getCause());
            return bridged;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
