/*
 * Builds the damage source for boss hits. The constructor records the attacking boss's UUID and
 * damage type key, and the overrides derive the attacker, position and death message from them.
 * The death message key starts with a string constant computed on first use. constantValue
 * resolves a method handle to decryptConstant through bootstrapHandle, invokes it, and caches each
 * outcome in a two-slot LinkageCell array: slot 1 holds the handle and slot 0 the string. Later
 * calls reuse the first cached result, including a cached failure.
 */
package cyou.rimuru.mrityu.boss;

import cyou.rimuru.mrityu.render.DamageKeys;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_5321;
import net.minecraft.class_6880;
import net.minecraft.class_8110;

/**
 * Damage source for boss damage, carrying the attacking boss's UUID and the
 * damage type key.
 */
public final class BossDamageSource extends class_1282 {

    /**
     * UUID of the attacking boss, or {@code null} when none was given.
     */
    public final UUID sourceUuid;

    /**
     * The damage type key of this damage source.
     */
    private final class_5321<class_8110> damageTypeKey;

    public BossDamageSource(class_6880<class_8110> type, class_5321<class_8110> typeKey,
                            BossMonster boss) {
        // The position given to the superclass is the boss's rotated anchor point, or the zero
        // vector when there is no boss; method_5510 hides it in that case.
        super(type, boss != null ? boss.rotatePoint(BossMonster.anchorA) : class_243.field_1353);
        this.sourceUuid = boss != null ? boss.getUuid() : null;
        this.damageTypeKey = typeKey;
    }

    /** @return whether this damage source uses the player damage type. */
    public boolean isPlayerSource() {
        // This is an identity comparison, so it is true only when the caller passed the same key
        // instance that DamageKeys holds, as dispatchDamage in BossAttacks does.
        return damageTypeKey == DamageKeys.PLAYER;
    }

    /** @return whether this damage source uses the mob damage type. */
    public boolean isMobSource() {
        return damageTypeKey == DamageKeys.MOB;
    }

    @Override
    public class_2561 method_5506(class_1309 killed) {
        // The translation key is the cached constant followed by a string form of the type key's
        // identifier, with the killed entity's display name as the only argument; a cached linkage
        // failure is rethrown here.
        return class_2561.method_43469(constantValue() + damageTypeKey.method_29177().method_42094(), killed.method_5476());
    }

    @Override
    public class_1297 method_5529() {
        // The attacker is looked up afresh from the stored UUID on every call rather than held as
        // a reference.
        return ReviveMob.find(this.sourceUuid);
    }

    @Override
    public class_243 method_5510() {
        // No position without a source boss.
        return sourceUuid == null ? null : super.method_5510();
    }

    // Decodes an encoded constant with a key derived from the lookup class and name.
    private static Object decryptConstant(MethodHandles.Lookup lookup, String name, Class<?> model, String enc) {
        // The seed mixes the hash of the lookup class name with the hash of the requested name, so
        // the same encoded text decodes differently under another class or name.
        int hash = (lookup.lookupClass().getName().hashCode() * 31 + name.hashCode()) ^ 0xAB580FF4;
        char[] chars = enc.toCharArray();

        for (int i = 0; i < chars.length; i++) {
            // Each character is XORed with the high bits of a linear congruential step, so
            // characters must be processed in order; running the loop again with the same seed
            // restores the input.
            hash = hash * 1103515245 + 12345;
            chars[i] ^= hash >>> 16;
        }

        // The model class picks the result shape: four characters packed into a long, two into an
        // int, otherwise an interned String; shorter input throws ArrayIndexOutOfBoundsException.
        if (model == long.class) {
            return ((long) chars[0] << 48)
                    | ((long) chars[1] << 32)
                    | ((long) chars[2] << 16)
                    | (long) chars[3];

        } else if (model == int.class) {
            return (chars[0] << 16) | chars[1];
        }

        return new String(chars).intern();
    }

    private static String constantValue() {
        LinkageCell cell = LinkageCell.cells.get(0);

        if (cell == null) {
            try {
                cell = LinkageCell.keep(0, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);

            } catch (LinkageError error) {
                // Caching the error means every later call rethrows it instead of retrying
                // resolution.
                cell = LinkageCell.keep(0, null, error);
            }
        }

        return (String) cell.get();
    }

    private static MethodHandle bootstrapHandle() {
        LinkageCell cell = LinkageCell.cells.get(1);

        if (cell == null) {
            try {
                cell = LinkageCell.keep(1, MethodHandles.lookup().findStatic(BossDamageSource.class, "decryptConstant", bootstrapType()), null);

            } catch (ReflectiveOperationException ex) {
                cell = LinkageCell.keep(1, null, LinkageCell.failure(ex));

            } catch (LinkageError error) {
                cell = LinkageCell.keep(1, null, error);
            }
        }

        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] args = { MethodHandles.Lookup.class, String.class, Class.class, String.class };
        return MethodType.methodType(Object.class, args);
    }

    private static final class LinkageCell {
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCell keep(int slot, Object value, LinkageError error) {
            // compareAndSet keeps only the first cell stored in a slot; a thread that loses the
            // race discards its own cell and returns the winner, so all callers see one result
            // even if resolution ran twice.
            cells.compareAndSet(slot , null, new LinkageCell(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (error != null) {
                throw error;
            }

            return value;
        }

        static Object site(MethodHandle bootstrap, Object... invoke) {
            try {
                Object result = bootstrap.invokeWithArguments(invoke);

                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }

                if (!((CallSite) result).getTarget().type().equals(invoke[2])) {
                    throw new WrongMethodTypeException();
                }

                return result;

            } catch (Error error) {
                throw error;

            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... invoke) {
            try {
                // The bootstrap must take a Lookup as its first of at least two parameters,
                // matching bootstrapType.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                // The identity handle typed by invoke[2] casts the bootstrap result to the model
                // class; a mismatch raises ClassCastException, which is wrapped as
                // BootstrapMethodError.
                return MethodHandles.identity((Class<?>) invoke[2]).invoke(bootstrap.invokeWithArguments(invoke));

            } catch (Error error) {
                throw error;

            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        static LinkageError failure(ReflectiveOperationException ex) {
            // The cause is returned as-is when it is already a linkage error; otherwise the
            // exception type picks the matching error, with IncompatibleClassChangeError as the
            // default.
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }

            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());

            if (ex instanceof IllegalAccessException) {
                error = new IllegalAccessError(ex.getMessage());
            }

            if (ex instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(ex.getMessage());
            }

            if (ex instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(ex.getMessage());
            }

            error.initCause(ex.getCause() == null ? ex : ex.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            throw (T) e;
        }
    }
}
