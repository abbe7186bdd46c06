/*
 * Runs a timed effect that slows the render thread to an uneven, low frame rate, and draws a panel
 * that shows the effect's state. start arms shared static state: the start time, the length, the
 * seed and the label. throttleFrame runs on every frame. It parks the thread until the frame's
 * target time has passed, then records how long the frame took into a ring buffer. renderOverlay
 * runs afterwards and reads that buffer to draw a frame-rate readout and a bar graph. Several
 * constants are resolved lazily on first use through bvT and are cached per slot in Linkage.cells.
 */
package cyou.rimuru.mrityu.client.boss;

import cyou.rimuru.mrityu.render.GlowRenderer;
import cyou.rimuru.rimulib.client.api.SoundApi;
import cyou.rimuru.rimulib.client.cinematic.CutsceneDirector;
import cyou.rimuru.rimulib.client.text.HudType;

import java.util.Locale;
import java.util.concurrent.locks.LockSupport;

import net.minecraft.class_1109;
import net.minecraft.class_156;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3532;

/**
 * While active, throttles the render thread to a low, irregular frame rate and
 * draws an overlay with a label, a countdown indicator, an FPS readout and a
 * frame-time graph.
 */
public final class lIlI {

    private lIlI() {}

    // region frame throttle and overlay
    private static final float MIN_BAR = 95f;
    /**
     * Together with MIN_BAR (95), this bounds the value targetFrameMillis returns. It is also the
     * frame time that draws a full-height graph bar, so 175 ms draws half height.
     */
    private static final float MAX_BAR = 350f;

    /**
     * Ring buffer of the most recent 64 frame durations in milliseconds. A zero entry means that
     * slot has never been written, and the readout and graph skip it. start does not clear it, so
     * the graph keeps earlier frames until they are overwritten.
     */
    private static final float[] frameTimes = new float[64];
    /**
     * Append-only record for the current run. start resets allFrameCount to zero, and once 4096
     * entries are filled, later frames are not stored here.
     */
    private static final float[] allFrameTimes = new float[4096];
    /**
     * Slot the next frame duration goes into, which is also one past the newest entry.
     */
    private static int frameTimesIndex;
    private static int allFrameCount;
    private static boolean active;

    /** start time in ms, duration in ticks, and the time the effect last ended */
    private static long start, strength, lastActiveTime = longConstant0();

    /** nanoTime of the last recorded frame */
    private static long lastFrameNanos;
    /**
     * Clock time at which targetFrameMillis next returns a long stall instead of the oscillating
     * value.
     */
    private static long nextPulseTime;
    /**
     * Sets the phase of the oscillation and the spacing of the stalls.
     */
    private static long seed;
    private static String label = stringConstant1();

    /**
     * smoothA fades the overlay's visibility toward 0 or 1, and smoothB smooths the displayed
     * frame rate.
     */
    private static final Animations.SmoothFloat smoothA = new Animations.SmoothFloat(0.1f);
    private static final Animations.SmoothFloat smoothB = new Animations.SmoothFloat(0.08f);

    /** y-coordinate of the pill's bottom edge this frame, 0 when the indicator is hidden */
    private static float panelBottom;

    /**
     * Leaves frameTimes and frameTimesIndex as they are. floorMod keeps the extra delay of the
     * first stall within 0 to 599 even for a negative seed, so a seed of -5 adds 595.
     * lastFrameNanos is reset so that the first throttled frame is measured from this call rather
     * than from an old timestamp.
     */
    public static void start(String label, int totalFrames, long seed) {
        active = true;
        start = class_156.method_658();
        strength = totalFrames;
        lIlI.seed = seed;
        lIlI.label = label;
        allFrameCount = 0;
        nextPulseTime = start + longConstant2() + Math.floorMod(seed, 600);
        lastFrameNanos = System.nanoTime();
    }

    /**
     * The guard keeps a second call from moving lastActiveTime forward. That timestamp starts the
     * idle window in which renderOverlay still shows the panel.
     */
    public static void stop() {
        if (!active) return;
        active = false;
        lastActiveTime = class_156.method_658();
    }

    /** lowest painted y-coordinate of the indicator chip; 0 when hidden */
    public static float panelBottom() {
        return panelBottom;
    }

    /**
     * Unlike stop, this has no guard and sets lastActiveTime to a fixed constant instead of the
     * current clock.
     */
    public static void reset() {
        active = false;
        lastActiveTime = longConstant3();
    }

    /** whether the measured frame must not be recorded; the caller flushes the clock either way */
    private static boolean shouldSkip(class_310 client) {
        // True when client.field_1724 is null or its method_5805 returns false, when method_1493
        // returns true, when a cutscene is playing, when sound is suppressed, or when
        // BossState.engaged is false.
        return (client.field_1724 == null || !client.field_1724.method_5805()) ||
                client.method_1493() ||
                CutsceneDirector.active() ||
                SoundSuppressor.isSuppressed() || !BossState.engaged;
    }

    /** target frame time: an oscillating 5-10 fps, with an occasional long stall that plays a sound */
    private static float targetFrameMillis(long now) {
        // Seconds since start. The phase comes from the seed bits kept by the longConstant4 mask,
        // divided by 40.
        double time = (now - start) / 1000.0;
        double phase = (seed & longConstant4()) / 40.0;
        // The three sine weights add up to 1, so the sum stays within -1 to 1 and frequency stays
        // within 5 to 10. When every sine is 0 the frequency is 7.5, which gives about 133.3 ms
        // per frame.
        double frequency = 7.5 + 2.5 * (0.55 * Math.sin(8.168140899333462 * time + phase) + 0.3 * Math.sin(18.2212373908208 * time + phase * 1.7) + 0.15 * Math.sin(33.3008821280518 * time + phase * 2.3));
        float targetFrameMillis = (float) (1000.0 / class_3532.method_15350(frequency, 5.0, 10.0));
        // A stall replaces the normal value with 300 to 349 ms, plans the next stall from now, and
        // plays ModSounds.soundPrivate with a random factor between 0.9 and 1.1.
        if (now >= nextPulseTime) {
            targetFrameMillis = 300f + Math.floorMod(seed + now, 50);
            nextPulseTime = now + longConstant5() + Math.floorMod(seed * longConstant6() + now, 800);
            class_310.method_1551().method_1483().method_4873(SoundApi.effects(class_1109.method_4757(cyou.rimuru.mrityu.render.ModSounds.soundPrivate, 0.9f + 0.2f * (float) Math.random(), 0.9f)));
        }
        // Clamping to 95 to 350 keeps both the normal 100 to 200 ms range and the 300 to 349 ms
        // stall unchanged, and cuts off anything outside.
        return class_3532.method_15363(targetFrameMillis, MIN_BAR, MAX_BAR);
    }

    /** call once per frame; may park the render thread to hit the cadence */
    public static void throttleFrame() {
        long now = System.nanoTime();
        float nanos = (now - lastFrameNanos) / 1000000f;
        // When the effect is inactive, the clock only moves forward, so the frames that run while
        // inactive are never recorded.
        if (!active) {
            lastFrameNanos = now;
            return;
        }
        class_310 client = class_310.method_1551();
        long currentTime = class_156.method_658();
        // Automatic stop once the elapsed clock time goes past longConstant7.
        if (currentTime - start > longConstant7()) {
            stop();
            lastFrameNanos = now;
            return;
        }
        // Moving the clock forward here means time spent paused or disengaged never turns into one
        // huge frame later, and the thread is not parked.
        if (shouldSkip(client)) {
            lastFrameNanos = now;
            return;
        }
        // The target is counted from the end of the previous frame, so render work already done
        // uses up part of the budget. If the frame already took longer than the target, the loop
        // below does not run.
        long targetTime = lastFrameNanos + (long) (targetFrameMillis(currentTime) * 1000000f);
        long sleep;
        // Each park is capped at longConstant8, and parkNanos may return early, so the remaining
        // time is checked again until the target has passed.
        while ((sleep = targetTime - System.nanoTime()) > 0) {
            LockSupport.parkNanos(Math.min(sleep, longConstant8()));
        }
        // Measured again after parking, so the recorded duration includes the wait.
        now = System.nanoTime();
        nanos = (now - lastFrameNanos) / 1000000f;
        lastFrameNanos = now;
        frameTimes[frameTimesIndex] = nanos;
        // Wraps around, so after slot 63 the next write goes to slot 0.
        frameTimesIndex = (frameTimesIndex + 1) % frameTimes.length;
        if (allFrameCount < allFrameTimes.length) allFrameTimes[allFrameCount++] = nanos;
    }

    public static void renderOverlay(class_332 g) {
        long t = class_156.method_658();
        // Idle means the effect is inactive but ended less than longConstant9 ago. The panel fades
        // in while active or idle, and fades out otherwise.
        boolean idle = !active && t - lastActiveTime < longConstant9();
        float v = smoothA.step(!active && !idle ? 0f : 1f, Animations.now());
        // Below this level nothing is drawn, and panelBottom reports 0 so callers see the panel as
        // hidden.
        if (v < 0.01f) {
            panelBottom = 0f;
            return;
        }

        int sw = g.method_51421();
        // The panel is 200 px wide, but it always leaves a 10 px margin on each side. A screen 180
        // px wide gives a 160 px panel.
        float w = Math.round(Math.min(200f, sw - 20f));
        float h = 34f;
        // The panel sits 4 px below the height that BossHud last cached, centered horizontally.
        float x = Math.round((sw - w) / 2f), y = Math.round(BossHud.getCachedHeight() + 4f);
        // Content alpha trails the panel fade: it stays 0 until v is about 0.143 and reaches 1 at
        // about 0.857, and v = 0.5 gives 0.5.
        float p = class_3532.method_15363(v * 1.4f - 0.2f, 0f, 1f);
        panelBottom = y + h;

        BossRender.drawPanel(g, x, y, w, h, 16, 8, 3f, v, 0.97f);
        float t2 = 1f;
        // t2 is the fraction of the run still left. For strength 200, full is 10000, and after
        // 2500 elapsed t2 is 0.75. The Math.max keeps a strength of 0 from dividing by zero, and
        // t2 is then clamped to 0.
        if (active) {
            float full = strength * 50f;
            t2 = class_3532.method_15363((full - (t - start)) / Math.max(full, 1f), 0f, 1f);
        }
        // The icon rotates with the clock, and t2 sets how much of the countdown it shows.
        BossRender.drawIcon(g, x + 17, y + 18, 12f, t / 3200f, t2, 4, 0, p);
        GlowRenderer.drawRect(g, x + 16, y + 17, 2f, 2f, 0xFFF0B8, 0.2f * p);

        float cx = x + 36;
        float cw = w - 42;
        // Inner readout area starts 36 px in and keeps 6 px from the right edge of the panel.
        BossRender.drawPanel(g, cx, y + 6, cw, h - 10, 0, 0, 0f, v, p);

        // The prefix shown while idle differs from the one shown while active. The label is
        // upper-cased with Locale.ROOT so the result does not depend on the system locale.
        var displayLabel = (idle ? stringConstant10() : stringConstant11()) + label.toUpperCase(Locale.ROOT);
        float rr = cw - 8;
        var labelWidth = HudType.width(g, HudType.Face.LABEL, displayLabel, 0.75f, 0.8f);
        // The width is measured at scale 0.75, so an overflowing label shrinks in proportion. A
        // width of 200 against rr 150 gives a scale of 0.5625.
        var labelSize = labelWidth > rr ? 0.75f * rr / labelWidth : 0.75f;
        BossRender.drawLabel(g, HudType.Face.LABEL, displayLabel, cx + 4, y + 14, 0f, labelSize, 0.8f, 0xFFFAF0, p);

        // Averages the six newest recorded durations, skipping empty slots, then turns the average
        // into frames per second. Six entries of 150 ms give about 6.67 fps.
        float avgFrameTime = 0;
        int acc = 0;
        for (int i = 0; i < 6; i++) {
            var index = Math.floorMod(frameTimesIndex - 1 - i, frameTimes.length);
            var millis = frameTimes[index];
            if (millis > 0) {
                avgFrameTime += millis;
                acc++;
            }
        }
        // With no recorded frames the rate is 0 instead of a division by zero.
        avgFrameTime = acc == 0 ? 0 : 1000 / (avgFrameTime / acc);

        // While idle the target is at least 30, so the readout climbs back after the effect ends.
        if (idle) avgFrameTime = Math.max(avgFrameTime, 30);
        float smoothfps = smoothB.step(Math.min(avgFrameTime, 999), Animations.now());
        // Below 8 fps during the effect, the readout switches color and gets a glow behind it.
        boolean dropping = active && smoothfps < 8f;
        float readoutWidth = BossRender.drawLabel(g, HudType.Face.MONO, Math.round(smoothfps) + stringConstant12(), cx + 4, y + 26, 0f, 0.9f, 0f, dropping ? 0xFFFAF0 : 0xF0C860, p);
        if (dropping) GlowRenderer.drawRect(g, cx + 4, y + 19, readoutWidth, 7, 0xFFE3A0, 0.3f * p);

        // The graph fills the space right of the readout, and is skipped when 8 px or less remain.
        float x3 = cx + 12 + readoutWidth, w3 = (cx + cw - 4) - x3, by = y + 17, bh = 10;
        if (w3 <= 8) return;
        // Bar width rounds down to half pixels with a floor of 1. For w3 = 100, 100/64 = 1.5625
        // rounds to 1.5, which gives 64 bars. For w3 = 40, 0.625 rounds to 0.5, is raised to 1,
        // and gives 40 bars.
        float bucketW = Math.max(1f, (float) Math.floor((w3 / frameTimes.length) * 2f) / 2f);
        int bars = Math.min(frameTimes.length, (int) (w3 / bucketW));
        for (int i = 0; i < bars; i++) {
            // Reads the newest `bars` entries oldest first, so the rightmost bar is the latest
            // frame.
            var index = Math.floorMod(frameTimesIndex - bars + i, frameTimes.length);
            var ms = frameTimes[index];
            if (ms <= 0) continue;
            // Heights have a floor of 10 percent so short frames stay visible. Colors mark frames
            // over 90 ms and over 250 ms.
            float f = class_3532.method_15363(ms / MAX_BAR, 0.1f, 1f);
            int color = ms > 250 ? 0xFFFAF0 : ms > 90 ? 0xF0C860 : 0x8B94A3;
            float barHeight = Math.round(bh * f);
            HudType.box(g, x3 + i * bucketW, by + bh - barHeight, Math.max(bucketW - 0.5f, 0.5f), barHeight, BossRender.withAlpha(color, p));
        }
    }
    // endregion

    private static final class Linkage {
        /**
         * One slot for each lazily resolved value, indexes 0 to 13. Each slot is written at most
         * once.
         */
        static final java.util.concurrent.atomic.AtomicReferenceArray<Linkage> cells =
            new java.util.concurrent.atomic.AtomicReferenceArray<>(14);

        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * First writer wins: a racing thread that loses gets back the stored entry, not its own.
         */
        static Linkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        /**
         * A stored failure is thrown again on every later access, so resolution is never retried.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object site(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof java.lang.invoke.CallSite call)) {
                    throw new ClassCastException();
                }
                if (!call.getTarget().type().equals(args[2])) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                }
                return call;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Rejects a bootstrap whose first parameter is not a Lookup or that has fewer than two
         * parameters. It then runs the bootstrap and passes the result through an identity handle
         * of the requested type. For long.class, that handle unboxes the result, checking its
         * type, and the value is boxed again as the Object returned.
         */
        static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object raw = bootstrap.invokeWithArguments(args);
                java.lang.invoke.MethodHandle cast = java.lang.invoke.MethodHandles.identity((Class<?>) args[2]);
                return cast.invoke(raw);
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Keeps a LinkageError that is already the cause. Otherwise it maps the reflective
         * exception to the matching linkage error, with IncompatibleClassChangeError for any other
         * kind.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError cause) return cause;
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

    /**
     * Derives a value from the seed string by XOR-ing each char with the high 16 bits of a linear
     * congruential sequence.
     */
    private static Object bvT(
            java.lang.invoke.MethodHandles.Lookup lookup,
            String name,
            Class<?> type,
            String seed) {
        // The salt mixes in the lookup class name and the requested name, so the same seed gives
        // different output for a different class or name.
        int salt = lookup.lookupClass().getName().hashCode() * 31 + name.hashCode();
        int key = 0x68682a14 ^ salt;
        char[] chars = seed.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            key = key * 1103515245 + 12345;
            chars[i] ^= (char) (key >>> 16);
        }
        // For long, the first four chars are packed from the most significant 16 bits down, and
        // for int, the first two.
        if (type == long.class) {
            return ((long) chars[0] << 48)
                | ((long) chars[1] << 32)
                | ((long) chars[2] << 16)
                | (long) chars[3];
        }
        if (type == int.class) {
            return ((int) chars[0] << 16) | (int) chars[1];
        }
        // Any other type gets the decoded string, interned.
        return new String(chars).intern();
    }

    /**
     * Used as the initial lastActiveTime. Like every accessor below, it resolves through bvT on
     * first call and caches the result or the failure in its own cell, here cell 0.
     */
    private static long longConstant0() {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                Object boot = Linkage.constant(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", long.class, "");
                linked = Linkage.keep(0, boot, null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        return (Long) linked.get();
    }

    /**
     * Finds bvT by findStatic under bootstrapType and caches it in cell 1. A reflective failure is
     * stored as a LinkageError built by Linkage.failure.
     */
    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                Object boot = java.lang.invoke.MethodHandles.lookup()
                    .findStatic(lIlI.class, "bvT", bootstrapType());
                linked = Linkage.keep(1, boot, null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (java.lang.invoke.MethodHandle) linked.get();
    }

    /**
     * Matches bvT's signature, and starts with a Lookup so that it passes the check in
     * Linkage.constant.
     */
    private static java.lang.invoke.MethodType bootstrapType() {
        Class<?>[] classes = new Class<?>[] {
            java.lang.invoke.MethodHandles.Lookup.class,
            String.class,
            Class.class,
            String.class
        };
        return java.lang.invoke.MethodType.methodType(Object.class, classes);
    }

    /**
     * Initial label, cached in cell 2.
     */
    private static String stringConstant1() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                Object boot = Linkage.constant(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", String.class, "");
                linked = Linkage.keep(2, boot, null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Base delay of the first stall after start, cached in cell 3.
     */
    private static long longConstant2() {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                Object boot = Linkage.constant(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", long.class, "");
                linked = Linkage.keep(3, boot, null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        return (Long) linked.get();
    }

    /**
     * The lastActiveTime that reset sets, cached in cell 4.
     */
    private static long longConstant3() {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                Object boot = Linkage.constant(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", long.class, "");
                linked = Linkage.keep(4, boot, null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        return (Long) linked.get();
    }

    /**
     * Mask applied to the seed for the oscillation phase, cached in cell 5.
     */
    private static long longConstant4() {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                Object boot = Linkage.constant(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", long.class, "");
                linked = Linkage.keep(5, boot, null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        return (Long) linked.get();
    }

    /**
     * Base gap between stalls, cached in cell 6.
     */
    private static long longConstant5() {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                Object boot = Linkage.constant(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", long.class, "");
                linked = Linkage.keep(6, boot, null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        return (Long) linked.get();
    }

    /**
     * Multiplier on the seed when spacing stalls, cached in cell 7.
     */
    private static long longConstant6() {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                Object boot = Linkage.constant(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", long.class, "");
                linked = Linkage.keep(7, boot, null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        return (Long) linked.get();
    }

    /**
     * Elapsed time after which throttleFrame stops the effect, cached in cell 8.
     */
    private static long longConstant7() {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                Object boot = Linkage.constant(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", long.class, "");
                linked = Linkage.keep(8, boot, null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        return (Long) linked.get();
    }

    /**
     * Upper bound on a single park, cached in cell 9.
     */
    private static long longConstant8() {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                Object boot = Linkage.constant(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", long.class, "");
                linked = Linkage.keep(9, boot, null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        return (Long) linked.get();
    }

    /**
     * Length of the idle window after stop, cached in cell 10.
     */
    private static long longConstant9() {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                Object boot = Linkage.constant(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", long.class, "");
                linked = Linkage.keep(10, boot, null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        return (Long) linked.get();
    }

    /**
     * Label prefix used while idle, cached in cell 11.
     */
    private static String stringConstant10() {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                Object boot = Linkage.constant(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", String.class, "");
                linked = Linkage.keep(11, boot, null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Label prefix used while active, cached in cell 12.
     */
    private static String stringConstant11() {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                Object boot = Linkage.constant(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", String.class, "");
                linked = Linkage.keep(12, boot, null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Suffix after the frame-rate number, cached in cell 13.
     */
    private static String stringConstant12() {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                Object boot = Linkage.constant(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", String.class, "");
                linked = Linkage.keep(13, boot, null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        return (String) linked.get();
    }
}
