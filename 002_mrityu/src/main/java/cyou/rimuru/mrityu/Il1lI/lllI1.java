package cyou.rimuru.mrityu.Il1lI;

import cyou.rimuru.rimulib.skill.SkillSet;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_2960;

/**
 * Registers a hidden {@link SkillSet} built from the boss movesets.
 *
 * <p>Its id segments are decoded at runtime; the decoding key depends on this
 * class's name.
 */
public final class lllI1 {
    public static final SkillSet HIDDEN_SKILL = SkillSet.registerHidden(
            class_2960.method_60655(idPart0(), idPart1()),
            0xB8A8FF, cyou.rimuru.mrityu.boss.AttackPhase.values());

    private lllI1() {}

    /** Forces class initialization. */
    public static void init() {}

    // Bootstrap that decodes the constants; looked up by name in bootstrapHandle().
    private static Object EK(MethodHandles.Lookup caller, String name, Class<?> type, String s) {
        int key = (caller.lookupClass().getName().hashCode() * 31 + name.hashCode()) ^ 0x5DF12698;
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            key = key * 1103515245 + 12345;
            chars[i] ^= (key >>> 16);
        }
        if (type == long.class) {
            return ((long) chars[0] << 48) | ((long) chars[1] << 32) | ((long) chars[2] << 16) | chars[3];
        }
        if (type == int.class) {
            return (chars[0] << 16) | chars[1];
        }
        return new String(chars).intern();
    }

    private static String idPart0() {
        ConstantLinkage l = ConstantLinkage.cells.get(0);
        if (l == null) {
            try {
                l = ConstantLinkage.keep(0, ConstantLinkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError err) {
                l = ConstantLinkage.keep(0, null, err);
            }
        }
        return (String) l.get();
    }

    private static MethodHandle bootstrapHandle() {
        ConstantLinkage l = ConstantLinkage.cells.get(1);
        if (l == null) {
            try {
                l = ConstantLinkage.keep(1, MethodHandles.lookup().findStatic(lllI1.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException rf) {
                l = ConstantLinkage.keep(1, null, ConstantLinkage.failure(rf));
            } catch (LinkageError err) {
                l = ConstantLinkage.keep(1, null, err);
            }
        }
        return (MethodHandle) l.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] ps = {MethodHandles.Lookup.class, String.class, Class.class, String.class};
        return MethodType.methodType(Object.class, ps);
    }

    private static String idPart1() {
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

    private static final class ConstantLinkage {
        static final AtomicReferenceArray<ConstantLinkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        ConstantLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static ConstantLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new ConstantLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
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
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException rf) {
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
