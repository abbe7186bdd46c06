/*
 * Computes and draws a circular indicator near the right edge of the window. It has a sweep that
 * fills and empties on timed ramps measured against challengePeriod, and four labelled markers
 * that spread from fixed slots toward positions picked by a packed layout. Timings and the four
 * labels come from constants resolved on first use, each stored in its own Linkage.cells slot by
 * compare-and-set, with the decoder handle in slot 1. do__2 supplies the sweep amount that do__3
 * converts to a fraction of a turn, and clamp01, easeOutCubic, stepped, easeBounce and wrapAngle
 * shape the transitions.
 */
package cyou.rimuru.mrityu.Il1lI;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_332;

public final class IlIll
{
    /**
     * Resolved during class initialization from slots 0 and 2; a resolution failure here makes the
     * class fail to initialize.
     */
    public static final long do_ = longConstant0();
    public static final long if_ = longConstant1();

    private IlIll()
    {
    }

    /**
     * Returns {centerX, centerY, size}. Size is 8.5% of the smaller window side, the center is 2.3
     * sizes in from the right edge and at 58% of the height. For 1920x1080, size = 91.8, x ≈
     * 1708.9 and y = 626.4.
     */
    public static float[] do_(final int windowWidth, final int windowHeight)
    {
        final float size = Math.min(windowWidth, windowHeight) * 0.085F;
        return new float[] {windowWidth - size * 2.3F, windowHeight * 0.58F, size};
    }

    /**
     * Opening ramps from longConstant2, and closing starts longConstant3 + longConstant4 before
     * challengePeriod, each over 420 time units. With baseDeployed the opening climbs in two
     * bounced steps to 2, otherwise one step to 1. Fully opened and fully closed always gives 0,
     * and the bounce can briefly push a step to 1.06.
     */
    public static float do__2(final long showTime, final long challengePeriod, final boolean baseDeployed)
    {
        final float opening = clamp01((showTime - longConstant2()) / 420.0F);
        final float closing = clamp01((showTime - (challengePeriod - longConstant3() - longConstant4())) / 420.0F);
        final float openingUnits = baseDeployed ? stepped(opening, 2) : stepped(opening, 1);
        final float closingUnits = stepped(closing, baseDeployed ? 2 : 1);
        // Dividing closing by the step count makes a finished close cancel the opening exactly: 2
        // * (1 - 2 / 2) = 0.
        return openingUnits * (1.0F - closingUnits / (baseDeployed ? 2.0F : 1.0F));
    }

    public static void do__3(final class_332 graphics, final long showTime, final long challengePeriod, final boolean baseDeployed, final int layout, final int windowWidth, final int windowHeight)
    {
        final float[] position = do_(windowWidth, windowHeight);
        // Fade-in eases over the first 160 units of showTime; fade-out ramps linearly over 300
        // units after challengePeriod.
        final float fadeIn = easeOutCubic(showTime / 160.0F);
        final float fadeOut = clamp01((showTime - challengePeriod) / 300.0F);
        final float alpha = fadeIn * (1.0F - fadeOut);

        // At showTime 0, fadeIn is 0, so the first frame draws nothing; the same holds once the
        // fade-out completes.
        if (alpha <= 0.01F)
        {
            return;
        }

        // One unit from do__2 is a quarter turn. Dividing by 2π gives do__7 a fraction of a full
        // turn, so 1 unit becomes 0.25 and 2 units become 0.5.
        final float sweep = do__2(showTime, challengePeriod, baseDeployed) * (float) (Math.PI / 2.0D);
        final float centerX = Math.round(position[0]);
        final float centerY = Math.round(position[1]);
        // Radius grows from 60% to 100% of size as alpha rises; rounding keeps the center and
        // radius on whole pixels.
        final float radius = Math.round(position[2] * (0.6F + alpha * 0.4F));
        cyou.rimuru.mrityu.client.boss.Illl.do__7(graphics, centerX, centerY, radius, sweep / ((float) Math.PI * 2.0F), 0.0F, 5, 0, alpha);

        final String[] labels = new String[] {stringConstant5(), stringConstant6(), stringConstant7(), stringConstant8()};
        // Spread has its own in and out ramps from slots 10 to 12, shaped like do__2's but
        // unstepped.
        final float spreadIn = clamp01((showTime - longConstant9()) / 420.0F);
        final float spreadOut = clamp01((showTime - (challengePeriod - longConstant10() - longConstant11())) / 420.0F);
        final float spread = spreadIn * (1.0F - spreadOut);
        // Markers are 48% of the radius but never smaller than 10 pixels.
        final int markerSize = Math.max(10, Math.round(radius * 0.48F));

        for (int i = 0; i < 4; i++)
        {
            // layout packs four 2-bit slot indices, with marker i in bits 2i and 2i+1. For
            // example, 228 (binary 11100100) sends markers 0..3 to slots 0, 1, 2 and 3, so each
            // stays at home.
            final int selected = layout >> i * 2 & 3;
            final float home = slotAngle(i);
            // With the base deployed, layout is ignored and each marker heads to the point
            // opposite its home.
            final float target = baseDeployed ? home + (float) Math.PI : slotAngle(selected);
            // wrapAngle picks the shorter way round, so a marker travels at most π; eased spread
            // scales that path from 0 to full.
            final float angle = home + wrapAngle(target - home) * easeOutCubic(spread);
            // Markers sit just outside the ring at radius + 2 and are centered by subtracting half
            // their size.
            final float x = Math.round(centerX + (float) Math.cos(angle) * (radius + 2.0F) - markerSize * 0.5F);
            final float y = Math.round(centerY + (float) Math.sin(angle) * (radius + 2.0F) - markerSize * 0.5F);

            cyou.rimuru.mrityu.client.boss.Illl.do__6(graphics, x, y, markerSize, markerSize, 0, 0, 0.0F, 1.0F, 0.95F * alpha);
            cyou.rimuru.mrityu.client.boss.Illl.do__12(graphics, x - 1.0F, y - 1.0F, markerSize + 2.0F, markerSize + 2.0F, 0xf2f5f9, 0x474e5b, alpha);
            // Marker 0 gets its own label colour; markers 1 to 3 share another.
            cyou.rimuru.mrityu.client.boss.Illl.do__13(graphics, lIIl1.IIII.for_, labels[i], x + markerSize * 0.5F, y + Math.round(markerSize * 0.5F) + 2.0F, 0.5F, 0.7F, 0.0F, i == 0 ? 0xf0c860 : 0xfffaf0, alpha);
        }
    }

    /**
     * Maps slots to radians: 0 to -π/2, 1 to π, 2 to π/2, and 3 or any other value to 0. With
     * screen y growing downward, slot 0 is above the center and slot 2 below.
     */
    private static float slotAngle(final int slot)
    {
        switch (slot)
        {
            case 1:
                return (float) Math.PI;
            case 2:
                return (float) (Math.PI / 2.0D);
            case 0:
                return (float) (-Math.PI / 2.0D);
            case 3:
            default:
                return 0.0F;
        }
    }

    private static float clamp01(final float value)
    {
        return Math.max(0.0F, Math.min(1.0F, value));
    }

    private static float easeOutCubic(final float value)
    {
        final float v = clamp01(value);
        return 1.0F - (1.0F - v) * (1.0F - v) * (1.0F - v);
    }

    /**
     * Splits value into steps segments, eases the current one with easeBounce and adds the
     * finished steps. For value 0.75 with 2 steps: scaled 1.5, step 1, remainder 0.5, result 1 +
     * 0.5 / 0.8 * 1.06 ≈ 1.66. Capping step at steps - 1 makes value 1 give exactly steps.
     */
    private static float stepped(final float value, final int steps)
    {
        final float scaled = clamp01(value) * steps;
        final int step = Math.min(steps - 1, (int) Math.floor(scaled));
        return step + easeBounce(Math.min(1.0F, scaled - step));
    }

    /**
     * Rises linearly to 1.06 at 0.8, then eases back to exactly 1.0 at 1, giving a small
     * overshoot.
     */
    private static float easeBounce(final float value)
    {
        if (value < 0.8F)
        {
            return value / 0.8F * 1.06F;
        }

        return 1.06F - 0.06F * easeOutCubic((value - 0.8F) / 0.2F);
    }

    /**
     * Wraps into [-π, π). Java's % keeps the dividend's sign, so negative remainders are lifted by
     * 2π. For example, 3π/2 gives (5π/2 % 2π) = π/2, then π/2 - π = -π/2.
     */
    private static float wrapAngle(final float value)
    {
        float angle = (float) ((value + Math.PI) % (Math.PI * 2.0D));

        if (angle < 0.0F)
        {
            angle += (float) (Math.PI * 2.0D);
        }

        return angle - (float) Math.PI;
    }

    // Decodes an obfuscated constant; reached through the bootstrap handle below.
    private static Object M(final MethodHandles.Lookup lookup, final String name, final Class<?> type, final String encoded)
    {
        // Uses the same per-char XOR stream as the other decoder, but with its own fixed mixing
        // value, so equal inputs decode differently per class.
        int seed = lookup.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0x48ad5b45;
        final char[] chars = encoded.toCharArray();

        for (int i = 0; i < chars.length; i++)
        {
            seed = seed * 1103515245 + 12345;
            chars[i] ^= seed >>> 16;
        }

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

    private static long longConstant0()
    {
        // Slot 0; a stored failure is rethrown on every later call, including during static
        // initialization through do_.
        Linkage linked = Linkage.cells.get(0);

        if (linked == null)
        {
            try
            {
                linked = Linkage.keep(0,
                        Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", long.class,
                        ""), null);
            }
            catch (LinkageError error)
            {
                linked = Linkage.keep(0, null, error);
            }
        }

        return (long) linked.get();
    }

    private static MethodHandle decoderHandle()
    {
        // Slot 1 holds the decoder handle, resolved once; reflective exceptions become
        // LinkageErrors through Linkage.failure.
        Linkage linked = Linkage.cells.get(1);

        if (linked == null)
        {
            try
            {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(IlIll.class, "", decoderType()), null);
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
        return MethodType.methodType(Object.class, parameters);
    }

    private static long longConstant1()
    {
        // Slot 2, read by if_ during class initialization.
        Linkage linked = Linkage.cells.get(2);

        if (linked == null)
        {
            try
            {
                linked = Linkage.keep(2,
                        Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", long.class,
                        ""), null);
            }
            catch (LinkageError error)
            {
                linked = Linkage.keep(2, null, error);
            }
        }

        return (long) linked.get();
    }

    private static long longConstant2()
    {
        // Slot 3, the start of the opening ramp in do__2.
        Linkage linked = Linkage.cells.get(3);

        if (linked == null)
        {
            try
            {
                linked = Linkage.keep(3,
                        Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", long.class,
                        ""), null);
            }
            catch (LinkageError error)
            {
                linked = Linkage.keep(3, null, error);
            }
        }

        return (long) linked.get();
    }

    private static long longConstant3()
    {
        // Slots 4 and 5 hold values whose sum sets how far before challengePeriod the closing ramp
        // starts.
        Linkage linked = Linkage.cells.get(4);

        if (linked == null)
        {
            try
            {
                linked = Linkage.keep(4,
                        Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", long.class,
                        ""), null);
            }
            catch (LinkageError error)
            {
                linked = Linkage.keep(4, null, error);
            }
        }

        return (long) linked.get();
    }

    private static long longConstant4()
    {
        Linkage linked = Linkage.cells.get(5);

        if (linked == null)
        {
            try
            {
                linked = Linkage.keep(5,
                        Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", long.class,
                        ""), null);
            }
            catch (LinkageError error)
            {
                linked = Linkage.keep(5, null, error);
            }
        }

        return (long) linked.get();
    }

    private static String stringConstant5()
    {
        // Slots 6 to 9 hold the labels for markers 0 to 3, in the order do__3 puts them in its
        // array.
        Linkage linked = Linkage.cells.get(6);

        if (linked == null)
        {
            try
            {
                linked = Linkage.keep(6,
                        Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            }
            catch (LinkageError error)
            {
                linked = Linkage.keep(6, null, error);
            }
        }

        return (String) linked.get();
    }

    private static String stringConstant6()
    {
        Linkage linked = Linkage.cells.get(7);

        if (linked == null)
        {
            try
            {
                linked = Linkage.keep(7,
                        Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            }
            catch (LinkageError error)
            {
                linked = Linkage.keep(7, null, error);
            }
        }

        return (String) linked.get();
    }

    private static String stringConstant7()
    {
        Linkage linked = Linkage.cells.get(8);

        if (linked == null)
        {
            try
            {
                linked = Linkage.keep(8,
                        Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            }
            catch (LinkageError error)
            {
                linked = Linkage.keep(8, null, error);
            }
        }

        return (String) linked.get();
    }

    private static String stringConstant8()
    {
        Linkage linked = Linkage.cells.get(9);

        if (linked == null)
        {
            try
            {
                linked = Linkage.keep(9,
                        Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            }
            catch (LinkageError error)
            {
                linked = Linkage.keep(9, null, error);
            }
        }

        return (String) linked.get();
    }

    private static long longConstant9()
    {
        // Slots 10 to 12 hold the spread timings: slot 10 starts the spread-in ramp, and the sum
        // of 11 and 12 sets the spread-out start before challengePeriod.
        Linkage linked = Linkage.cells.get(10);

        if (linked == null)
        {
            try
            {
                linked = Linkage.keep(10,
                        Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", long.class,
                        ""), null);
            }
            catch (LinkageError error)
            {
                linked = Linkage.keep(10, null, error);
            }
        }

        return (long) linked.get();
    }

    private static long longConstant10()
    {
        Linkage linked = Linkage.cells.get(11);

        if (linked == null)
        {
            try
            {
                linked = Linkage.keep(11,
                        Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", long.class,
                        ""), null);
            }
            catch (LinkageError error)
            {
                linked = Linkage.keep(11, null, error);
            }
        }

        return (long) linked.get();
    }

    private static long longConstant11()
    {
        Linkage linked = Linkage.cells.get(12);

        if (linked == null)
        {
            try
            {
                linked = Linkage.keep(12,
                        Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", long.class,
                        ""), null);
            }
            catch (LinkageError error)
            {
                linked = Linkage.keep(12, null, error);
            }
        }

        return (long) linked.get();
    }

    private static final class Linkage {
        /**
         * Thirteen slots: one per constant accessor, plus the decoder handle in slot 1.
         */
        static final AtomicReferenceArray<Linkage> cells =
                new AtomicReferenceArray<>(13);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int slot, Object value, LinkageError error) {
            // The first outcome stored in a slot wins and is never replaced, so a failure stays
            // cached for the life of the class.
            cells.compareAndSet(slot, null, new Linkage(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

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
                // A bootstrap without a leading Lookup parameter is rejected before it is invoked.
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

        /**
         * The specific subclass wins: an access, method or field exception replaces the
         * IncompatibleClassChangeError default.
         */
        static LinkageError failure(ReflectiveOperationException source) {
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

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T)t;
        }
    }
}
