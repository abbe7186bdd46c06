/*
 * Drives one boss attack's effects on each frame. render places sounds and particle markers around
 * the arena centre from the attack's step timing, its lane tick and up to five sampled (x, z)
 * offsets. renderOverlay sets the HUD intensity and fills two UniformBinder blocks that are handed
 * to shader layers. The two paths keep separate sample buffers, so neither overwrites the other's
 * positions. Every resource key comes from a constantN accessor. Each accessor resolves its value
 * once through a method handle and caches it in a Linkage slot.
 */
package cyou.rimuru.mrityu.Il1lI;

import cyou.rimuru.mrityu.render.Angles;
import cyou.rimuru.mrityu.render.AttackContext;
import cyou.rimuru.mrityu.render.AttackLink;
import cyou.rimuru.mrityu.render.HudRenderer;
import cyou.rimuru.mrityu.render.LinkTarget;
import cyou.rimuru.mrityu.render.OrbitMath;
import cyou.rimuru.mrityu.render.Painter;
import cyou.rimuru.mrityu.render.SoundPlayer;
import cyou.rimuru.rimulib.client.render.Uniforms;

import net.minecraft.class_3532;

/**
 * Attack handler that places particle markers around the arena in {@link #update}
 * and feeds two shader layers with the attack's sample positions in {@link #apply}.
 */
public final class DecoyAttack implements AttackLink {

    /**
     * Phase whose ordinal indexes every AttackTable array read here (fadeLead, fadeTail, spread,
     * pad, strength).
     */
    private static final cyou.rimuru.mrityu.boss.attack.AttackTable.AttackOptions PHASE = cyou.rimuru.mrityu.boss.attack.AttackTable.AttackOptions.MAIN;
    private static final float ONE = 1.0f;
    private static final float TWO = 2.0f;
    private static final int LEAD_IN = 44;
    private static final float SIXTEEN = 16.0f;
    private static final float TWENTY_FOUR = 24.0f;
    private static final float THIRTY = 30.0f;
    private static final float FORTY_EIGHT = 48.0f;
    private static final float NINE = 9.0f;
    private static final float SPREAD_SCALE = 0.35f;
    private static final float MID_RATIO = 0.45f;
    private static final float FIVE = 5.0f;
    private static final float SIDE_RATIO = 0.6f;
    private static final int SLOTS = 24;
    private static final int GROUP_SIZE = 5;
    /**
     * Length passed to setRange for the first channel, 8 × 24 = 192.
     */
    private static final float LIFETIME = 8.0f * 24.0f;
    private static final float SIZE_SCALE = 0.7f;
    private static final int COUNT = 11;
    private static final int HALF_COUNT = 6;
    private static final double MIN_RADIUS = 2.0;
    private static final double RADIUS_BASE = 9.0;
    private static final float SLOT_HEIGHT = 24.0f;
    private static final float HOLD_SCALE = 0.8f;
    private static final float BASE_HEIGHT = 43.0f;
    private static final float HEAD_HEIGHT = 12.0f;
    private static final float SPREAD_HEIGHT = 26.0f;
    private static final float ORB_HEIGHT = 18.0f;
    /**
     * Pitch for each of the three nearest-sample markers; its length matches targets, because at
     * most three markers are placed.
     */
    private static final float[] JITTER = {1.0f, 0.96f, 1.04f};
    private static final float DIM_ALPHA = 0.3f;
    private static final float TRAIL_SIZE = 64.0f;

    /**
     * Up to five (x, z) pairs written by computeSteps in render, stored as offsets from
     * position(0), not world coordinates.
     */
    private final double[] decoyPositions = new double[10];
    /**
     * Sample indices already picked as nearest to the centre, in order of pick; only the first
     * min(3, check) entries are valid in a frame.
     */
    private final int[] targets = new int[3];
    private final UniformBinder decoyUniforms = new UniformBinder();
    private final UniformBinder attackUniforms = new UniformBinder();
    /**
     * Separate buffer for renderOverlay, so its cached positions are not overwritten when render
     * recomputes decoyPositions.
     */
    private final double[] attackPositions = new double[10];
    private int attackCount;
    /**
     * Context whose samples are currently in attackPositions; compared by reference, so only a new
     * context object triggers a recompute.
     */
    private Object cachedContext;

    /**
     * Registers one shared instance under the key from constant0(), so the per-instance buffers
     * are reused across frames.
     */
    public static void register(LinkTarget registry) {
        registry.add(constant0(), new DecoyAttack());
    }

    /**
     * Per-frame entry point; all work is in updateDecoys.
     */
    @Override
    public void render(AttackContext ctx) {
        updateDecoys(ctx);
    }

    private void updateDecoys(AttackContext ctx) {
        cyou.rimuru.mrityu.boss.attack.AttackBuilder info = ctx.attack();
        boolean aggressive = ctx.isFlipped();
        float time = ctx.getTime();
        // With no steps there is no start tick to time anything against, and a NaN time would
        // poison every comparison below.
        if (info.stepCount(aggressive) <= 0 || Float.isNaN(time)) return;

        SoundPlayer particles = ctx.sound();
        int ordinal = PHASE.ordinal();
        int targetIndex = info.step(aggressive, 0).start();
        // Landing tick: the first lane's tick, or minus the windup when there are no lanes,
        // shifted by the phase's fadeLead. For example, a lane tick of 10 and a fadeLead of 4 give
        // 14.
        int land = (info.count() > 0 ? info.lane(0).tick() : -info.windup) + cyou.rimuru.mrityu.boss.attack.AttackTable.fadeLead[ordinal];
        // Impact is fadeTail ticks before the first step starts; the tracked sound below runs from
        // -windup up to this tick.
        int impact = targetIndex - cyou.rimuru.mrityu.boss.attack.AttackTable.fadeTail[ordinal];
        net.minecraft.class_243 origin = ctx.position(0);
        net.minecraft.class_243 center = OrbitMath.CENTER;

        particles.setRange(constant1(), LIFETIME);
        particles.trackSoundAt(constant2(), -info.windup, impact, SIZE_SCALE, origin);

        particles.playAtTime(land, constant3(), 1f, 1f);
        particles.playAtTime(impact, constant4(), 1f, 1f);
        particles.playAtTime(targetIndex, constant5(), 1f, 1f);
        // Samples exist only while slot 0 is active; otherwise check is 0, so no sample blocks a
        // marker and no nearest-sample markers are placed.
        int check = ctx.isActive(0) ? cyou.rimuru.mrityu.boss.attack.moves.MoveUtil.computeSteps(ctx.samples(), Math.max(1, info.count), decoyPositions) : 0;
        // Radius within which a sample counts as occupying a spot, shared with the centre
        // highlight test below.
        double maxLine = cyou.rimuru.mrityu.boss.attack.moves.MoveUtil.stepLength(Math.max(1, info.count));

        particles.setRange(constant6(), 24f);
        // Eleven ambient markers. The random keys 60+i, 80+i, 100+i and 120+i cover the ranges
        // 60–70, 80–90, 100–110 and 120–130, so no two attributes share a random value.
        for (int i = 0; i < COUNT; i++) {
            // The first six markers fire 43 to 31 ticks before the step start and the other five
            // 26 to 8 ticks before it, assuming randomAt returns values in [0, 1).
            float y = i < HALF_COUNT
                    ? targetIndex - BASE_HEIGHT + HEAD_HEIGHT * ctx.randomAt(60 + i) : targetIndex - SPREAD_HEIGHT + ORB_HEIGHT * ctx.randomAt(60 + i);
            double angle = ctx.randomAt(80 + i) * Math.PI * 2.0;
            // Distance from the centre lies between 2 and 9, for example a random value of 0.5
            // gives 2 + 7 × 0.5 = 5.5.
            double distance = MIN_RADIUS + (RADIUS_BASE - MIN_RADIUS) * ctx.randomAt(100 + i);
            double x = center.field_1352 + Math.cos(angle) * distance;
            double z = center.field_1350 + Math.sin(angle) * distance;
            // A marker is dropped when any sample lies within maxLine of it, so markers do not
            // overlap sampled positions.
            int taken = findWithin(origin, x, z, check, maxLine);
            if (taken < 0) {
                // Placed at the origin's height; the final argument varies the pitch between 0.85
                // and 1.15.
                particles.playAtTimeAt(y, constant7(), HOLD_SCALE, 0.85f + 0.3f * ctx.randomAt(120 + i), new net.minecraft.class_243(x, origin.field_1351, z));
            }
        }

        // Mark the samples closest to the center, nearest first.
        int chosen = Math.min(targets.length, check);
        // Selection by repeated scan: each pass takes the unpicked sample nearest the centre.
        // Because i stays below check, an unpicked sample always remains, so best is set unless a
        // distance is NaN.
        for (int i = 0; i < chosen; i++) {
            int best = -1;
            double bestDistance = Double.MAX_VALUE;
            for (int j = 0; j < check; j++) {
                boolean rejected = false;
                // Skips samples chosen in earlier passes; targets entries at and beyond index i
                // are stale and are never read here.
                for (int k = 0; k < i; k++) rejected |= targets[k] == j;
                // Samples are offsets, so origin is added before measuring the horizontal distance
                // to the centre.
                double distance = Math.hypot(origin.field_1352 + decoyPositions[j * 2] - center.field_1352,
                        origin.field_1350 + decoyPositions[j * 2 + 1] - center.field_1350);
                if (!rejected && distance < bestDistance) {
                    bestDistance = distance;
                    best = j;
                }
            }
            targets[i] = best;
            net.minecraft.class_243 position = new net.minecraft.class_243(
                    origin.field_1352 + decoyPositions[best * 2], origin.field_1351,
                    origin.field_1350 + decoyPositions[best * 2 + 1]);
            // The nearest marker plays at full level and the next two at 1/sqrt(check); with four
            // samples that is 0.5.
            particles.playAtTimeAt(land, constant8(), i == 0 ? 1f : (float) (1.0 / Math.sqrt(check)), JITTER[i], position);
        }

        // The centre marker is dimmed to 0.3 when any sample lies within maxLine of the centre.
        float highlight = findWithin(origin, center.field_1352, center.field_1350, check, maxLine) >= 0 ? DIM_ALPHA : 1f;
        particles.playAtTimeAt(targetIndex, constant9(), highlight, 1f, center);

        if (ctx.hasReached(targetIndex)) {
            float dt = time - targetIndex;
            // The tiered effect repeats only during the first six ticks after the step starts.
            if (dt <= 6.0f) particles.playTiered(origin, ctx.soundAt(0), TRAIL_SIZE);
        }
    }

    /** Index of the first sample within {@code limit} of (x, z), or -1 if none is. */
    private int findWithin(net.minecraft.class_243 origin, double x, double z, int count, double limit) {
        // Returns the first sample in range, not the nearest one; callers use only whether the
        // result is negative.
        for (int i = 0; i < count; i++) {
            double distance = Math.hypot(origin.field_1352 + decoyPositions[i * 2] - x,
                    origin.field_1350 + decoyPositions[i * 2 + 1] - z);
            if (distance <= limit) return i;
        }
        return -1;
    }

    /**
     * Computes the HUD fade and, while the attack window lasts, the uniforms for two shader
     * layers.
     */
    @Override
    public void renderOverlay(AttackContext ctx, HudRenderer out) {
        cyou.rimuru.mrityu.boss.attack.AttackBuilder info = ctx.attack();
        boolean aggressive = ctx.isFlipped();
        float time = ctx.getTime();
        int ordinal = PHASE.ordinal();
        // Number of ticks the indicator stays shown after the wave starts; used for fading and for
        // the window length.
        int indicatorLife = cyou.rimuru.mrityu.boss.attack.AttackTable.spread[ordinal];
        // Start tick of the first step, or 0 when there is no step.
        int wave = info.stepCount(aggressive) > 0 ? info.step(aggressive, 0).start() : 0;
        // Fades in over the first 10 ticks after -windup.
        float buildUp = smooth(-info.windup, -info.windup + TWO * FIVE, time);
        // Falls from 1 to 0.45 across the indicator's lifetime.
        float reveal = 1f - 0.55f * smooth(wave, wave + indicatorLife, time);
        // Fades from 1 to 0 over the 26.4 ticks after the indicator's lifetime ends.
        float retract = 1f - smooth(wave + indicatorLife, wave + indicatorLife + 26.400002f, time);

        float alpha = buildUp * reveal * retract;
        // Intensity is set before the step and activity check below, so the HUD fade still applies
        // when no samples are drawn.
        if (alpha > 0f) out.setIntensity(cyou.rimuru.mrityu.boss.attack.AttackTable.strength[ordinal] * alpha);

        if (info.stepCount(aggressive) <= 0 || !ctx.isActive(0)) return;
        // Sample positions are recomputed only when the context changes.
        if (cachedContext != ctx) {
            cachedContext = ctx;
            // Sample count is kept in attackCount; only that many vec4 slots below are filled.
            attackCount = cyou.rimuru.mrityu.boss.attack.moves.MoveUtil.computeSteps(ctx.samples(), Math.max(1, info.count), attackPositions);
        }

        int near = info.count() > 0 ? info.lane(0).tick() : -info.windup;
        int middle = near + cyou.rimuru.mrityu.boss.attack.AttackTable.fadeLead[ordinal];
        int far = cyou.rimuru.mrityu.boss.attack.AttackTable.fadeTail[ordinal];
        float local = time - wave;
        // Window end: the indicator lifetime plus a 44-tick lead-in plus the phase pad. restart
        // also holds before the wave, where local is negative.
        boolean restart = local < indicatorLife + LEAD_IN + cyou.rimuru.mrityu.boss.attack.AttackTable.pad[ordinal];
        boolean indlocal = local >= 0f && restart;
        // Since indlocal implies restart, this leaves exactly when local has reached the window
        // end.
        if (!restart && !indlocal) return;
        // The core flag holds only during the first four ticks after the wave starts.
        boolean core = local >= 0f && local < 4.0f;
        net.minecraft.class_243 origin = ctx.position(0);
        net.minecraft.class_243 center = OrbitMath.CENTER;
        int history = cyou.rimuru.mrityu.boss.attack.PathCounter.count(ctx.samples());
        float radius = (float) cyou.rimuru.mrityu.boss.attack.moves.MoveUtil.stepLength(Math.max(1, info.count));

        float[] matrix = decoyUniforms.vectors;
        // Clears entries from a context with more samples, so leftover vec4s cannot reach the
        // shader.
        java.util.Arrays.fill(matrix, 0f);
        // Slots 0–2 hold the origin relative to the arena centre; slot 3 stays zero.
        matrix[0] = (float) (origin.field_1352 - center.field_1352);
        matrix[1] = (float) (origin.field_1351 - center.field_1351);
        matrix[2] = (float) (origin.field_1350 - center.field_1350);
        // Times in the uniform blocks are divided by 20, which converts ticks to seconds at
        // Minecraft's 20 ticks per second.
        matrix[4] = local / 20f;
        matrix[5] = (time - middle) / 20f;
        // Direction from the path count, passed as cosine and sine.
        matrix[6] = Angles.yawCos(history);
        matrix[7] = Angles.yawSin(history);
        matrix[8] = smooth(near, near + FIVE, time);
        // Floored origin x and z through class_3532, relative to the centre.
        matrix[9] = (float) (class_3532.method_15357(origin.field_1352) - center.field_1352);
        matrix[10] = (float) (class_3532.method_15357(origin.field_1350) - center.field_1350);
        for (int i = 0; i < attackCount; i++) {
            // From slot 12 each sample takes one vec4 of x, y, z offsets from the centre plus the
            // shared radius. Five samples fill slots 12–31, leaving 32 onward for the per-sample
            // random values.
            matrix[12 + i * 4] = (float) (origin.field_1352 + attackPositions[i * 2] - center.field_1352);
            matrix[12 + i * 4 + 1] = (float) (origin.field_1351 - center.field_1351);
            matrix[12 + i * 4 + 2] = (float) (origin.field_1350 + attackPositions[i * 2 + 1] - center.field_1350);
            matrix[12 + i * 4 + 3] = radius;
            decoyUniforms.vectors[32 + i] = ctx.randomAt(40 + i);
        }
        // Sixteen scalars that bind() sends as four vec4 uniforms, in groups of four.
        float[] map = decoyUniforms.matrix;
        map[0] = 1f;
        map[1] = time / 20f;
        map[2] = ctx.randomAt(0);
        map[3] = 1f;
        map[4] = ordinal;
        map[5] = 1f;
        map[6] = cyou.rimuru.mrityu.boss.attack.AttackTable.strength[ordinal] * alpha;
        // Spread ramps in over 10 ticks from near and fades out from fadeTail ticks before the
        // wave until the indicator's lifetime ends.
        map[7] = SPREAD_SCALE * smooth(near, near + TWO * FIVE, time) * (1f - smooth(wave - far, wave + indicatorLife, time));
        map[8] = indicatorLife / 20f;
        map[9] = 2.2f;
        map[10] = cyou.rimuru.mrityu.boss.attack.AttackTable.pad[ordinal] / 20f;
        map[11] = far / 20f;
        map[12] = SIXTEEN;
        map[13] = TWENTY_FOUR;
        map[14] = NINE;
        map[15] = attackCount;
        // The second block starts as a copy of the first, so both layers share timing and samples;
        // only the overrides below differ.
        System.arraycopy(map, 0, attackUniforms.matrix, 0, map.length);
        System.arraycopy(matrix, 0, attackUniforms.vectors, 0, matrix.length);
        // The second layer gets 2 in place of 1 in slot 5, and 30 and 48 in place of 16 and 24 in
        // slots 12 and 13.
        attackUniforms.matrix[5] = TWO;
        attackUniforms.matrix[12] = THIRTY;
        attackUniforms.matrix[13] = FORTY_EIGHT;

        // The first layer shows for the whole window, including before the wave; the second shows
        // only once local is non-negative.
        if (restart) out.addLayer(constant10(), PHASE, core, true, decoyUniforms);
        if (indlocal) out.addLayer(constant11(), PHASE, core, false, attackUniforms);
    }

    /**
     * Narrows AttackTable.smoothstep to float; 0 at from, 1 at to, eased in between.
     */
    private static float smooth(float from, float to, float t) {
        return (float) cyou.rimuru.mrityu.boss.attack.AttackTable.smoothstep(from, to, t);
    }

    /**
     * The style is set first, so the four boxes and the quad all draw in the given layer.
     */
    @Override
    public void buildModel(Painter model, int layer) {
        model.setStyle(layer);
        model.drawBox(-0.6f, -0.95f, -0.6f, -0.05f, 0.06f);
        model.drawBox(0.0f, -0.7f, 0.0f, 0.15f, 0.06f);
        model.drawBox(0.6f, -0.9f, 0.6f, -0.1f, 0.06f);
        model.drawBox(-0.95f, 0.5f, 0.95f, 0.5f, 0.08f);
        model.drawQuad(0.25f, 0.68f, 0.2f, 0.06f);
    }

    /**
     * Fixed duration of 24, independent of the attack data.
     */
    @Override
    public int getDuration() { return 24; }

    /** Shader bindings: four vec4 uniforms from a 16-float block and one vec4 array from a 64-float block. */
    private static final class UniformBinder implements java.util.function.Consumer {

        /**
         * Two float blocks that bind() sends as four vec4 uniforms and one vec4 array;
         * renderOverlay writes them before each layer is added.
         */
        final float[] matrix = new float[16];
        final float[] vectors = new float[64];

        /**
         * Sends the four groups of four scalars, then the whole 64-float array as vec4s, which is
         * 16 vectors.
         */
        public void bind(Uniforms uniforms) {
            uniforms.f4(constant12(), matrix[0], matrix[1], matrix[2], matrix[3]);
            uniforms.f4(constant13(), matrix[4], matrix[5], matrix[6], matrix[7]);
            uniforms.f4(constant14(), matrix[8], matrix[9], matrix[10], matrix[11]);
            uniforms.f4(constant15(), matrix[12], matrix[13], matrix[14], matrix[15]);
            uniforms.vec4s(constant16(), vectors);
        }

        /**
         * Consumer entry used by the layer; the argument must be a Uniforms or the cast throws
         * ClassCastException.
         */
        @Override
        public void accept(Object target) {
            bind((Uniforms) target);
        }

        /**
         * Derives a constant from a key. The seed is (class-name hash × 31 + name hash) XOR a
         * fixed mask, because + binds tighter than ^. Each char is XORed with the high bits of a
         * linear congruential step. A long is built from the first four chars and an int from the
         * first two, so shorter keys throw; anything else returns the interned string.
         */
        private static Object yu(java.lang.invoke.MethodHandles.Lookup lookup, String name, Class type, String key) {
            int state = (lookup.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0x72E5E967);
            char[] encoded = key.toCharArray();
            for (int i = 0; i < encoded.length; i++) {
                state = state * 1103515245 + 12345;
                encoded[i] ^= state >>> 16;
            }
            if (type == long.class) return ((long) encoded[0] << 48) | ((long) encoded[1] << 32) | ((long) encoded[2] << 16) | encoded[3];
            if (type == int.class) return (encoded[0] << 16) | (encoded[1]);
            return new String(encoded).intern();
        }

        /**
         * Each accessor resolves once and caches its value or error in a Linkage slot; this class
         * uses slots 13–18, after the outer class's slots 0–12.
         */
        private static String constant12() {
            Linkage cell = Linkage.cells.get(13);
            if (cell == null) try { cell = Linkage.keep(13, Linkage.constant(handle1(), java.lang.invoke.MethodHandles.lookup(), "", String.class, ""), null); } catch (LinkageError error) { cell = Linkage.keep(13, null, error); }
            return (String) cell.get();
        }

        /**
         * Resolves yu in this class as the bootstrap. A failed lookup is cached as an error, so
         * later calls throw the same error again.
         */
        private static java.lang.invoke.MethodHandle handle1() {
            Linkage cell = Linkage.cells.get(14);
            if (cell == null) try { cell = Linkage.keep(14, java.lang.invoke.MethodHandles.lookup().findStatic(UniformBinder.class, "yu", type1()), null); } catch (ReflectiveOperationException error) { cell = Linkage.keep(14, null, Linkage.failure(error)); } catch (LinkageError error) { cell = Linkage.keep(14, null, error); }
            return (java.lang.invoke.MethodHandle) cell.get();
        }

        /**
         * Signature (Lookup, String, Class, String) returning Object, matching yu.
         */
        private static java.lang.invoke.MethodType type1() {
            Class<?>[] parameters = new Class<?>[4];
            parameters[0] = java.lang.invoke.MethodHandles.Lookup.class;
            parameters[1] = String.class;
            parameters[2] = Class.class;
            parameters[3] = String.class;
            return java.lang.invoke.MethodType.methodType(Object.class, parameters);
        }

        private static String constant13() {
            Linkage cell = Linkage.cells.get(15);
            if (cell == null) try { cell = Linkage.keep(15, Linkage.constant(handle1(), java.lang.invoke.MethodHandles.lookup(), "", String.class, ""), null); } catch (LinkageError error) { cell = Linkage.keep(15, null, error); }
            return (String) cell.get();
        }

        private static String constant14() {
            Linkage cell = Linkage.cells.get(16);
            if (cell == null) try { cell = Linkage.keep(16, Linkage.constant(handle1(), java.lang.invoke.MethodHandles.lookup(), "", String.class, ""), null); } catch (LinkageError error) { cell = Linkage.keep(16, null, error); }
            return (String) cell.get();
        }

        private static String constant15() {
            Linkage cell = Linkage.cells.get(17);
            if (cell == null) try { cell = Linkage.keep(17, Linkage.constant(handle1(), java.lang.invoke.MethodHandles.lookup(), "", String.class, ""), null); } catch (LinkageError error) { cell = Linkage.keep(17, null, error); }
            return (String) cell.get();
        }

        private static String constant16() {
            Linkage cell = Linkage.cells.get(18);
            if (cell == null) try { cell = Linkage.keep(18, Linkage.constant(handle1(), java.lang.invoke.MethodHandles.lookup(), "", String.class, ""), null); } catch (LinkageError error) { cell = Linkage.keep(18, null, error); }
            return (String) cell.get();
        }
    }

    /**
     * Cache cell holding either a resolved value or the LinkageError that resolution produced.
     */
    private final static class Linkage {
        /**
         * Nineteen slots: 0–12 for the outer class's accessors and handle, 13–18 for
         * UniformBinder's.
         */
        private static final java.util.concurrent.atomic.AtomicReferenceArray<Linkage> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(19);
        private final Object value;
        private final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * First writer wins: if two threads race, the loser's result is discarded and both return
         * the stored cell.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the stored error on every call, so a failed constant fails the same way each
         * time it is used.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * Runs a bootstrap and requires a CallSite whose target type equals arguments[2]. Errors
         * pass through unchanged and any other throwable becomes a BootstrapMethodError.
         */
        static Object site(java.lang.invoke.MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof java.lang.invoke.CallSite)) throw new ClassCastException();
                if (!((java.lang.invoke.CallSite) made).getTarget().type().equals(arguments[2])) throw new java.lang.invoke.WrongMethodTypeException();
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap taking a Lookup first and at least two parameters. The result is
         * passed through identity of the type in arguments[2], which casts it (or unboxes it) to
         * that type.
         */
        static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return java.lang.invoke.MethodHandles.identity((java.lang.Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError subclass, with
         * IncompatibleClassChangeError as the default. A cause that is already a LinkageError is
         * returned as is.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) return (LinkageError) thrown.getCause();
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) error = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException) error = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException) error = new NoSuchFieldError(thrown.getMessage());
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Rethrows any throwable without declaring it, because the cast to T has no effect at run
         * time.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Same derivation as UniformBinder.yu but with a different mask. Here the lookup class is
     * DecoyAttack, so the seed also differs.
     */
    private static Object rrD(java.lang.invoke.MethodHandles.Lookup lookup, String name, Class type, String key) {
        int state = (lookup.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0xB6CCB048);
        char[] encoded = key.toCharArray();
        for (int i = 0; i < encoded.length; i++) {
            state = state * 1103515245 + 12345;
            encoded[i] ^= state >>> 16;
        }
        if (type == long.class) return ((long) encoded[0] << 48) | ((long) encoded[1] << 32) | ((long) encoded[2] << 16) | encoded[3];
        if (type == int.class) return (encoded[0] << 16) | (encoded[1]);
        return new String(encoded).intern();
    }

    /**
     * Outer accessors use slots 0 and 2–12 for values and slot 1 for the handle; each passes the
     * lookup, a name, String.class and a key to the bootstrap.
     */
    private static String constant0() {
        Linkage cell = Linkage.cells.get(0);
        if (cell == null) try { cell = Linkage.keep(0, Linkage.constant(handle0(), java.lang.invoke.MethodHandles.lookup(), "", String.class, ""), null); } catch (LinkageError error) { cell = Linkage.keep(0, null, error); }
        return (String) cell.get();
    }

    /**
     * Resolves rrD in this class as the bootstrap and caches it in slot 1, or caches the lookup
     * failure.
     */
    private static java.lang.invoke.MethodHandle handle0() {
        Linkage cell = Linkage.cells.get(1);
        if (cell == null) try { cell = Linkage.keep(1, java.lang.invoke.MethodHandles.lookup().findStatic(DecoyAttack.class, "rrD", type0()), null); } catch (ReflectiveOperationException error) { cell = Linkage.keep(1, null, Linkage.failure(error)); } catch (LinkageError error) { cell = Linkage.keep(1, null, error); }
        return (java.lang.invoke.MethodHandle) cell.get();
    }

    /**
     * Signature (Lookup, String, Class, String) returning Object, matching rrD.
     */
    private static java.lang.invoke.MethodType type0() {
        Class<?>[] parameters = new Class<?>[4];
        parameters[0] = java.lang.invoke.MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = Class.class;
        parameters[3] = String.class;
        return java.lang.invoke.MethodType.methodType(Object.class, parameters);
    }

    /**
     * Key for the first setRange channel, slot 2.
     */
    private static String constant1() {
        Linkage cell = Linkage.cells.get(2);
        if (cell == null) try { cell = Linkage.keep(2, Linkage.constant(handle0(), java.lang.invoke.MethodHandles.lookup(), "", String.class, ""), null); } catch (LinkageError error) { cell = Linkage.keep(2, null, error); }
        return (String) cell.get();
    }

    /**
     * Key for the tracked windup sound, slot 3.
     */
    private static String constant2() {
        Linkage cell = Linkage.cells.get(3);
        if (cell == null) try { cell = Linkage.keep(3, Linkage.constant(handle0(), java.lang.invoke.MethodHandles.lookup(), "", String.class, ""), null); } catch (LinkageError error) { cell = Linkage.keep(3, null, error); }
        return (String) cell.get();
    }

    /**
     * Key played at the landing tick, slot 4.
     */
    private static String constant3() {
        Linkage cell = Linkage.cells.get(4);
        if (cell == null) try { cell = Linkage.keep(4, Linkage.constant(handle0(), java.lang.invoke.MethodHandles.lookup(), "", String.class, ""), null); } catch (LinkageError error) { cell = Linkage.keep(4, null, error); }
        return (String) cell.get();
    }

    /**
     * Key played at the impact tick, slot 5.
     */
    private static String constant4() {
        Linkage cell = Linkage.cells.get(5);
        if (cell == null) try { cell = Linkage.keep(5, Linkage.constant(handle0(), java.lang.invoke.MethodHandles.lookup(), "", String.class, ""), null); } catch (LinkageError error) { cell = Linkage.keep(5, null, error); }
        return (String) cell.get();
    }

    /**
     * Key played at the step start, slot 6.
     */
    private static String constant5() {
        Linkage cell = Linkage.cells.get(6);
        if (cell == null) try { cell = Linkage.keep(6, Linkage.constant(handle0(), java.lang.invoke.MethodHandles.lookup(), "", String.class, ""), null); } catch (LinkageError error) { cell = Linkage.keep(6, null, error); }
        return (String) cell.get();
    }

    /**
     * Key for the second setRange channel, slot 7.
     */
    private static String constant6() {
        Linkage cell = Linkage.cells.get(7);
        if (cell == null) try { cell = Linkage.keep(7, Linkage.constant(handle0(), java.lang.invoke.MethodHandles.lookup(), "", String.class, ""), null); } catch (LinkageError error) { cell = Linkage.keep(7, null, error); }
        return (String) cell.get();
    }

    /**
     * Key for the eleven ambient markers, slot 8.
     */
    private static String constant7() {
        Linkage cell = Linkage.cells.get(8);
        if (cell == null) try { cell = Linkage.keep(8, Linkage.constant(handle0(), java.lang.invoke.MethodHandles.lookup(), "", String.class, ""), null); } catch (LinkageError error) { cell = Linkage.keep(8, null, error); }
        return (String) cell.get();
    }

    /**
     * Key for the nearest-sample markers, slot 9.
     */
    private static String constant8() {
        Linkage cell = Linkage.cells.get(9);
        if (cell == null) try { cell = Linkage.keep(9, Linkage.constant(handle0(), java.lang.invoke.MethodHandles.lookup(), "", String.class, ""), null); } catch (LinkageError error) { cell = Linkage.keep(9, null, error); }
        return (String) cell.get();
    }

    /**
     * Key for the centre marker, slot 10.
     */
    private static String constant9() {
        Linkage cell = Linkage.cells.get(10);
        if (cell == null) try { cell = Linkage.keep(10, Linkage.constant(handle0(), java.lang.invoke.MethodHandles.lookup(), "", String.class, ""), null); } catch (LinkageError error) { cell = Linkage.keep(10, null, error); }
        return (String) cell.get();
    }

    /**
     * Layer key for decoyUniforms, slot 11.
     */
    private static String constant10() {
        Linkage cell = Linkage.cells.get(11);
        if (cell == null) try { cell = Linkage.keep(11, Linkage.constant(handle0(), java.lang.invoke.MethodHandles.lookup(), "", String.class, ""), null); } catch (LinkageError error) { cell = Linkage.keep(11, null, error); }
        return (String) cell.get();
    }

    /**
     * Layer key for attackUniforms, slot 12, the last of the outer slots.
     */
    private static String constant11() {
        Linkage cell = Linkage.cells.get(12);
        if (cell == null) try { cell = Linkage.keep(12, Linkage.constant(handle0(), java.lang.invoke.MethodHandles.lookup(), "", String.class, ""), null); } catch (LinkageError error) { cell = Linkage.keep(12, null, error); }
        return (String) cell.get();
    }
}
