/*
 * Registers two effects with a LinkTarget, packs a queued boss attack into a flat int array for
 * OrbitEffect, and draws a screen shade while ShadeAttackTracker reports progress. The two
 * registry keys are strings resolved on first use. Each accessor reads its slot in Linkage.cells.
 * On a miss it runs the decoder method n through a cached MethodHandle and stores the result, or
 * the LinkageError, with compare-and-set, so later calls and racing threads all see one outcome.
 */
package cyou.rimuru.mrityu.Il1lI;

import cyou.rimuru.mrityu.boss.BossMonster;
import cyou.rimuru.mrityu.render.BossContext;
import cyou.rimuru.mrityu.render.BossLookup;
import cyou.rimuru.mrityu.render.LinkTarget;
import cyou.rimuru.mrityu.render.OrbitEffect;
import cyou.rimuru.mrityu.render.SpiritEffect;
import cyou.rimuru.rimulib.skill.SkillSet;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_332;

public final class IlIl1
{
    /**
     * Shared by every spawnQueuedAttack call; pre-incremented and negated, so packed attacks get
     * ids -1, -2, -3 and so on.
     */
    private static int sequence;

    private IlIl1()
    {
    }

    /**
     * Either key accessor can throw its stored LinkageError if resolving that key failed.
     */
    public static void register(final LinkTarget registry)
    {
        registry.add(stringConstant0(), new SpiritEffect());
        registry.add(stringConstant1(), new ScreenShadeLink());
    }

    /**
     * Packs the attack as: [0] move id, [1] negative sequence id, [2] yaw as raw float bits,
     * [3..5] boss x/y/z, [6] first minion id or -1, [7] minion count, then four ints per minion
     * and a final boss y. With 2 minions the array has 9 + 8 = 17 ints, and the trailing y lands
     * at index 16.
     */
    public static void spawnQueuedAttack(final int moveId, final int bossEntityId, final long challengePeriod, final int[] minionIds)
    {
        final class_310 client = class_310.method_1551();
        final BossMonster source = BossLookup.getBossMobById(client, bossEntityId);

        // Returns early without a resolvable boss or with field_1687 null; field_1687 is
        // dereferenced below for the minion lookups.
        if (source == null || client.field_1687 == null)
        {
            return;
        }

        // Caps minions at 12, so the array never exceeds 9 + 48 = 57 ints; extra ids are dropped.
        final int minionCount = Math.min(12, minionIds.length);
        final int[] values = new int[9 + minionCount * 4];
        values[0] = moveId;
        values[1] = -++sequence;
        values[2] = Float.floatToIntBits(source.bodyYaw);
        // Coordinates are scaled by 8 and rounded, keeping 1/8-unit resolution; x = 10.3 becomes
        // round(82.4) = 82.
        values[3] = (int) Math.round(source.getX() * 8.0D);
        values[4] = (int) Math.round(source.getY() * 8.0D);
        values[5] = (int) Math.round(source.getZ() * 8.0D);
        values[6] = minionCount > 0 ? minionIds[0] : -1;
        values[7] = minionCount;

        for (int i = 0; i < minionCount; i++)
        {
            final class_1297 entity = client.field_1687.method_8469(minionIds[i]);
            // An unresolved minion id falls back to the boss position and is flagged 0, so every
            // record stays four ints wide.
            final class_243 position = entity != null ? entity.method_19538() : source.getPosition();
            values[8 + i * 4] = entity != null ? 1 : 0;
            values[9 + i * 4] = (int) Math.round(position.field_1352 * 8.0D);
            values[10 + i * 4] = (int) Math.round(position.field_1351 * 8.0D);
            values[11 + i * 4] = (int) Math.round(position.field_1350 * 8.0D);
        }

        // The final slot sits directly after the minion records, at index 8 + 4 * minionCount.
        values[8 + minionCount * 4] = (int) Math.round(source.getY() * 8.0D);

        // Start and end positions are both the boss position; the packed array travels with
        // challengePeriod.
        OrbitEffect.spawn(new BossContext(
                SkillSet.indexOf(cyou.rimuru.mrityu.boss.AttackPhase.QUEUED),
                bossEntityId,
                source.getX(),
                source.getY(),
                source.getZ(),
                source.getX(),
                source.getY(),
                source.getZ(),
                source.bodyYaw,
                challengePeriod,
                values,
                0,
                1.0F,
                1.0F));
    }

    public static void renderShade(final class_332 graphics, final float partialTicks)
    {
        // NaN from the tracker means no shade is active, so nothing is drawn.
        final float progress = ShadeAttackTracker.getProgress(partialTicks);

        if (!Float.isNaN(progress))
        {
            ScreenShadeLink.drawShade(graphics, progress);
        }
    }

    // Decodes an obfuscated constant; reached through the bootstrap handle below.
    private static Object n(final MethodHandles.Lookup lookup, final String name, final Class<?> type, final String encoded)
    {
        // The seed mixes the lookup class name and requested name hashes. Each char is XORed with
        // the top 16 bits of a linear congruential sequence stepped once per char, so the same
        // class, name and input always yield the same output.
        int seed = lookup.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0xc9691e2;
        final char[] chars = encoded.toCharArray();

        for (int i = 0; i < chars.length; i++)
        {
            seed = seed * 1103515245 + 12345;
            chars[i] ^= seed >>> 16;
        }

        // A long is built from the first four chars as 16-bit pieces, highest first; an int uses
        // two chars; any other type returns the interned string.
        if (type == long.class)
        {
            return (long) chars[0] << 48 | (long) chars[1] << 32 | (long) chars[2] << 16 | chars[3];
        }

        if (type == int.class)
        {
            return chars[0] << 16 | chars[1];
        }

        return new String(chars).intern();
    }

    private static String stringConstant0()
    {
        // Slot 0 holds the outcome. The first caller resolves it, and a failure is stored too, so
        // later calls rethrow the same error instead of retrying.
        Linkage linked = Linkage.cells.get(0);

        if (linked == null)
        {
            try
            {
                linked = Linkage.keep(0,
                        Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            }
            catch (LinkageError error)
            {
                linked = Linkage.keep(0, null, error);
            }
        }

        return (String) linked.get();
    }

    private static MethodHandle decoderHandle()
    {
        // Slot 1 caches the handle to n; a reflective exception is first mapped to a LinkageError
        // by Linkage.failure.
        Linkage linked = Linkage.cells.get(1);

        if (linked == null)
        {
            try
            {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(IlIl1.class, "n", decoderType()), null);
            }
            catch (ReflectiveOperationException error)
            {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            }
            catch (LinkageError error)
            {
                linked = Linkage.keep(1, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType decoderType()
    {
        final Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, Class.class, String.class};
        // Signature (Lookup, String, Class, String) returning Object, matching n's parameters.
        return MethodType.methodType(Object.class, parameters);
    }

    private static String stringConstant1()
    {
        // Same pattern as stringConstant0, cached in slot 2.
        Linkage linked = Linkage.cells.get(2);

        if (linked == null)
        {
            try
            {
                linked = Linkage.keep(2,
                        Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            }
            catch (LinkageError error)
            {
                linked = Linkage.keep(2, null, error);
            }
        }

        return (String) linked.get();
    }

    /**
     * Holds one resolved outcome: value when error is null, otherwise the error that get rethrows.
     */
    private static final class Linkage {
        /**
         * Three slots: 0 and 2 for the two keys, 1 for the decoder handle.
         */
        static final AtomicReferenceArray<Linkage> cells =
                new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int slot, Object value, LinkageError error) {
            // Only the first stored outcome is kept; a thread that loses the race discards its own
            // and returns the winner's.
            cells.compareAndSet(slot, null, new Linkage(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Requires the bootstrap to return a CallSite whose target type equals args[2]. Errors
         * pass through unchanged, and other throwables are wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle boot, Object... args) {
            try {
                Object result = boot.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle boot, Object... args) {
            try {
                // Requires at least two parameters with Lookup first. The result then passes
                // through an identity handle of type args[2], which casts or unboxes it to that
                // class.
                if (boot.type().parameterCount() < 2 || boot.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)args[2]).invoke(boot.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        static LinkageError failure(ReflectiveOperationException source) {
            // Prefers a LinkageError already present as the cause. Otherwise it maps the exception
            // type to the matching error, defaulting to IncompatibleClassChangeError, and attaches
            // the cause or the exception itself.
            if (source.getCause() instanceof LinkageError) {
                return (LinkageError)source.getCause();
            }

            LinkageError error = new IncompatibleClassChangeError(source.getMessage());
            if (source instanceof IllegalAccessException) {
                error = new IllegalAccessError(source.getMessage());
            }
            if (source instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(source.getMessage());
            }
            if (source instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(source.getMessage());
            }
            error.initCause(source.getCause() == null ? source : source.getCause());
            return error;
        }

        /**
         * Throws any Throwable without declaring it, via an unchecked cast to T; the return type
         * only lets callers write throw pass(t).
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T)t;
        }
    }
}
