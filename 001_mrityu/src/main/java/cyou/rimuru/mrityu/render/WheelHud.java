/*
 * Draws a HUD wheel near the right edge of the screen: a disc whose fill grows with an eased,
 * slightly overshooting progress value, plus four framed, labelled icons that can swing around it.
 * drawWheel takes the layout from computeLayout and the sweep from computeProgress, then places
 * each slot from the packed selection bits. Timing offsets and labels come from loader methods
 * that decode a value once and cache it in a shared ConstantCell slot. Each loader links the
 * decoder handle in cell 1 first. ORIGIN_TIME and CYCLE_TIME are resolved during class
 * initialization, so a linkage failure surfaces there.
 */
package cyou.rimuru.mrityu.render;

import cyou.rimuru.rimulib.client.text.HudType;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_332;

/** HUD wheel: a filled disc with four labelled slots arranged around it. */
public final class WheelHud {
    /**
     * Resolved during class initialization through cell 0, so a LinkageError cached for that cell
     * propagates out of the class initializer.
     */
    public static final long ORIGIN_TIME = loadOriginTime();
    public static final long CYCLE_TIME = loadCycleTime();

    private WheelHud() {
    }

    /**
     * Returns {centerX, centerY, radius}, with the radius set by the shorter screen side; for
     * 1920x1080 the radius is 91.8, centerX is 1920 - 211.14 = 1708.86 and centerY is 626.4.
     */
    public static float[] computeLayout(int screenWidth, int screenHeight) {
        float radius = Math.min(screenWidth, screenHeight) * 0.085F;
        return new float[] {screenWidth - radius * 2.3F, screenHeight * 0.58F, radius};
    }

    /**
     * Fades in and out over 420 ticks each, with offsets taken from the decoded constants. A
     * forward wheel steps through two cells, so full progress is 2 and the fade-out term is
     * divided by 2 to bring it back to 0. Each cell can overshoot to index + 1.06 before settling.
     */
    public static float computeProgress(long worldTime, long cycle, boolean forward) {
        float in = clamp01((worldTime - loadFadeInStart()) / 420.0F);
        float out = clamp01((worldTime - cycle + loadFadeOutLead() + loadFadeOutTail()) / 420.0F);
        int cells = forward ? 2 : 1;
        return stepProgress(in, cells) * (1.0F - stepProgress(out, forward ? 2 : 1) / (forward ? 2.0F : 1.0F));
    }

    /**
     * Alpha eases in over 160 ticks and fades linearly over 300 ticks after cycle; at worldTime 80
     * it is 1 - 0.5³ = 0.875, and once worldTime reaches cycle + 300 nothing is drawn.
     */
    public static void drawWheel(class_332 graphics, long worldTime, long cycle, boolean forward, int selected, int screenWidth, int screenHeight) {
        float[] frame = computeLayout(screenWidth, screenHeight);
        float in = easeOutCubic(worldTime / 160.0F);
        float out = clamp01((worldTime - cycle) / 300.0F);
        float alpha = in * (1.0F - out);
        if (alpha <= 0.01F) {
            return;
        }
        // Progress 1 gives a quarter turn, and drawIcon receives it as a fraction of a full turn,
        // 0.25; forward progress 2 gives 0.5.
        float sweep = computeProgress(worldTime, cycle, forward) * (float) (Math.PI / 2.0);
        float x = Math.round(frame[0]);
        float y = Math.round(frame[1]);
        // The disc grows from 60% to 100% of the layout radius as alpha rises, so it swells while
        // fading in.
        float discRadius = Math.round(frame[2] * (0.6F + 0.4F * alpha));
        cyou.rimuru.mrityu.client.boss.BossRender.drawIcon(graphics, x, y, discRadius, sweep / (float) (Math.PI * 2), 0.0F, 5, 0, alpha);
        String[] labels = new String[] {loadLabel0(), loadLabel1(), loadLabel2(), loadLabel3()};
        float pulseIn = clamp01((worldTime - loadPulseStart()) / 420.0F);
        float pulseOut = clamp01((worldTime - cycle + loadPulseLead() + loadPulseTail()) / 420.0F);
        float pulse = pulseIn * (1.0F - pulseOut);
        // Icons are at least 10 px; with a disc radius of 92 they are round(44.16) = 44 px.
        int icon = Math.max(10, Math.round(discRadius * 0.48F));
        for (int slot = 0; slot < 4; slot++) {
            // selected packs one 2-bit item index per slot, slot s in bits 2s and 2s+1; selected =
            // 27 gives items 3, 2, 1, 0 for slots 0 to 3.
            int item = (selected >> slot * 2) & 3;
            float base = slotAngle(slot);
            float target = slotAngle(item);
            // In forward mode the packed item is ignored, and every slot swings to the opposite
            // side of the disc.
            if (forward) {
                target = base + (float) Math.PI;
            }
            // wrapAngle picks the shorter way round; slot 0 (-π/2) heading for item 3 (0) turns
            // +π/2, scaled by the eased pulse.
            float theta = base + wrapAngle(target - base) * easeOutCubic(pulse);
            // Each icon is centered on a point 2 px outside the disc edge, so half the icon size
            // is subtracted to get its top-left corner.
            float iconX = Math.round(x + (float) Math.cos(theta) * (discRadius + 2.0F) - icon * 0.5F);
            float iconY = Math.round(y + (float) Math.sin(theta) * (discRadius + 2.0F) - icon * 0.5F);
            cyou.rimuru.mrityu.client.boss.BossRender.drawPanel(graphics, iconX, iconY, icon, icon, 0, 0, 0.0F, 1.0F, 0.95F * alpha);
            cyou.rimuru.mrityu.client.boss.BossRender.drawGradientBox(graphics, iconX - 1.0F, iconY - 1.0F, icon + 2.0F, icon + 2.0F, 0xF2F5F9, 0x474E5B, alpha);
            // Labels follow the slot index, not the moved item, and only slot 0 gets the distinct
            // colour.
            cyou.rimuru.mrityu.client.boss.BossRender.drawLabel(graphics, HudType.Face.MONO, labels[slot], iconX + icon * 0.5F, iconY + Math.round(icon * 0.5F) + 2.0F, 0.5F, 0.7F, 0.0F, slot == 0 ? 0xF0C860 : 0xFFFAF0, alpha);
        }
    }

    /**
     * With y increasing downward, slot 0 is at the top, 1 on the left, 2 at the bottom and 3 on
     * the right; any value outside 0 to 2 maps to the right.
     */
    private static float slotAngle(int slot) {
        return switch (slot) {
            case 0 -> -(float) (Math.PI / 2.0);
            case 1 -> (float) Math.PI;
            case 2 -> (float) (Math.PI / 2.0);
            default -> 0.0F;
        };
    }

    private static float clamp01(float value) {
        return Math.max(0.0F, Math.min(1.0F, value));
    }

    /**
     * Clamps first, so inputs past 1 stay at 1; 0.5 maps to 0.875.
     */
    private static float easeOutCubic(float value) {
        float v = clamp01(value);
        return 1.0F - (1.0F - v) * (1.0F - v) * (1.0F - v);
    }

    /**
     * Splits raw into cells equal parts and eases only the current part. With raw 0.6 and cells 2,
     * scaled is 1.2, index is 1 and within is 0.2, which gives 1 + 0.265 = 1.265. The min on index
     * keeps raw 1 from landing in a nonexistent cell.
     */
    private static float stepProgress(float raw, int cells) {
        float scaled = clamp01(raw) * cells;
        int index = Math.min(cells - 1, (int) Math.floor(scaled));
        float within = Math.min(1.0F, scaled - index);
        return index + bounceEase(within);
    }

    /**
     * Rises linearly to 1.06 at 0.8, then eases back to exactly 1.0 at 1.0, which gives a small
     * overshoot.
     */
    private static float bounceEase(float value) {
        return value < 0.8F ? value / 0.8F * 1.06F : 1.06F - 0.06F * easeOutCubic((value - 0.8F) / 0.2F);
    }

    /**
     * Maps any angle into [-π, π); Java's % keeps the dividend's sign, so negatives need the extra
     * 2π. With -3π/2: (-π/2) % 2π = -π/2, plus 2π gives 3π/2, minus π gives π/2.
     */
    private static float wrapAngle(float angle) {
        float wrapped = (float) ((angle + Math.PI) % (Math.PI * 2));
        if (wrapped < 0.0F) {
            wrapped += (float) (Math.PI * 2);
        }
        return wrapped - (float) Math.PI;
    }

    /** Decodes a packed constant; bound by name through a method handle. */
    private static Object WPf(MethodHandles.Lookup lookup, String name, Class<?> type, String encoded) {
        // The key mixes the lookup class's name hash with the constant's name, so renaming this
        // class or changing a name passed to a loader changes the decoded result. Each char is
        // XORed with the upper bits of a linear congruential sequence, and the compound assignment
        // keeps only the low 16 bits.
        int key = lookup.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0x88a0bd8a;
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            key = key * 1103515245 + 12345;
            chars[index] ^= key >>> 16;
        }
        if (type == long.class) {
            // A long needs at least four chars, joined high-first; chars are unsigned, so no sign
            // extension leaks into the upper fields.
            return (long) chars[0] << 48 | (long) chars[1] << 32 | (long) chars[2] << 16 | chars[3];
        }
        if (type == int.class) {
            // An int needs at least two chars; any other type is returned as an interned String of
            // every char.
            return chars[0] << 16 | chars[1];
        }
        return new String(chars).intern();
    }

    /**
     * Each loader follows this pattern. It reads its own cell, and only when the cell is empty
     * does it decode and store the result. Any LinkageError, including one cached by
     * decoderHandle, is stored instead, so every later call rethrows the same error rather than
     * retrying.
     */
    private static long loadOriginTime() {
        ConstantCell linked = ConstantCell.cells.get(0);
        if (linked == null) {
            try {
                linked = ConstantCell.keep(0,
                        ConstantCell.constant(decoderHandle(), MethodHandles.lookup(), "iP", long.class,
                        "\ub0d3\u411b\u0ba8\u3d3a"), null);
            } catch (LinkageError error) {
                linked = ConstantCell.keep(0, null, error);
            }
        }
        return (long) linked.get();
    }

    /**
     * Cell 1 holds the handle to WPf that every loader passes to constant. Reflective failures are
     * turned into LinkageErrors so they can be cached and caught by the loaders' LinkageError
     * handlers.
     */
    private static MethodHandle decoderHandle() {
        ConstantCell linked = ConstantCell.cells.get(1);
        if (linked == null) {
            try {
                linked = ConstantCell.keep(1, MethodHandles.lookup().findStatic(WheelHud.class, "WPf", decoderType()), null);
            } catch (ReflectiveOperationException error) {
                linked = ConstantCell.keep(1, null, ConstantCell.failure(error));
            } catch (LinkageError error) {
                linked = ConstantCell.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * findStatic needs an exact match, so this must be kept identical to WPf's signature.
     */
    private static MethodType decoderType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, Class.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Cell 2; resolved during class initialization like ORIGIN_TIME.
     */
    private static long loadCycleTime() {
        ConstantCell linked = ConstantCell.cells.get(2);
        if (linked == null) {
            try {
                linked = ConstantCell.keep(2,
                        ConstantCell.constant(decoderHandle(), MethodHandles.lookup(), "sQM", long.class,
                        "\uff33\udcc6\ubc65\u114e"), null);
            } catch (LinkageError error) {
                linked = ConstantCell.keep(2, null, error);
            }
        }
        return (long) linked.get();
    }

    /**
     * Start tick of computeProgress's fade-in ramp; decoded once and then read from cell 3 on
     * every frame.
     */
    private static long loadFadeInStart() {
        ConstantCell linked = ConstantCell.cells.get(3);
        if (linked == null) {
            try {
                linked = ConstantCell.keep(3,
                        ConstantCell.constant(decoderHandle(), MethodHandles.lookup(), "QMn", long.class,
                        "\u47c9\u3286\ua0d8\u6566"), null);
            } catch (LinkageError error) {
                linked = ConstantCell.keep(3, null, error);
            }
        }
        return (long) linked.get();
    }

    /**
     * Added together with the tail value to shift computeProgress's fade-out ramp relative to
     * cycle.
     */
    private static long loadFadeOutLead() {
        ConstantCell linked = ConstantCell.cells.get(4);
        if (linked == null) {
            try {
                linked = ConstantCell.keep(4,
                        ConstantCell.constant(decoderHandle(), MethodHandles.lookup(), "eeVj", long.class,
                        "\uef6a\ufd75\ubb0b\u4d16"), null);
            } catch (LinkageError error) {
                linked = ConstantCell.keep(4, null, error);
            }
        }
        return (long) linked.get();
    }

    private static long loadFadeOutTail() {
        ConstantCell linked = ConstantCell.cells.get(5);
        if (linked == null) {
            try {
                linked = ConstantCell.keep(5,
                        ConstantCell.constant(decoderHandle(), MethodHandles.lookup(), "Ti", long.class,
                        "\u991c\ue78d\u53f6\u7efd"), null);
            } catch (LinkageError error) {
                linked = ConstantCell.keep(5, null, error);
            }
        }
        return (long) linked.get();
    }

    /**
     * The encoded text has a single char, so this yields a one-character label for slot 0; labels
     * 1 to 3 follow the same shape in cells 7 to 9.
     */
    private static String loadLabel0() {
        ConstantCell linked = ConstantCell.cells.get(6);
        if (linked == null) {
            try {
                linked = ConstantCell.keep(6,
                        ConstantCell.constant(decoderHandle(), MethodHandles.lookup(), "Md", String.class, "\u228c"), null);
            } catch (LinkageError error) {
                linked = ConstantCell.keep(6, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String loadLabel1() {
        ConstantCell linked = ConstantCell.cells.get(7);
        if (linked == null) {
            try {
                linked = ConstantCell.keep(7,
                        ConstantCell.constant(decoderHandle(), MethodHandles.lookup(), "VH", String.class, "\u28b9"), null);
            } catch (LinkageError error) {
                linked = ConstantCell.keep(7, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String loadLabel2() {
        ConstantCell linked = ConstantCell.cells.get(8);
        if (linked == null) {
            try {
                linked = ConstantCell.keep(8,
                        ConstantCell.constant(decoderHandle(), MethodHandles.lookup(), "LdZF", String.class, "\u062b"), null);
            } catch (LinkageError error) {
                linked = ConstantCell.keep(8, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String loadLabel3() {
        ConstantCell linked = ConstantCell.cells.get(9);
        if (linked == null) {
            try {
                linked = ConstantCell.keep(9,
                        ConstantCell.constant(decoderHandle(), MethodHandles.lookup(), "aI", String.class, "\ub8ac"), null);
            } catch (LinkageError error) {
                linked = ConstantCell.keep(9, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Start tick of the slot-swing pulse in drawWheel; the lead and tail values below shift its
     * end relative to cycle.
     */
    private static long loadPulseStart() {
        ConstantCell linked = ConstantCell.cells.get(10);
        if (linked == null) {
            try {
                linked = ConstantCell.keep(10,
                        ConstantCell.constant(decoderHandle(), MethodHandles.lookup(), "FB", long.class,
                        "\u67a7\u92a5\ue35d\u803e"), null);
            } catch (LinkageError error) {
                linked = ConstantCell.keep(10, null, error);
            }
        }
        return (long) linked.get();
    }

    private static long loadPulseLead() {
        ConstantCell linked = ConstantCell.cells.get(11);
        if (linked == null) {
            try {
                linked = ConstantCell.keep(11,
                        ConstantCell.constant(decoderHandle(), MethodHandles.lookup(), "uX", long.class,
                        "\ue70a\ub83f\u5623\u61e5"), null);
            } catch (LinkageError error) {
                linked = ConstantCell.keep(11, null, error);
            }
        }
        return (long) linked.get();
    }

    private static long loadPulseTail() {
        ConstantCell linked = ConstantCell.cells.get(12);
        if (linked == null) {
            try {
                linked = ConstantCell.keep(12,
                        ConstantCell.constant(decoderHandle(), MethodHandles.lookup(), "cEIb", long.class,
                        "\u3442\u7043\uc8e5\u049a"), null);
            } catch (LinkageError error) {
                linked = ConstantCell.keep(12, null, error);
            }
        }
        return (long) linked.get();
    }

    /** Lazily linked constant slots; a slot keeps either its value or its linkage error. */
    private static final class ConstantCell {
        /**
         * One slot per loader, indices 0 to 12; adding a loader means growing this array and using
         * an unused index.
         */
        static final AtomicReferenceArray<ConstantCell> cells = new AtomicReferenceArray<>(13);
        final Object value;
        final LinkageError error;

        ConstantCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs only into an empty slot and then returns whatever the slot holds,
         * so a thread that loses a race gets the winner's value or error, not its own.
         */
        static ConstantCell keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new ConstantCell(value, error));
            return cells.get(cell);
        }

        /**
         * The same cached error instance is thrown on every call.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Requires the bootstrap result to be a CallSite whose target type equals arguments[2].
         * Errors pass through unchanged, and any other Throwable is wrapped in
         * BootstrapMethodError.
         */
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
         * arguments are (lookup, name, type, encoded), matching WPf. Passing the result through an
         * identity handle of the requested type checks that it converts to that type. A mismatch
         * becomes a BootstrapMethodError, which the loaders cache as a LinkageError.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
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
         * Prefers a LinkageError cause; otherwise later checks override earlier ones, and the
         * default is IncompatibleClassChangeError. The cause is set to the underlying cause, or to
         * the exception itself when there is none.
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

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
