/*
 * Drives the client-side visuals and sounds of one boss attack from a shared attack state. Each
 * frame, do__9 unpacks the state's int array into camera-relative vec4 arrays for eight slot
 * markers and two line arcs, and derives fade, rise and intensity curves from the state's age and
 * release times. It then feeds effect strengths to IIlll and registers one or two post passes
 * whose uniforms come from applyUniforms. The tick hooks play one-shot sounds at fixed ticks or
 * when a slot or arc starts, using mark arrays so each cue fires once per start. Four looping
 * sounds, created at tick 24, set their own volume from the zone map around the player; uniform
 * names and sound ids come from constants that rDm decodes and Linkage caches per index.
 */
package cyou.rimuru.mrityu.Il1lI;

import cyou.rimuru.rimulib.client.api.SoundApi;
import cyou.rimuru.rimulib.client.render.PostPass;
import cyou.rimuru.rimulib.client.render.Uniforms;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_1101;
import net.minecraft.class_1109;
import net.minecraft.class_1113;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3414;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_4184;
import net.minecraft.class_638;

import org.joml.Vector3fc;

/**
 * The render path (do__9) and the tick hooks share the float arrays and mark arrays below, so one
 * instance tracks one running attack.
 */
public final class IIlIl extends IIIIl {
    /**
     * Matches the divisor of 16 that loopVolume uses to map player positions to grid cells.
     */
    static final int CELL_SIZE = 16;
    static final int SLOT_COUNT = 5;
    /**
     * Half of this value sizes loopSounds, giving four loops, one per zone returned by zoneOf.
     */
    static final int LOOP_COUNT = 8;

    private static final cyou.rimuru.mrityu.boss.attack.III1.III1_2 EFFECT_KEY = cyou.rimuru.mrityu.boss.attack.III1.III1_2.for_;
    private static final float ONE = 1.0F;
    private static final float TWO = 2.0F;
    private static final float FOUR = 4.0F;
    private static final float FIVE = 5.0F;
    private static final float SPREAD_SCALE = 320.0F;
    private static final float MIN_DENOM = 0.02F;
    private static final float NEGATIVE_SENTINEL = -100.0F;
    /**
     * The tick count from III1.int_[2] is divided by 20 to give seconds, which is the same unit
     * scaledDepth returns, so the two can be compared directly.
     */
    private static final float WINDUP_SECONDS = cyou.rimuru.mrityu.boss.attack.III1.int_[2] / 20.0F;
    private static final float ACTIVE_SECONDS = cyou.rimuru.mrityu.boss.attack.III1.new_[2] / 20.0F;
    private static final float HIGH_THRESHOLD = 0.8F;
    private static final float NEAR_THRESHOLD = 0.9F;
    private static final float LOW_FACTOR = 0.15F;
    private static final float RANGE_FACTOR = 0.6F;
    private static final float MAX_RANGE = 0.6F;
    private static final double HOVER_OFFSET = 1.5D;
    private static final double MAX_BEAM_HEIGHT = 24.0D;
    private static final float BASE_RADIUS = FOUR;
    /**
     * Shared by all instances and keyed by name plus truncated range, so each distinct sound event
     * is built only once.
     */
    private static final Map<String, class_3414> SOUND_CACHE = new HashMap();

    private final int originX;
    private final int originZ;
    private final double groundY;
    private final int salt;
    /**
     * Per-slot cue state: -1 means nothing played yet, a start tick s means the first cue played
     * for start s, and -2 - s means both cues are done for s.
     */
    private final int[] slotMarks = new int[8];
    /**
     * Uses the same encoding as slotMarks for the two arcs; -2 - s stays negative for any s of 0
     * or more, so it can never be mistaken for a live start tick.
     */
    private final int[] arcMarks = {-1, -1};
    private final IIlIl.LoopSound[] loopSounds = new IIlIl.LoopSound[IIlIl.LOOP_COUNT / 2];
    /**
     * Eight vec4s, each holding a slot's x, y and z offsets from the camera plus the seconds since
     * the slot started, or -1 if it has not started.
     */
    private final float[] slotVectors = new float[32];
    /**
     * Two vec4s, each holding the axis, the line coordinate relative to the camera, the seconds
     * since start (or -1), and the cross coordinate relative to the camera.
     */
    private final float[] arcData = new float[8];
    /**
     * Component 2 is written as 0 here, and applyUniforms replaces it with the pass number when
     * uploading.
     */
    private final float[] beamParams = new float[4];
    private final float[] ringParams = new float[4];
    private final float[] trailParams = new float[4];
    private final float[] glowParams = new float[4];
    /**
     * Both are recomputed every rendered frame; shade is read later by applyUniforms when the post
     * passes set their uniforms.
     */
    private float intensity;
    private float shade;

    IIlIl(I1l11 owner) {
        super(owner);
        // Parameters 0 and 1 of do__10 are not read here; origin, ground height and salt start at
        // index 2.
        int index = 2;
        this.originX = this.param(index++);
        this.originZ = this.param(index++);
        // The ground height is stored in eighths of a block, so a raw value of 520 gives 65.0.
        this.groundY = (double)this.param(index++) / 8.0D;
        this.salt = this.param(index);
        Arrays.fill(this.slotMarks, -1);
    }

    private int param(int index) {
        // Any index past the end of do__10 reads as 0, so a short array gives an origin at 0 and a
        // salt of 0 instead of throwing.
        return index < this.do__10.length ? this.do__10[index] : 0;
    }

    class_243 center() {
        // Offsets the origin by 40 blocks on X and Z; drawArcs uses this point as the source of
        // the central burst.
        return new class_243((double)this.originX + 40.0D, this.groundY, (double)this.originZ + 40.0D);
    }

    // Zone index (0 to 10) of a grid cell, mixed with the seed.
    static int hash(int cellX, int cellZ, int seed) {
        // floorMod keeps the result in 0..10 even for negative cells. For example, cell (1, 2)
        // with seed 0 gives 13 mod 11 = 2, and cell (-1, 0) gives -3 mod 11 = 8.
        return Math.floorMod(3 * cellX + 5 * cellZ + seed, 11);
    }

    @Override
    protected void do__8() {
        // After the parent's handling, passes every loop sound created so far to the sound
        // manager's method_4870; slots that were never created stay null and are skipped.
        super.do__8();
        IIlIl.LoopSound[] sounds = this.loopSounds;
        int count = sounds.length;

        for(int i = 0; i < count; ++i) {
            IIlIl.LoopSound sound = sounds[i];
            if (sound != null) {
                class_310.method_1551().method_1483().method_4870(sound);
            }
        }

    }

    private static float ratio(float from, float to, float value) {
        // Normalises value into the span from `from` to `to` before int__3. For example,
        // ratio(132, 148, 140) passes 0.5. Both bounds must differ, or the division is by zero.
        return int__3((value - from) / (to - from));
    }

    private float scaledDepth(float time) {
        // NaN or negative times give the -100 sentinel, which callers treat as "before". Otherwise
        // the release time is shifted so tick 76 maps to 0, scaled by the ll1I factor, and
        // converted to seconds: release 96 with a factor of 1 gives 1.0.
        return !Float.isNaN(time) && !(time < 0.0F) ? (time - 76.0F) * cyou.rimuru.mrityu.boss.ll1I.do__3(this.do__9) / 20.0F : -100.0F;
    }

    @Override
    public void do__9(IIII1 frame, List<PostPass> passes) {
        cyou.rimuru.mrityu.client.boss.I1l1.IIII state = this.do__32();
        // Without an attack state there is nothing to draw, and no uniforms or effect strengths
        // are updated this frame.
        if (state != null) {
            float partialTick = frame.do__3();
            float age = state.do_(partialTick);
            float release = state.if_(partialTick);
            // A release value that is NaN or negative means the attack has not been released yet;
            // the release curves below then fall back to their fixed values.
            boolean released = !Float.isNaN(release) && release >= 0.0F;
            // From release tick 150 onward the whole frame is skipped, which is past the 132..148
            // fade window.
            if (!released || !(release >= 150.0F)) {
                class_243 camera = frame.do__4();
                float depth = this.scaledDepth(released ? release : Float.NaN);
                // Must run before drawArcs and before the passes read uniforms, because both read
                // slotVectors and arcData as filled here.
                this.updateSlots(state, age, camera);
                // Fades from full toward zero across release ticks 132 to 148; ratio receives a
                // fraction of 0.5 at tick 140.
                float fade = released ? 1.0F - ratio(132.0F, 148.0F, release) : 1.0F;
                float rise = released ? ratio(56.0F, 76.0F, release) : 0.0F;
                // Before release, settle ramps over age 260..300; once released, it is pinned at
                // 1.
                float settle = released ? 1.0F : ratio(260.0F, 300.0F, age);
                float progress = class_3532.method_15363(age / 20.0F, 0.0F, 1.0F);
                // Progress is age in seconds, held in 0..1 by method_15363, and the denominator
                // floor of 0.02 caps the growth. Age 10 gives 320*0.25/0.5 = 160, age 19 gives
                // 5776, and any age of 20 or more gives 320/0.02 = 16000.
                float spread = 320.0F * progress * progress / Math.max(1.0F - progress, 0.02F);
                class_638 world = frame.do__2().field_1687;
                // Falls back to -64 when the client has no world loaded.
                double bottomY = world == null ? -64.0D : world.method_31607();
                setVec4(this.beamParams, age / 20.0F, (float)this.salt, 0.0F, fade);
                // Sends the raw origin corner (not center()), the ground height and the world
                // bottom, all relative to the camera, so the shader works in camera space.
                setVec4(this.ringParams, (float)((double)this.originX - camera.field_1352), (float)(this.groundY - camera.field_1351), (float)((double)this.originZ - camera.field_1350), (float)(bottomY - camera.field_1351));
                // The first component is the time in seconds since age 24, so it is negative
                // before then. Depth and spread are passed along as computed above.
                setVec4(this.trailParams, (age - 20.0F - FOUR) / 20.0F, 0.25F, depth, spread);
                setVec4(this.glowParams, rise, settle, 0.0F, 0.0F);
                // A base of 0.15 ramps in over age 20..60, and after release another 0.45 ramps in
                // over release 56..76. Once depth reaches 0, this sum fades out between
                // WINDUP_SECONDS and WINDUP_SECONDS plus 60% of ACTIVE_SECONDS. The result is then
                // multiplied by fade.
                this.intensity = (0.15F * ratio(20.0F, 60.0F, age) + (released ? 0.45000002F * ratio(56.0F, 76.0F, release) : 0.0F)) * (depth < 0.0F ? 1.0F : 1.0F - ratio(WINDUP_SECONDS, WINDUP_SECONDS + ACTIVE_SECONDS * 0.6F, depth)) * fade;
                IIlll.do__4(EFFECT_KEY, this.intensity, 1.0F);
                // drawArcs registers its effect strengths first and returns whether any source is
                // within its first 0.2 seconds; that flag feeds IIlll.do__3 to produce shade.
                this.shade = IIlll.do__3(EFFECT_KEY, this.drawArcs(depth, camera));
                // The first pass (pass value 1) is registered only while depth is negative, that
                // is, before release or before release tick 76.
                if (depth < 0.0F) {
                    IIllI.do__2(linkedString0(), true, (uniforms) -> {
                        this.applyUniforms(uniforms, 1.0F);
                    });
                }

                // The second pass is registered every frame that reaches this point, with pass
                // value 2.
                IIllI.do__2(linkedString1(), false, (uniforms) -> {
                    this.applyUniforms(uniforms, TWO);
                });
            }
        }
    }

    private static void setVec4(float[] target, float x, float y, float z, float w) {
        target[0] = x;
        target[1] = y;
        target[2] = z;
        target[3] = w;
    }

    private void updateSlots(cyou.rimuru.mrityu.client.boss.I1l1.IIII state, float age, class_243 camera) {
        // Layout: ints 0..31 are eight slots of (x, y, z in eighths, start tick), and ints 32..39
        // are two arcs of (axis, line in eighths, start tick, cross in eighths).
        int[] data = state.if__2;

        int i;
        int base;
        for(i = 0; i < 8; ++i) {
            base = i * 4;
            // Entries missing from a short array read as start tick -1 and offset 0, so the slot
            // counts as not started.
            int startTick = base + 3 < data.length ? data[base + 3] : -1;
            this.slotVectors[i * 4] = base < data.length ? (float)((double)data[base] / 8.0D - camera.field_1352) : 0.0F;
            this.slotVectors[i * 4 + 1] = base + 1 < data.length ? (float)((double)data[base + 1] / 8.0D - camera.field_1351) : 0.0F;
            this.slotVectors[i * 4 + 2] = base + 2 < data.length ? (float)((double)data[base + 2] / 8.0D - camera.field_1350) : 0.0F;
            // Seconds since the start tick, never below 0. Start 100 at age 130 gives 1.5, and an
            // unstarted slot gives -1 so the shader and drawArcs can skip it.
            this.slotVectors[i * 4 + 3] = startTick < 0 ? -1.0F : Math.max(0.0F, age - (float)startTick) / 20.0F;
        }

        for(i = 0; i < 2; ++i) {
            // The arc records begin right after the 32 slot ints.
            base = 32 + i * 4;
            int startTick = base + 2 < data.length ? data[base + 2] : -1;
            int axis = base < data.length ? data[base] : 0;
            double line = base + 1 < data.length ? (double)data[base + 1] / 8.0D : 0.0D;
            double cross = base + 3 < data.length ? (double)data[base + 3] / 8.0D : 0.0D;
            this.arcData[i * 4] = (float)axis;
            // Axis 0 means the line is fixed on X and the cross runs along Z; any other value
            // swaps the two, both here and for the cross value below.
            this.arcData[i * 4 + 1] = (float)(line - (axis == 0 ? camera.field_1352 : camera.field_1350));
            this.arcData[i * 4 + 2] = startTick < 0 ? -1.0F : Math.max(0.0F, age - (float)startTick) / 20.0F;
            this.arcData[i * 4 + 3] = (float)(cross - (axis == 0 ? camera.field_1350 : camera.field_1352));
        }

    }

    private void applyUniforms(Uniforms uniforms, float pass) {
        uniforms.f1(linkedString2(), this.shade);
        // The same stored beamParams serve both passes; only the third component differs, carrying
        // 1 or 2 so the shader can tell which pass it is in.
        uniforms.f4(linkedString3(), this.beamParams[0], this.beamParams[1], pass, this.beamParams[3]);
        uniforms.f4(linkedString4(), this.ringParams[0], this.ringParams[1], this.ringParams[2], this.ringParams[3]);
        uniforms.f4(linkedString5(), this.trailParams[0], this.trailParams[1], this.trailParams[2], this.trailParams[3]);
        uniforms.f4(linkedString6(), this.glowParams[0], this.glowParams[1], this.glowParams[2], this.glowParams[3]);
        // The whole arrays go up as vec4 lists: eight entries for slots and two for arcs.
        uniforms.vec4s(linkedString7(), this.slotVectors);
        uniforms.vec4s(linkedString8(), this.arcData);
    }

    private boolean drawArcs(float depth, class_243 camera) {
        boolean near = false;
        float nearLimit = 0.2F;

        int i;
        float falloff;
        for(i = 0; i < 2; ++i) {
            // An arc contributes only while 0.9 to 1.5 seconds have passed since its start. The
            // negative check also rejects the -1 "not started" value.
            float phase = this.arcData[i * 4 + 2] - 0.9F;
            if (!(this.arcData[i * 4 + 2] < 0.0F) && !(phase < 0.0F) && !(phase > 0.6F)) {
                // Any source in the first 0.2 seconds of its window sets the flag that drawArcs
                // returns.
                near |= phase < nearLimit;
                boolean fixedX = this.arcData[i * 4] < 0.5F;
                double crossBase = fixedX ? camera.field_1350 : camera.field_1352;
                // Rebuilds absolute world coordinates by adding the stored camera-relative values
                // back onto the camera position.
                double crossCenter = crossBase + (double)this.arcData[i * 4 + 3];
                double lineBase = fixedX ? camera.field_1352 : camera.field_1350;
                double line = lineBase + (double)this.arcData[i * 4 + 1];
                double crossCamera = fixedX ? camera.field_1350 : camera.field_1352;
                // The sound or effect point follows the camera along the arc's cross axis, but
                // never more than 200 blocks from the stored cross center.
                double cross = class_3532.method_15350(crossCamera, crossCenter - 200.0D, crossCenter + 200.0D);
                // Sits at camera height, but never lower than 1.5 blocks above the ground.
                double height = Math.max(camera.field_1351, this.groundY + 1.5D);
                // Distance from the camera to the arc's line is mapped over 4..12 blocks; a
                // distance of 8 passes 0.5 to int__3.
                falloff = ratio(FOUR, 12.0F, (float)Math.abs(line - (fixedX ? camera.field_1352 : camera.field_1350)));
                // Strength falls off over phases 0.2..0.6 and is scaled by falloff. At phase 0.4,
                // the time term passes 0.5 to int__3.
                IIlll.do__5(EFFECT_KEY, if__3, fixedX ? new class_243(line, height, cross) : new class_243(cross, height, line), (1.0F - ratio(0.2F, 0.6F, phase)) * falloff);
            }
        }

        for(i = 0; i < 8; ++i) {
            // Slots use a window 0.1 seconds earlier than arcs: 0.8 to 1.4 seconds after start.
            float phase = this.slotVectors[i * 4 + 3] - 0.8F;
            if (!(this.slotVectors[i * 4 + 3] < 0.0F) && !(phase < 0.0F) && !(phase > 0.6F)) {
                near |= phase < nearLimit;
                class_243 slot = new class_243(camera.field_1352 + (double)this.slotVectors[i * 4], camera.field_1351 + (double)this.slotVectors[i * 4 + 1], camera.field_1350 + (double)this.slotVectors[i * 4 + 2]);
                // Only the horizontal distance from the camera counts here, because the slot
                // offsets are already camera-relative.
                falloff = ratio(FOUR, 12.0F, (float)Math.hypot((double)this.slotVectors[i * 4], (double)this.slotVectors[i * 4 + 2]));
                // The point is lifted toward the line of sight, by up to 24 blocks above the slot.
                IIlll.do__5(EFFECT_KEY, if__3, projectOntoView(slot, 24.0D), (1.0F - ratio(0.15F, 0.6F, phase)) * falloff);
            }
        }

        // The central burst is active from depth 0 until WINDUP_SECONDS plus half of
        // ACTIVE_SECONDS, and fades out from WINDUP_SECONDS onward.
        float centerEnd = WINDUP_SECONDS + ACTIVE_SECONDS * 0.5F;
        if (depth >= 0.0F && depth < centerEnd) {
            near |= depth < nearLimit;
            IIlll.do__5(EFFECT_KEY, if__3, projectOntoView(this.center(), 24.0D), 1.0F - ratio(WINDUP_SECONDS, centerEnd, depth));
        }

        // True when any arc, slot or center source has just begun this frame.
        return near;
    }

    // Raises the point towards the camera's line of sight, clamped above its base height.
    private static class_243 projectOntoView(class_243 target, double maxHeight) {
        class_4184 camera = class_310.method_1551().field_1773.method_19418();
        class_243 eye = IIIlI.do__15();
        Vector3fc look = camera.method_19335();
        // Horizontal vector from the target to the eye; the look vector's y is ignored for the
        // projection.
        double dx = eye.field_1352 - target.field_1352;
        double dz = eye.field_1350 - target.field_1350;
        double flatLength = look.x() * look.x() + look.z() * look.z();
        double height = target.field_1351 + 1.5D;
        if (flatLength > 1.0E-6D) {
            // Parameter along the look ray at which the ray passes closest to the target on the
            // horizontal plane. It is used only when positive (target ahead) and when the flat
            // look length is non-zero, so looking straight up or down keeps the default height.
            double distance = -(dx * (double)look.x() + dz * (double)look.z()) / flatLength;
            if (distance > 0.0D) {
                // Example: eye at (0, 70, 0) looking along (1, -0.5, 0), target at (10, 64, 0).
                // Distance is 10, so height becomes 70 - 5 = 65.
                height = eye.field_1351 + (double)look.y() * distance;
            }
        }

        // The clamp keeps the height between 1.5 and max(maxHeight, 1.5) blocks above the target.
        // In the example above, 65 is raised to the floor of 65.5.
        return new class_243(target.field_1352, class_3532.method_15350(height, target.field_1351 + 1.5D, target.field_1351 + Math.max(maxHeight, 1.5D)), target.field_1350);
    }

    private static class_2960 soundId(String name) {
        // The namespace comes from one linked constant, and the path is a second linked prefix
        // followed by the given name.
        return class_2960.method_60655(linkedString9(), linkedString10() + name);
    }

    private static class_3414 soundEvent(String name, float range) {
        // The range is truncated to an int in the key, so ranges 64.0 and 64.7 share one cached
        // event built with the first range seen.
        return SOUND_CACHE.computeIfAbsent(name + linkedString11() + (int)range, (key) -> {
            return class_3414.method_47909(soundId(name), range);
        });
    }

    private void playAt(String name, class_243 position, float range, float volume, float pitch) {
        // Plays once at the given world position, with a fresh random from method_43221, using the
        // cached fixed-range event.
        class_310.method_1551().method_1483().method_4873(new class_1109(soundEvent(name, range), class_3419.field_15251, volume, pitch, class_1113.method_43221(), position.field_1352, position.field_1351, position.field_1350));
    }

    private void playGlobal(String name, float volume) {
        // Uses range 256 for the event, and the instance comes from class_1109.method_4757 wrapped
        // by SoundApi.effects rather than placed at a position.
        class_310.method_1551().method_1483().method_4873(SoundApi.effects(class_1109.method_4757(soundEvent(name, 256.0F), 1.0F, volume)));
    }

    @Override
    protected void do__34(class_310 client, class_638 world, cyou.rimuru.mrityu.client.boss.I1l1.IIII state, int tick) {
        // The zero offset gives the base position reported by do__37; tick 2 uses the same call
        // raised by 9 blocks.
        class_243 origin = this.do__37(1.0F, class_243.field_1353);
        // Each cue fires only on an exact tick match, so a tick that is never passed in plays
        // nothing.
        if (tick == 0) {
            this.playAt(linkedString12(), origin, 160.0F, 1.0F, 1.0F);
        } else if (tick == 2) {
            this.playAt(linkedString13(), this.do__37(1.0F, new class_243(0.0D, 9.0D, 0.0D)), 96.0F, 0.7F, 1.0F);
        } else if (tick == 20) {
            this.playGlobal(linkedString14(), 1.0F);
        } else if (tick == 24) {
            // Creates only the loops that are still missing, so repeated calls do not stack
            // duplicate loops.
            this.createLoopSounds();
        } else if (tick == 260) {
            this.playGlobal(linkedString15(), 1.0F);
        }

    }

    @Override
    protected void if__6(class_310 client, class_638 world, cyou.rimuru.mrityu.client.boss.I1l1.IIII state, int tick) {
        // These ticks line up with numbers used in rendering: the release rise runs over 56..76,
        // and scaledDepth is 0 at 76.
        switch(tick) {
            case 10:
                this.playGlobal(linkedString16(), 0.9F);
                break;
            case 56:
                this.playGlobal(linkedString17(), 1.0F);
                break;
            case 66:
                this.playGlobal(linkedString18(), 0.5F);
                break;
            case 76:
                this.playGlobal(linkedString19(), 1.0F);
                break;
            case 77:
                this.playGlobal(linkedString20(), 0.8F);
                break;
            case 120:
                this.playGlobal(linkedString21(), 0.8F);
        }

    }

    @Override
    protected void do__35(class_310 client, class_638 world, cyou.rimuru.mrityu.client.boss.I1l1.IIII state, float tick) {
        int[] data = state.if__2;
        // Forty ints are needed to read all eight slots and both arcs; a shorter array skips every
        // slot and arc cue.
        if (data.length >= 40) {
            int i;
            int base;
            int startTick;
            for(i = 0; i < 8; ++i) {
                base = i * 4;
                startTick = data[base + 3];
                if (startTick >= 0) {
                    class_243 slot = new class_243((double)data[base] / 8.0D, (double)data[base + 1] / 8.0D + 1.0D, (double)data[base + 2] / 8.0D);
                    // The first cue for a slot plays once per distinct start tick. A new start
                    // tick restarts the cycle, while the -2 - s mark stops a finished start from
                    // replaying.
                    if (this.slotMarks[i] != startTick && this.slotMarks[i] != -2 - startTick) {
                        this.slotMarks[i] = startTick;
                        this.playAt(linkedString22(), slot, 64.0F, 0.9F, 1.0F);
                    }
                }
            }

            for(i = 0; i < 8; ++i) {
                base = i * 4;
                startTick = data[base + 3];
                // The second slot cue needs the truncated tick to equal start + 16 exactly, and
                // only follows a first cue for that same start.
                if (startTick >= 0 && (int)tick == startTick + 16 && this.slotMarks[i] == startTick) {
                    // Marks the slot as done for this start; for start 40, the mark becomes -42.
                    this.slotMarks[i] = -2 - startTick;
                    this.playAt(linkedString23(), new class_243((double)data[base] / 8.0D, (double)data[base + 1] / 8.0D + 1.0D, (double)data[base + 2] / 8.0D), 96.0F, 1.0F, 1.0F);
                }
            }

            // The player position is used as the cross coordinate, so arc sounds track the player
            // along the line.
            class_243 player = this.do__38(1.0F);

            for(i = 0; i < 2; ++i) {
                base = 32 + i * 4;
                startTick = data[base + 2];
                if (startTick >= 0) {
                    double line = (double)data[base + 1] / 8.0D;
                    // Axis 0 puts the sound on the X line at the player's Z; any other axis puts
                    // it on the Z line at the player's X. Either way it sits one block above the
                    // ground.
                    class_243 position = data[base] == 0 ? new class_243(line, this.groundY + 1.0D, player.field_1350) : new class_243(player.field_1352, this.groundY + 1.0D, line);
                    if (this.arcMarks[i] != startTick && this.arcMarks[i] != -2 - startTick) {
                        this.arcMarks[i] = startTick;
                        this.playAt(linkedString24(), position, 128.0F, 1.0F, 1.0F);
                    }

                    // Unlike the slot cue, this uses >=, so the second arc cue still fires if tick
                    // start + 18 itself was skipped.
                    if (this.arcMarks[i] == startTick && tick >= (float)(startTick + 18)) {
                        this.arcMarks[i] = -2 - startTick;
                        this.playAt(linkedString25(), position, 160.0F, 1.0F, 1.0F);
                    }
                }
            }

        }
    }

    private void createLoopSounds() {
        // Array index i becomes the loop's slot, and LoopSound passes it to loopVolume as the zone
        // number, so name i plays in zone i.
        String[] names = new String[]{linkedString26(), linkedString27(), linkedString28(), linkedString29()};

        for(int i = 0; i < this.loopSounds.length; ++i) {
            // Filled slots are left as they are; a loop that was never created is built and handed
            // to the sound manager here.
            if (this.loopSounds[i] == null) {
                this.loopSounds[i] = new IIlIl.LoopSound(soundEvent(names[i], 64.0F), i);
                class_310.method_1551().method_1483().method_4873(this.loopSounds[i]);
            }
        }

    }

    private static int zoneOf(int cellHash) {
        int zone;
        switch(cellHash) {
            // Of the 11 hash values, 0, 1, 5, 6 and 7 map to zone 0; 2 and 8 to zone 1; 3, 4 and
            // 10 to zone 2; and only 9 to zone 3.
            case 2:
            case 8:
                zone = 1;
                break;
            case 3:
            case 4:
            case 10:
                zone = 2;
                break;
            case 9:
                zone = 3;
                break;
            default:
                zone = 0;
        }

        return zone;
    }

    // Weighted share of the surrounding cells that belong to the zone, faded in and out over the attack.
    private float loopVolume(int zone) {
        cyou.rimuru.mrityu.client.boss.I1l1.IIII state = this.do__32();
        if (state == null) {
            return 0.0F;
        } else {
            class_243 player = this.do__38(1.0F);
            // Grid cells are 16 blocks wide, counted from the origin corner; floor division keeps
            // cells west or north of the origin negative.
            int cellX = class_3532.method_15357((player.field_1352 - (double)this.originX) / 16.0D);
            int cellZ = class_3532.method_15357((player.field_1350 - (double)this.originZ) / 16.0D);
            float matching = 0.0F;
            float total = 0.0F;

            for(int dx = -1; dx <= 1; ++dx) {
                for(int dz = -1; dz <= 1; ++dz) {
                    int x = cellX + dx;
                    int z = cellZ + dz;
                    // The player's own cell weighs 3 and each of the eight neighbours weighs 1,
                    // for a total of 11. A matching center plus two matching neighbours gives a
                    // share of 5/11.
                    float weight = dx == 0 && dz == 0 ? 3.0F : 1.0F;
                    total += weight;
                    if (zoneOf(hash(x, z, this.salt)) == zone) {
                        matching += weight;
                    }
                }
            }

            float age = state.do_(1.0F);
            float release = state.if_(1.0F);
            // The volume is 0.55 times the share, times a factor that rises from 0.55 to 1 over
            // age 260..300, times a release fade over 120..132, times a ramp-in over age 20..60. A
            // negative release is not NaN, so it goes through the fade term.
            return 0.55F * matching / total * (0.55F + 0.45F * ratio(260.0F, 300.0F, age)) * (Float.isNaN(release) ? 1.0F : 1.0F - ratio(120.0F, 132.0F, release)) * ratio(20.0F, 60.0F, age);
        }
    }

    // Decodes an encoded constant; bootstrap target of the linked constants below.
    private static Object rDm(MethodHandles.Lookup lookup, String name, Class type, String encoded) {
        // Java precedence applies the multiply and add before the XOR, so the seed is
        // (classNameHash * 31 + nameHash) XOR the constant.
        int state = lookup.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0x1f9d8b1f;
        char[] chars = encoded.toCharArray();
        int length = chars.length;

        for(int i = 0; i < length; ++i) {
            state = state * 1103515245 + 12345;
            // A linear congruential step runs once per char, and each char is XORed with the
            // state's upper 16 bits. The same class name and member name always give the same key
            // stream.
            chars[i] ^= state >>> 16;
        }

        if (type == Long.TYPE) {
            // Long results pack four decoded chars and int results pack two, most significant
            // first; the encoded text must be at least that long.
            return (long)chars[0] << 48 | (long)chars[1] << 32 | (long)chars[2] << 16 | (long)chars[3];
        } else if (type == Integer.TYPE) {
            return chars[0] << 16 | chars[1];
        } else {
            // Any other type returns the decoded text as an interned string.
            String decoded = (new String(chars)).intern();
            return decoded;
        }
    }

    private static String linkedString0() {
        // Each linkedString method owns one cell. The first call links the value and stores it,
        // and later calls reuse the stored value or rethrow the stored error.
        Linkage linked = IIlIl.Linkage.cells.get(0);
        if (linked == null) {
            try {
                // Links through Linkage.constant with the bootstrap handle and the declared type
                // String, so a non-string result fails at link time.
                linked = IIlIl.Linkage.keep(0, IIlIl.Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), (LinkageError)null);
            } catch (LinkageError error) {
                // A failed link is kept in the cell, so every later call rethrows the same error
                // instead of retrying.
                linked = IIlIl.Linkage.keep(0, (Object)null, error);
            }
        }

        return (String)linked.get();
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the bootstrap handle itself, which is why the string cells skip index 1.
        Linkage linked = IIlIl.Linkage.cells.get(1);
        if (linked == null) {
            try {
                // Looks up a static method of this class with the four-argument bootstrap
                // signature, which is the signature rDm has.
                linked = IIlIl.Linkage.keep(1, MethodHandles.lookup().findStatic(IIlIl.class, "", bootstrapType()), (LinkageError)null);
            } catch (ReflectiveOperationException error) {
                // Reflection failures are converted to LinkageError by Linkage.failure so they can
                // be stored like other link errors.
                linked = IIlIl.Linkage.keep(1, (Object)null, IIlIl.Linkage.failure(error));
            } catch (LinkageError error) {
                linked = IIlIl.Linkage.keep(1, (Object)null, error);
            }
        }

        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
        // Lookup, name, type and encoded text, returning Object: the same shape as rDm's
        // parameters.
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, Class.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static String linkedString1() {
        // Uses cell 2, continuing the string cells after the bootstrap handle's cell 1.
        Linkage linked = IIlIl.Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = IIlIl.Linkage.keep(2, IIlIl.Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), (LinkageError)null);
            } catch (LinkageError error) {
                linked = IIlIl.Linkage.keep(2, (Object)null, error);
            }
        }

        return (String)linked.get();
    }

    private static String linkedString2() {
        Linkage linked = IIlIl.Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = IIlIl.Linkage.keep(3, IIlIl.Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), (LinkageError)null);
            } catch (LinkageError error) {
                linked = IIlIl.Linkage.keep(3, (Object)null, error);
            }
        }

        return (String)linked.get();
    }

    private static String linkedString3() {
        Linkage linked = IIlIl.Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = IIlIl.Linkage.keep(4, IIlIl.Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), (LinkageError)null);
            } catch (LinkageError error) {
                linked = IIlIl.Linkage.keep(4, (Object)null, error);
            }
        }

        return (String)linked.get();
    }

    private static String linkedString4() {
        Linkage linked = IIlIl.Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = IIlIl.Linkage.keep(5, IIlIl.Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), (LinkageError)null);
            } catch (LinkageError error) {
                linked = IIlIl.Linkage.keep(5, (Object)null, error);
            }
        }

        return (String)linked.get();
    }

    private static String linkedString5() {
        Linkage linked = IIlIl.Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = IIlIl.Linkage.keep(6, IIlIl.Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), (LinkageError)null);
            } catch (LinkageError error) {
                linked = IIlIl.Linkage.keep(6, (Object)null, error);
            }
        }

        return (String)linked.get();
    }

    private static String linkedString6() {
        Linkage linked = IIlIl.Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = IIlIl.Linkage.keep(7, IIlIl.Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), (LinkageError)null);
            } catch (LinkageError error) {
                linked = IIlIl.Linkage.keep(7, (Object)null, error);
            }
        }

        return (String)linked.get();
    }

    private static String linkedString7() {
        Linkage linked = IIlIl.Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = IIlIl.Linkage.keep(8, IIlIl.Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), (LinkageError)null);
            } catch (LinkageError error) {
                linked = IIlIl.Linkage.keep(8, (Object)null, error);
            }
        }

        return (String)linked.get();
    }

    private static String linkedString8() {
        Linkage linked = IIlIl.Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = IIlIl.Linkage.keep(9, IIlIl.Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), (LinkageError)null);
            } catch (LinkageError error) {
                linked = IIlIl.Linkage.keep(9, (Object)null, error);
            }
        }

        return (String)linked.get();
    }

    private static String linkedString9() {
        // Cells 10 and 11 supply the namespace and path prefix that soundId joins with each sound
        // name.
        Linkage linked = IIlIl.Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = IIlIl.Linkage.keep(10, IIlIl.Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), (LinkageError)null);
            } catch (LinkageError error) {
                linked = IIlIl.Linkage.keep(10, (Object)null, error);
            }
        }

        return (String)linked.get();
    }

    private static String linkedString10() {
        Linkage linked = IIlIl.Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = IIlIl.Linkage.keep(11, IIlIl.Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), (LinkageError)null);
            } catch (LinkageError error) {
                linked = IIlIl.Linkage.keep(11, (Object)null, error);
            }
        }

        return (String)linked.get();
    }

    private static String linkedString11() {
        Linkage linked = IIlIl.Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = IIlIl.Linkage.keep(12, IIlIl.Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), (LinkageError)null);
            } catch (LinkageError error) {
                linked = IIlIl.Linkage.keep(12, (Object)null, error);
            }
        }

        return (String)linked.get();
    }

    private static String linkedString12() {
        Linkage linked = IIlIl.Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = IIlIl.Linkage.keep(13, IIlIl.Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), (LinkageError)null);
            } catch (LinkageError error) {
                linked = IIlIl.Linkage.keep(13, (Object)null, error);
            }
        }

        return (String)linked.get();
    }

    private static String linkedString13() {
        Linkage linked = IIlIl.Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = IIlIl.Linkage.keep(14, IIlIl.Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), (LinkageError)null);
            } catch (LinkageError error) {
                linked = IIlIl.Linkage.keep(14, (Object)null, error);
            }
        }

        return (String)linked.get();
    }

    private static String linkedString14() {
        Linkage linked = IIlIl.Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = IIlIl.Linkage.keep(15, IIlIl.Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), (LinkageError)null);
            } catch (LinkageError error) {
                linked = IIlIl.Linkage.keep(15, (Object)null, error);
            }
        }

        return (String)linked.get();
    }

    private static String linkedString15() {
        Linkage linked = IIlIl.Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = IIlIl.Linkage.keep(16, IIlIl.Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), (LinkageError)null);
            } catch (LinkageError error) {
                linked = IIlIl.Linkage.keep(16, (Object)null, error);
            }
        }

        return (String)linked.get();
    }

    private static String linkedString16() {
        Linkage linked = IIlIl.Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = IIlIl.Linkage.keep(17, IIlIl.Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), (LinkageError)null);
            } catch (LinkageError error) {
                linked = IIlIl.Linkage.keep(17, (Object)null, error);
            }
        }

        return (String)linked.get();
    }

    private static String linkedString17() {
        Linkage linked = IIlIl.Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = IIlIl.Linkage.keep(18, IIlIl.Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), (LinkageError)null);
            } catch (LinkageError error) {
                linked = IIlIl.Linkage.keep(18, (Object)null, error);
            }
        }

        return (String)linked.get();
    }

    private static String linkedString18() {
        Linkage linked = IIlIl.Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = IIlIl.Linkage.keep(19, IIlIl.Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), (LinkageError)null);
            } catch (LinkageError error) {
                linked = IIlIl.Linkage.keep(19, (Object)null, error);
            }
        }

        return (String)linked.get();
    }

    private static String linkedString19() {
        Linkage linked = IIlIl.Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = IIlIl.Linkage.keep(20, IIlIl.Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), (LinkageError)null);
            } catch (LinkageError error) {
                linked = IIlIl.Linkage.keep(20, (Object)null, error);
            }
        }

        return (String)linked.get();
    }

    private static String linkedString20() {
        Linkage linked = IIlIl.Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = IIlIl.Linkage.keep(21, IIlIl.Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), (LinkageError)null);
            } catch (LinkageError error) {
                linked = IIlIl.Linkage.keep(21, (Object)null, error);
            }
        }

        return (String)linked.get();
    }

    private static String linkedString21() {
        Linkage linked = IIlIl.Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = IIlIl.Linkage.keep(22, IIlIl.Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), (LinkageError)null);
            } catch (LinkageError error) {
                linked = IIlIl.Linkage.keep(22, (Object)null, error);
            }
        }

        return (String)linked.get();
    }

    private static String linkedString22() {
        Linkage linked = IIlIl.Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = IIlIl.Linkage.keep(23, IIlIl.Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), (LinkageError)null);
            } catch (LinkageError error) {
                linked = IIlIl.Linkage.keep(23, (Object)null, error);
            }
        }

        return (String)linked.get();
    }

    private static String linkedString23() {
        Linkage linked = IIlIl.Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = IIlIl.Linkage.keep(24, IIlIl.Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), (LinkageError)null);
            } catch (LinkageError error) {
                linked = IIlIl.Linkage.keep(24, (Object)null, error);
            }
        }

        return (String)linked.get();
    }

    private static String linkedString24() {
        Linkage linked = IIlIl.Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = IIlIl.Linkage.keep(25, IIlIl.Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), (LinkageError)null);
            } catch (LinkageError error) {
                linked = IIlIl.Linkage.keep(25, (Object)null, error);
            }
        }

        return (String)linked.get();
    }

    private static String linkedString25() {
        Linkage linked = IIlIl.Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = IIlIl.Linkage.keep(26, IIlIl.Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), (LinkageError)null);
            } catch (LinkageError error) {
                linked = IIlIl.Linkage.keep(26, (Object)null, error);
            }
        }

        return (String)linked.get();
    }

    private static String linkedString26() {
        Linkage linked = IIlIl.Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = IIlIl.Linkage.keep(27, IIlIl.Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), (LinkageError)null);
            } catch (LinkageError error) {
                linked = IIlIl.Linkage.keep(27, (Object)null, error);
            }
        }

        return (String)linked.get();
    }

    private static String linkedString27() {
        Linkage linked = IIlIl.Linkage.cells.get(28);
        if (linked == null) {
            try {
                linked = IIlIl.Linkage.keep(28, IIlIl.Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), (LinkageError)null);
            } catch (LinkageError error) {
                linked = IIlIl.Linkage.keep(28, (Object)null, error);
            }
        }

        return (String)linked.get();
    }

    private static String linkedString28() {
        Linkage linked = IIlIl.Linkage.cells.get(29);
        if (linked == null) {
            try {
                linked = IIlIl.Linkage.keep(29, IIlIl.Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), (LinkageError)null);
            } catch (LinkageError error) {
                linked = IIlIl.Linkage.keep(29, (Object)null, error);
            }
        }

        return (String)linked.get();
    }

    private static String linkedString29() {
        Linkage linked = IIlIl.Linkage.cells.get(30);
        if (linked == null) {
            try {
                linked = IIlIl.Linkage.keep(30, IIlIl.Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), (LinkageError)null);
            } catch (LinkageError error) {
                linked = IIlIl.Linkage.keep(30, (Object)null, error);
            }
        }

        return (String)linked.get();
    }

    /**
     * A looping sound bound to one zone; while the attack runs, its volume is recomputed from
     * loopVolume on every update.
     */
    private final class LoopSound extends class_1101 {
        private final int slot;

        LoopSound(class_3414 sound, int slot) {
            // Created with the same sound category and random source as the one-shot positional
            // sounds.
            super(sound, class_3419.field_15251, class_1113.method_43221());
            this.slot = slot;
            // Sets the instance flags field_5446 and field_18936 and the field_5478 attenuation
            // setting before any update runs.
            this.field_5446 = true;
            this.field_18936 = true;
            this.field_5440 = class_1113.class_1114.field_5478;
            // Starts almost silent, and the first update then sets the real zone volume.
            this.field_5442 = 0.001F;
        }

        public void method_16896() {
            // Once int__2 reports true or the attack state is gone, method_24876 is called instead
            // of updating the volume. The 0.001 floor keeps the volume above zero while the loop
            // runs.
            if (!IIlIl.this.int__2() && IIlIl.this.do__32() != null) {
                this.field_5442 = Math.max(0.001F, IIlIl.this.loopVolume(this.slot));
            } else {
                this.method_24876();
            }

        }
    }

    // Lazily linked values, one cell per index; a failed link keeps its error.
    private static final class Linkage {
        /**
         * 31 cells: index 1 for the bootstrap handle, and 0 plus 2..30 for the 30 linked strings.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(31);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps whichever result was stored first, so racing threads all read
            // back the same cell contents.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                // Stored errors are rethrown as they are, so callers see the original LinkageError
                // each time.
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap must return a CallSite whose target type equals arguments[2].
                // Otherwise ClassCastException or WrongMethodTypeException is raised and then
                // wrapped below.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                // Errors pass through unchanged; any other throwable becomes a
                // BootstrapMethodError.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Accepts only handles taking at least two parameters with a Lookup first,
                // matching the bootstrap convention.
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    // Invoking the identity handle of the requested type converts the bootstrap
                    // result to that type. A mismatch throws, and the catch below wraps it in
                    // BootstrapMethodError.
                    return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                // Non-Error failures, including the ClassCastException from the type check,
                // surface as BootstrapMethodError.
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            LinkageError error;
            // A LinkageError cause is returned directly, without wrapping.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
            } else {
                // Maps the reflective exception to the matching linkage error:
                // IllegalAccessException, NoSuchMethodException and NoSuchFieldException get their
                // own error types, and anything else becomes IncompatibleClassChangeError.
                error = new IncompatibleClassChangeError(thrown.getMessage());
                if (thrown instanceof IllegalAccessException) {
                    error = new IllegalAccessError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(thrown.getMessage());
                }

                // The cause is the exception's own cause when there is one, and otherwise the
                // exception itself.
                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // The unchecked generic cast is erased, so any throwable, checked or not, is rethrown
            // without a throws clause; the declared return value is never produced.
            throw (T) thrown;
        }
    }
}
