/*
 * Tracks nearby bosses on the client and adds screen-space post passes around them. Each client
 * tick, tick() filters loaded bosses by distance and state, keeps one BossState per entity id in
 * STATES, plays two sounds when a boss first meets the tier-and-rage condition, and sets the
 * static active flag. render() only runs while that flag is set. It projects each boss's active
 * strand points to the screen, packs them into float quadruples, and hands them to addPasses,
 * which makes one PostPass per batch of up to 16 points. Timing limits and pass and uniform names
 * come from the decode helpers through lazily filled Linkage$ cells.
 */
package cyou.rimuru.mrityu.Il1lI;

import cyou.rimuru.mrityu.boss.BossMonster;
import cyou.rimuru.mrityu.boss.BossStrands;
import cyou.rimuru.mrityu.client.boss.StrandPoints;
import cyou.rimuru.mrityu.client.boss.IIlI;
import cyou.rimuru.mrityu.render.BossLookup;
import cyou.rimuru.mrityu.render.EffectBase;
import cyou.rimuru.mrityu.render.RenderContext;
import cyou.rimuru.rimulib.client.render.PostPass;

import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3532;

/**
 * Client-side tracking of nearby bosses and the post-processing passes drawn around them.
 */
public final class BossEffects {

    /**
     * Both tick and render use this limit against the local player's distance, so the two stages
     * agree on which bosses are in range.
     */
    private static final double MAX_DISTANCE = 420.0;
    /**
     * Keyed by boss entity id. Entries are made on first sighting and are never removed one at a
     * time, only by the whole-map clears in tick and reset.
     */
    private static final Int2ObjectOpenHashMap<BossState> STATES = new Int2ObjectOpenHashMap<>();
    /**
     * True only if the latest tick found at least one qualifying boss. render returns at once when
     * it is false.
     */
    private static boolean active;

    private BossEffects() {
    }

    public static void tick(class_310 client) {
        // Cleared before the loop so that a tick with no qualifying boss leaves the flag false.
        active = false;
        if (client.field_1687 == null || client.field_1724 == null) {
            // With no world or no player, all per-boss state is dropped so that no entry carries
            // over.
            STATES.clear();
            return;
        }

        // World time in ticks. Its gap to state.lastTime measures how long ago this boss was last
        // processed.
        long time = client.field_1687.method_8510();
        for (BossMonster boss : BossLookup.getLoadedBosses(client)) {
            // Bosses for which canAct() is true are skipped, as are bosses beyond MAX_DISTANCE.
            if (boss.canAct() || boss.distanceTo(client.field_1724) > MAX_DISTANCE) {
                continue;
            }
            active = true;
            IIlI.tick(boss);
            // A new BossState starts with wasActive false and lastTime taken from constant$7.
            BossState state = STATES.computeIfAbsent(boss.getEntityId(), ignored -> new BossState());
            // Example: tier 4 and raging gives true; tier 3 and raging gives false.
            boolean now = boss.getTier() >= 4 && boss.isRaging();
            // Only when the boss newly enters this state and was seen recently.
            if (now && !state.wasActive && time - state.lastTime < constant$0()) {
                class_243 pos = boss.rotatePoint(BossMonster.anchorA);
                EffectBase.playSound(client.field_1687, cyou.rimuru.mrityu.render.ModSounds.soundProtected, pos, 6.0f, 0.85f);
                EffectBase.playSound(client.field_1687, cyou.rimuru.mrityu.render.ModSounds.soundThrow, pos, 6.0f, 1.0f);
            }
            // Stored after the check so the next tick compares against this tick's values.
            state.wasActive = now;
            state.lastTime = time;
        }

        // Caps the map. Once more than 16 ids are tracked, everything is dropped, which also
        // resets wasActive for bosses still in range.
        if (STATES.size() > 16) {
            STATES.clear();
        }
    }

    /**
     * Package-private read of the flag set by the latest tick.
     */
    static boolean isActive() {
        return active;
    }

    /**
     * Drops all per-boss state and disables render until the next tick finds a boss.
     */
    public static void reset() {
        STATES.clear();
        active = false;
    }

    public static void render(RenderContext context, List<PostPass> passes) {
        class_310 client = context.minecraft();
        if (client.field_1687 == null || !active) {
            return;
        }

        float delta = context.partialTick();
        // Partial tick added to whole ticks. For example, game time 200 with delta 0.5 gives
        // 200.5.
        double time = client.field_1687.method_8510() + delta;
        for (BossMonster boss : BossLookup.getLoadedBosses(client)) {
            // Adds an isDead check to tick's filter, so a boss can keep active set and still draw
            // nothing.
            if (boss.canAct() || boss.isDead() || boss.distanceTo(client.field_1724) > MAX_DISTANCE) {
                continue;
            }
            // Further skips: a queued phase of 0 or more, a nonzero ranged target, the pull flag,
            // or 230 or more death ticks.
            if (boss.getQueuedPhase() >= 0 || boss.getRangedTarget() != 0 || boss.hasPullFlag()
                    || (boss.deathTicks > 0 && boss.deathTicks >= 230)) {
                continue;
            }

            // Clamps the tier into 1..4. Tier 7 becomes 4, and tier 0 or a negative tier becomes
            // 1.
            int phase = Math.max(1, Math.min(4, boss.getTier()));
            // This local shadows the static active field within the loop body.
            int active = BossStrands.activeCount(phase);
            float[] strands = new float[StrandPoints.STRAND_COUNT];
            boolean[] activeStrand = new boolean[StrandPoints.STRAND_COUNT];
            // Marks which strand indices are lit for this phase. If strandAt returns the same
            // index twice, the same flag is simply set again.
            for (int i = 0; i < active; i++) {
                activeStrand[BossStrands.strandAt(i)] = true;
            }
            // Recovery is read for every strand, but only the marked strands are packed below.
            for (int i = 0; i < StrandPoints.STRAND_COUNT; i++) {
                strands[i] = IIlI.strandRecovery(boss.getEntityId(), i);
            }

            class_243 center = boss.positionAt(delta);
            // Blends prevYaw toward bodyYaw by the partial tick. rotateAround uses the result to
            // turn each strand offset about the boss position.
            float scale = class_3532.method_17821(delta, boss.prevYaw, boss.bodyYaw);
            List<float[]> packed = new ArrayList<>();
            for (int i = 0; i < StrandPoints.STRAND_COUNT; i++) {
                if (!activeStrand[i]) {
                    continue;
                }
                // Each strand's world point is rotated about the interpolated center, then
                // projected by the render context.
                class_243 projected = context.project(BossMonster.rotateAround(center, scale, StrandPoints.strandOffset(boss.getEntityId(), i)));
                // Layout per point: projected x, y and z, then the encoded size and recovery
                // value.
                packed.add(new float[]{
                        (float) projected.field_1352,
                        (float) projected.field_1351,
                        (float) projected.field_1350,
                        encode(1.0f, strands[i])
                });
            }

            // Each boss gets its own passes, so several bosses in range add several groups of
            // passes.
            addPasses(packed, time, phase, passes);
        }
    }

    private static void addPasses(List<float[]> packed, double time, int phase, List<PostPass> passes) {
        // Works in batches of 16 points. For example, 20 points give two passes holding 16 and 4
        // marks, and an empty list adds no pass.
        for (int batch = 0; batch < packed.size(); batch += 16) {
            // Room for 16 vec4 slots. The unused tail stays zero, and markCount says how many
            // leading slots are real.
            float[] marks = new float[64];
            int count = 0;

            for (int i = batch; i < Math.min(packed.size(), batch + 16); i++) {
                // Copies one point's 4 floats into slot number count.
                System.arraycopy(packed.get(i), 0, marks, count * 4, 4);
                count++;
            }

            float markCount = count;
            // Divides ticks by 20 per second. For example, 200.5 ticks gives 10.025.
            float seconds = (float) (time / 20.0);
            float strength = phase;
            // marks, markCount, seconds and strength are fresh locals for each batch, so each
            // pass's lambda keeps its own values.
            passes.add(new PostPass(constant$1(), uniforms -> {
                uniforms.vec4s(constant$2(), marks);
                // The phase travels as the fourth component of this vector.
                uniforms.f4(constant$3(), seconds, 0.21f, 26.0f, strength);
                uniforms.f4(constant$4(), 0.0f, markCount, 0.0f, 0.0f);
                uniforms.f4(constant$5(), 0.0f, 0.0f, 0.0f, 0.0f);
                uniforms.f4(constant$6(), 0.0f, 0.0f, 0.0f, 0.0f);
            }));
        }
    }

    /**
     * The integer part carries size and the fraction carries recovery, capped at 0.99 so it never
     * spills into the integer. For example, size 1.0 and recovery 0.5 give 99 + 0.495 = 99.495.
     */
    private static float encode(float size, float strand) {
        return (float) Math.floor(class_3532.method_15363(size, 0.0f, 1.0f) * 99.0f)
                + class_3532.method_15363(strand, 0.0f, 1.0f) * 0.99f;
    }

    /**
     * Reverses a per-character XOR stream. The seed comes from the caller's lookup class name and
     * the requested name; each step advances a linear congruential generator and XORs the
     * character with the seed's high bits.
     */
    private static Object decode(MethodHandles.Lookup lookup, String name, Class type, String encoded) {
        // Java precedence applies the XOR after the sum: (classHash * 31 + nameHash) ^ constant.
        int seed = lookup.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0x91eb2473;
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            seed = seed * 1103515245 + 12345;
            // The compound XOR truncates to 16 bits, so only the low half of seed >>> 16 takes
            // effect.
            chars[i] ^= seed >>> 16;
        }
        // A long result needs at least four characters and an int result needs two. Shorter input
        // throws ArrayIndexOutOfBoundsException.
        if (type == long.class) {
            return (long) chars[0] << 48 | (long) chars[1] << 32 | (long) chars[2] << 16 | chars[3];
        }
        if (type == int.class) {
            return chars[0] << 16 | chars[1];
        }
        return new String(chars).intern();
    }

    /**
     * Cell 0. The first call decodes through handle$0, and later calls return the cached value or
     * rethrow the cached LinkageError.
     */
    private static long constant$0() {
        Linkage$ linked = Linkage$.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage$.keep(0,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", long.class, ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(0, null, error);
            }
        }
        return (long) linked.get();
    }

    /**
     * Cell 1. A single handle to decode serves constant$0 through constant$6. A lookup failure is
     * turned into a LinkageError by failure().
     */
    private static MethodHandle handle$0() {
        Linkage$ linked = Linkage$.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage$.keep(1, MethodHandles.lookup().findStatic(BossEffects.class, "decode", type$0()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage$.keep(1, null, Linkage$.failure(error));
            } catch (LinkageError error) {
                linked = Linkage$.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType type$0() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, Class.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Cell 2. This is the name given to every PostPass that addPasses creates.
     */
    private static String constant$1() {
        Linkage$ linked = Linkage$.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage$.keep(2,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class, ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(2, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 3. This is the name of the vec4 array uniform that holds the marks.
     */
    private static String constant$2() {
        Linkage$ linked = Linkage$.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage$.keep(3,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class, ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(3, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 4. This is the name of the uniform that carries seconds and strength.
     */
    private static String constant$3() {
        Linkage$ linked = Linkage$.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage$.keep(4,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class, ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(4, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 5. This is the name of the uniform that carries markCount.
     */
    private static String constant$4() {
        Linkage$ linked = Linkage$.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage$.keep(5,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class, ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(5, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 6. This is one of the two uniforms always set to zero.
     */
    private static String constant$5() {
        Linkage$ linked = Linkage$.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage$.keep(6,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class, ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(6, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 7. This is the other zeroed uniform.
     */
    private static String constant$6() {
        Linkage$ linked = Linkage$.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage$.keep(7,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(7, null, error);
            }
        }
        return (String) linked.get();
    }

    /** Per-boss state remembered between ticks. */
    private static final class BossState {
        boolean wasActive;
        /**
         * Every new state takes its starting lastTime from this value, which is decoded once and
         * then cached in cell 8.
         */
        long lastTime = constant$7();

        /**
         * Uses the same scheme as the outer decode, but with its own XOR constant and BossState as
         * the lookup class, so handle$1 must resolve this copy.
         */
        private static Object decode(MethodHandles.Lookup lookup, String name, Class type, String encoded) {
            int seed = lookup.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0xda10ccf2;
            char[] chars = encoded.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                seed = seed * 1103515245 + 12345;
                chars[i] ^= seed >>> 16;
            }
            if (type == long.class) {
                return (long) chars[0] << 48 | (long) chars[1] << 32 | (long) chars[2] << 16 | chars[3];
            }
            if (type == int.class) {
                return chars[0] << 16 | chars[1];
            }
            return new String(chars).intern();
        }

        private static long constant$7() {
            Linkage$ linked = Linkage$.cells.get(8);
            if (linked == null) {
                try {
                    linked = Linkage$.keep(8,
                            Linkage$.constant(handle$1(), MethodHandles.lookup(), "", long.class, ""),
                            null);
                } catch (LinkageError error) {
                    linked = Linkage$.keep(8, null, error);
                }
            }
            return (long) linked.get();
        }

        /**
         * Cell 9. This handle points at BossState.decode, not the outer one.
         */
        private static MethodHandle handle$1() {
            Linkage$ linked = Linkage$.cells.get(9);
            if (linked == null) {
                try {
                    linked = Linkage$.keep(9, MethodHandles.lookup().findStatic(BossState.class, "decode", type$1()), null);
                } catch (ReflectiveOperationException error) {
                    linked = Linkage$.keep(9, null, Linkage$.failure(error));
                } catch (LinkageError error) {
                    linked = Linkage$.keep(9, null, error);
                }
            }
            return (MethodHandle) linked.get();
        }

        private static MethodType type$1() {
            Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, Class.class, String.class};
            return MethodType.methodType(Object.class, parameters);
        }
    }

    /** Lazily resolved, cached constants and method handles. */
    private static final class Linkage$ {
        /**
         * Ten slots: 0 to 7 belong to the outer class and 8 and 9 to BossState. Indices must stay
         * unique across both.
         */
        static final AtomicReferenceArray<Linkage$> cells = new AtomicReferenceArray<>(10);
        final Object value;
        final LinkageError error;

        Linkage$(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage$ keep(int cell, Object value, LinkageError error) {
            // Only the first value set in a cell is kept. Concurrent first callers all get back
            // whichever entry won.
            cells.compareAndSet(cell, null, new Linkage$(value, error));
            return cells.get(cell);
        }

        /**
         * A cached failure is rethrown as the same error object on every later call.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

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

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap handle must take a Lookup first and at least two parameters, or a
                // BootstrapMethodError is thrown.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // identity on the requested type (arguments[2]) casts or unboxes the decoded
                // Object. For example, long.class turns a boxed Long into a long.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective failure to the matching LinkageError subtype, or returns the cause
         * as-is if it already is one. The original cause is kept.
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

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
