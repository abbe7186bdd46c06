/*
 * Drives a timed white flash centred on a fixed position. install publishes one active instance,
 * which the static queries read. tick plays the sound at tick 20, and addPostPasses feeds a post
 * pass the camera-relative origin and a growing radius from render age 20 to 73. applyScreenFx ramps
 * a full-screen flash in over ages 70–73 and fades it out by 100. The pass and uniform names are
 * resolved lazily and cached in BootstrapCell slots.
 */
package cyou.rimuru.mrityu.render;

import cyou.rimuru.rimulib.client.api.SoundApi;
import cyou.rimuru.rimulib.client.render.PostPass;
import cyou.rimuru.rimulib.client.render.ScreenFx;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import cyou.rimuru.mrityu.boss.BossMonster;

import net.minecraft.class_1109;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_638;

public final class HeatFlashEffect extends EffectBase {

    private static final int   FLASH_COLOR   = 0xFFFCF7;
    private static final float HEAT_START    = 320f;
    private static final float HEAT_SCALE    = 520f;
    private static final float MAX_HEAT      = 1e6f;
    private static final float FADE_TICKS    = 8f;
    private static final float SUSTAIN_SCALE = 4f;

    /**
     * Holds the most recent install; onRemoved clears it only while it still points at the removed
     * effect, so removing an older instance never wipes a newer one.
     */
    private static HeatFlashEffect activeInstance;

    HeatFlashEffect(BossContext ctx) {
        super(ctx);
    }

    /** Factory — creates the effect, registers it, and publishes it. */
    static void install(BossContext ctx) {
        HeatFlashEffect effect = new HeatFlashEffect(ctx);
        CameraState.register(effect);
        // Published after registration; a previous instance that is still registered is no longer
        // seen by isInHeatWindow.
        activeInstance = effect;
    }

    @Override
    protected int getPriority() {
        return 102;
    }

    @Override
    protected void onRemoved() {
        if (activeInstance == this) activeInstance = null;
    }

    @Override
    public class_243 getTint() {
        return tint;
    }

    @Override
    public double getRange() {
        return 30_000_000.0;
    }

    @Override
    protected void tick(class_310 client, class_638 level, int tickCount) {
        // Fires once, at tick 20, the same age at which the post-pass radius starts to grow.
        if (tickCount == 20) {
            client.method_1483().method_4873(SoundApi.effects(
                    class_1109.method_4757(ModSounds.extraSound7, 1.0F, 1.0F)));
        }
    }

    /**
     * Radius for the post pass: grows from (maxRadius - 320) to maxRadius over ticks 20-40,
     * then expands quadratically until tick 48.
     */
    private float heatCurve(float elapsed, float maxRadius) {
        // Worked example with maxRadius 500: innerFloor is 180; at age 30 t is 0.5 and the radius
        // is 180 + 320 × 0.25 = 260; at age 40 it reaches 500. At age 44 b is 0.5, giving 500 +
        // 520 × 0.25 = 630. When maxRadius is under 320, innerFloor is 0.
        if (elapsed < 40f) {
            float t = class_3532.method_15363((elapsed - 20f) / 20f, 0f, 1f);
            float innerFloor = Math.max(0f, maxRadius - HEAT_START);
            return innerFloor + (maxRadius - innerFloor) * t * t;
        } else {
            float b = (elapsed - 40f) / FADE_TICKS;
            // From age 48 the radius jumps to 1e6, covering everything until addPostPasses stops
            // at age 73.
            if (b >= 1f) return MAX_HEAT;
            return maxRadius + HEAT_SCALE * b * b;
        }
    }

    @Override
    public void addPostPasses(RenderContext context, List<PostPass> passes) {
        float elapsed = elapsedTicks(context);
        if (elapsed < 20f || elapsed >= 73f) return;

        // maxRadius is the camera's distance to the position, so the t² ramp brings the radius
        // exactly to the camera at age 40.
        float heat = heatCurve(elapsed, (float) position.method_1022(context.cameraPos()));
        class_243 origin = context.project(position);

        // The lambda captures this frame's origin and heat; the origin goes in the first vec4 with
        // heat as its w.
        passes.add(new PostPass(text0(), u -> {
            u.f4(text1(),
                    (float) origin.field_1352, (float) origin.field_1351, (float) origin.field_1350, heat);
            u.f4(text2(), 0f, 0f, 0f, 0f);
            u.f4(text3(), 1f, 1f, 1f, SUSTAIN_SCALE);
        }));
    }

    @Override
    public void applyScreenFx(RenderContext context, ScreenFx fx) {
        float elapsed = elapsedTicks(context);
        // onRamp is 0 before age 70 and 1 from 73, and offFade is 2 until 73, so intensity climbs
        // to 2. After 73, at 75 the smoothstep is 1 and u is 2/27, which gives (25/27)^1.5 ≈ 0.89.
        // The flash therefore drops quickly from 2 and then reaches 0 at age 100.
        float onRamp  = smoothStep(70f, 73f, elapsed);
        float offFade;
        if (elapsed < 73f) {
            offFade = 2f;
        } else {
            float u = class_3532.method_15363((elapsed - 73f) / 27f, 0f, 1f);
            offFade = (float) Math.pow(1f - u, 1.5) * (2f - smoothStep(73f, 75f, elapsed));
        }

        float intensity = Math.min(2f * onRamp, offFade);
        // Skipped when zero, which is before age 70 and from age 100 on.
        if (intensity > 0f) {
            fx.addFlash(FLASH_COLOR, intensity);
        }
    }

    private static float smoothStep(float edge0, float edge1, float value) {
        // Returns 0 at or below edge0 and 1 at or above edge1, with a cubic ease in between.
        float x = class_3532.method_15363((value - edge0) / (edge1 - edge0), 0f, 1f);
        return x * x * (3f - 2f * x);
    }

    /** @return true if the active Heat Flash is unfinished and in its 20-100 tick window. */
    public static boolean isInHeatWindow() {
        // Read once into a local, so the null check and the later calls use the same instance.
        HeatFlashEffect inst = activeInstance;
        if (inst == null || inst.isFinished()) return false;
        float elapsed = inst.elapsedTicks(0f);
        // The window covers the sound, the post pass and the whole screen-flash fade.
        return elapsed >= 20f && elapsed < 100f;
    }

    /** True when the boss's pull flag is set. */
    public static boolean isBossActive(BossMonster boss) {
        return boss.hasPullFlag();
    }

    /** True when the boss's pull flag is not set. */
    public static boolean isBossInactive(BossMonster boss) {
        return !boss.hasPullFlag();
    }

    /** Returns 0.0 if the boss's pull flag is set, 1.0 otherwise. */
    public static float bossFactor(BossMonster boss) {
        // Lets callers scale a value by the inverse of isBossActive.
        return boss.hasPullFlag() ? 0f : 1f;
    }

    /**
     * A per-slot cache holding either a computed value or a linkage failure. Slot 1 holds the
     * decoding handle, and slots 0, 2, 3 and 4 hold the strings. compareAndSet keeps only the
     * first result, so racing threads all return the same cell. A stored error is rethrown on
     * every get, so a failure is never retried.
     */
    private static final class BootstrapCell {
        static final AtomicReferenceArray<BootstrapCell> cells = new AtomicReferenceArray<BootstrapCell>(5);

        final Object value;
        final LinkageError error;

        BootstrapCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static BootstrapCell keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new BootstrapCell(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) throw new ClassCastException();
                // arguments[2] is the requested type, and the produced call site's target must
                // match it exactly.
                if (!((CallSite)made).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return made;
            } catch (Error rethrown) {
                throw rethrown;
            } catch (Throwable rethrown) {
                throw new BootstrapMethodError(rethrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap must take a Lookup first and have at least two parameters. Its
                // result is passed through identity for the requested class, which casts it to
                // arguments[2].
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return java.lang.invoke.MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error rethrown) {
                throw rethrown;
            } catch (Throwable rethrown) {
                throw new BootstrapMethodError(rethrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException failure) {
            // An existing LinkageError cause is returned as it is. Otherwise the later instanceof
            // checks override the earlier ones, so the most specific error subtype is the one
            // returned.
            if (failure.getCause() instanceof LinkageError) return (LinkageError)failure.getCause();
            LinkageError error = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) error = new IllegalAccessError(failure.getMessage());
            if (failure instanceof NoSuchMethodException) error = new NoSuchMethodError(failure.getMessage());
            if (failure instanceof NoSuchFieldException) error = new NoSuchFieldError(failure.getMessage());
            error.initCause(failure.getCause() == null ? failure : failure.getCause());
            return error;
        }

        /**
         * Rethrows any throwable without a checked declaration; the RuntimeException return type
         * only lets a caller write throw around the call.
         */
        static <T extends Throwable> RuntimeException pass(Throwable failure) throws T {
            throw (T)failure;
        }
    }

    /** Decodes a string constant; the key is derived from the calling class and the constant's name. */
    private static Object ie(java.lang.invoke.MethodHandles.Lookup lookup, String constantName, Class<?> type, String value) {
        // The key is seeded from the hashes of the lookup's class name and the constant name. Each
        // character then advances it by one linear congruential step and is XORed with the key's
        // high 16 bits. For long or int targets, the first four or two decoded characters are
        // packed big-endian as 16-bit pieces; any other type gets an interned string.
        int key = (lookup.lookupClass().getName().hashCode() * 31 + constantName.hashCode()) ^ 0x292DEF5A;
        char[] chars = value.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            key = key * 1103515245 + 12345;
            chars[index] ^= key >>> 16;
        }
        if (type == long.class) return ((long)chars[0] << 48) | ((long)chars[1] << 32) | ((long)chars[2] << 16) | chars[3];
        if (type == int.class) return (chars[0] << 16) | chars[1];
        return new String(chars).intern();
    }

    private static String text0() {
        BootstrapCell linked = BootstrapCell.cells.get(0);
        if (linked == null) {
            try {
                // Slot 0 is filled once, and a LinkageError is stored so that later calls rethrow
                // it.
                linked = BootstrapCell.keep(0, BootstrapCell.constant(decodeHandle(), java.lang.invoke.MethodHandles.lookup(), "Ikzq", String.class, "\u667b\uec3c\u4c21\u7202\u8bb4\u3511\u0494\u41db\u48c1"), null);
            } catch (LinkageError failure) {
                linked = BootstrapCell.keep(0, null, failure);
            }
        }
        return (String)linked.get();
    }

    private static MethodHandle decodeHandle() {
        BootstrapCell linked = BootstrapCell.cells.get(1);
        if (linked == null) {
            try {
                // ie is found by its exact signature, and reflective failures are converted into
                // LinkageErrors before being cached.
                linked = BootstrapCell.keep(1, java.lang.invoke.MethodHandles.lookup().findStatic(HeatFlashEffect.class, "ie", decodeType()), null);
            } catch (ReflectiveOperationException failure) {
                linked = BootstrapCell.keep(1, null, BootstrapCell.failure(failure));
            } catch (LinkageError failure) {
                linked = BootstrapCell.keep(1, null, failure);
            }
        }
        return (MethodHandle)linked.get();
    }

    private static MethodType decodeType() {
        // This parameter list must match ie exactly, or findStatic fails.
        Class<?>[] parameters = new Class<?>[]{java.lang.invoke.MethodHandles.Lookup.class, String.class, Class.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static String text1() {
        BootstrapCell linked = BootstrapCell.cells.get(2);
        if (linked == null) {
            try {
                // Same lazy pattern as text0, using slot 2.
                linked = BootstrapCell.keep(2, BootstrapCell.constant(decodeHandle(), java.lang.invoke.MethodHandles.lookup(), "hGE", String.class, "\u6454\u30b9"), null);
            } catch (LinkageError failure) {
                linked = BootstrapCell.keep(2, null, failure);
            }
        }
        return (String)linked.get();
    }

    private static String text2() {
        BootstrapCell linked = BootstrapCell.cells.get(3);
        if (linked == null) {
            try {
                // Same lazy pattern, using slot 3.
                linked = BootstrapCell.keep(3, BootstrapCell.constant(decodeHandle(), java.lang.invoke.MethodHandles.lookup(), "VLv", String.class, "\u8f4c\uee5d"), null);
            } catch (LinkageError failure) {
                linked = BootstrapCell.keep(3, null, failure);
            }
        }
        return (String)linked.get();
    }

    private static String text3() {
        BootstrapCell linked = BootstrapCell.cells.get(4);
        if (linked == null) {
            try {
                // Same lazy pattern, using slot 4.
                linked = BootstrapCell.keep(4, BootstrapCell.constant(decodeHandle(), java.lang.invoke.MethodHandles.lookup(), "WWr", String.class, "\u4b54\u0ddf"), null);
            } catch (LinkageError failure) {
                linked = BootstrapCell.keep(4, null, failure);
            }
        }
        return (String)linked.get();
    }
}
