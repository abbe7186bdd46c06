/*
 * Drives the client-side visuals and sound of a boss aura from a shared BossState. On each call,
 * addPostPasses turns the state's tick counters and packed int slots into uniform arrays, queues
 * one or two post passes through PostPassRegistry, and reports weighted points to AttackProximity.
 * updateEffects reads the same packed slots (eight path slots and two ribbon planes) to fire
 * one-shot sounds at a slot's start and end, and slotIds and lastEdges remember which ids have
 * already sounded. onEvent and onTimedEvent map event numbers to one-shot sounds, and event 24
 * starts four looping sounds whose volume comes from computeWeight over a hashed 3x3 cell grid.
 * Resource strings come from the textN methods, each of which runs PSp once for its index and
 * caches the result or failure in LazyCell.
 */
package cyou.rimuru.mrityu.render;

import cyou.rimuru.mrityu.boss.HeightCurves;
import cyou.rimuru.mrityu.boss.attack.AttackTable;
import cyou.rimuru.mrityu.client.boss.BossTracker.BossState;
import cyou.rimuru.rimulib.client.api.SoundApi;
import cyou.rimuru.rimulib.client.render.PostPass;
import cyou.rimuru.rimulib.client.render.Uniforms;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_3532;

import org.joml.Vector3fc;

public final class BossAuraEffect extends EffectBase {
    /**
     * Cell width in blocks. computeWeight divides by the same 16.0 when it maps the listener into
     * hashCell's grid.
     */
    static final int CELL_SIZE = 16;
    static final int STAGE_LIMIT = 5;
    /**
     * Number of path slots. It matches the length of slotIds and the first loop count in
     * updateSlots, emitParticles and updateEffects.
     */
    static final int SLOT_COUNT = 8;

    /**
     * The single key under which every AttackProximity call in this class records, tracks and
     * reads weights.
     */
    private static final AttackTable.AttackOptions BEAM_KIND = AttackTable.AttackOptions.BEAM;

    private static final float FULL_SCALE = 1f;
    private static final float DOUBLE_UNIT = 2f;
    private static final float QUAD_UNIT = 4f;
    private static final float FIVE_UNITS = 5f;
    private static final float PEAK_INTENSITY = 320f;
    /**
     * Floor for the divisor 1 - progress in the pulse formula. Because of it the pulse tops out at
     * 320 / 0.02 = 16000 instead of dividing by zero when progress reaches 1.
     */
    private static final float MIN_DIVISOR = 0.02f;
    /**
     * Returned by toHeightFactor when there is no altitude. Every consumer only tests heightFactor
     * < 0, so the exact negative value does not matter.
     */
    private static final float NO_VALUE = -100f;
    /**
     * Start and length of AttackTable entry 2, divided by 20 ticks per second so they are in the
     * same units as heightFactor, which toHeightFactor also divides by 20.
     */
    private static final float BASE_ALTITUDE = AttackTable.startTicks[2] / 20f;
    private static final float ALTITUDE_RANGE = AttackTable.durationTicks[2] / 20f;
    /**
     * Path age in seconds at which emitParticles starts tracking a path slot. The window then
     * lasts SPAN_FACTOR seconds, so it covers ages 0.8 to 1.4.
     */
    private static final float UPPER_EDGE = 0.80f;
    /**
     * Ribbon age at which tracking starts. With EDGE_SPAN this gives a window of ages 0.9 to 1.5
     * seconds.
     */
    private static final float NEAR_EDGE = 0.90f;
    /**
     * Weight of the timer ramp in intensity, and also the start of the fade-out range for path
     * points in emitParticles.
     */
    private static final float LOW_FACTOR = 0.15f;
    /**
     * Used three ways: the fraction of ALTITUDE_RANGE over which intensity fades, the length of
     * the path window, and the end of the path fade.
     */
    private static final float SPAN_FACTOR = 0.60f;
    private static final float EDGE_SPAN = 0.60f;
    /**
     * Minimum lift above a point in projectOntoView, and the ribbon height above originY in
     * emitParticles.
     */
    private static final double RISE_OFFSET = 1.5;
    private static final double MAX_HEIGHT = 24.0;
    private static final float MIN_SIZE = 4f;

    /**
     * Origin of the effect in world blocks, read once from params. originY is stored in eighths
     * and divided by 8.
     */
    private final int originX;
    private final int originZ;
    private final double originY;
    /**
     * Seeds hashCell for the loop weights and is also passed to the shaders as pulseParams y.
     */
    private final int hashSalt;
    /**
     * Per path slot: -1 means nothing seen yet, id means the start sound for that id has played,
     * and -2 - id means the end sound has played.
     */
    private final int[] slotIds = new int[8];
    /**
     * The same three-state marker as slotIds, for the two ribbon planes.
     */
    private final int[] lastEdges = {-1, -1};
    /**
     * Filled only by spawnLoops. The index of each LoopSound is also the classifyBlock kind that
     * computeWeight matches for it.
     */
    private final LoopSound[] loopSounds = new LoopSound[4];
    /**
     * Eight vec4s of x, y and z offsets from the camera, plus age in seconds or -1 when the slot
     * is empty.
     */
    private final float[] pathUniforms = new float[32];
    /**
     * Two vec4s of axis flag, offset on the first axis, age in seconds or -1, and offset on the
     * second axis.
     */
    private final float[] ribbonData = new float[8];
    private final float[] pulseParams = new float[4];
    private final float[] flowParams = new float[4];
    private final float[] edgeParams = new float[4];
    private final float[] glowParams = new float[4];
    /**
     * Shared by all instances and keyed by name plus truncated scale, so each distinct pair
     * creates its sound object once.
     */
    private static final Map<String, net.minecraft.class_3414> soundCache = new HashMap<>();
    private float intensity;
    /**
     * Written in addPostPasses before any pass is queued. The pass lambdas read it when they apply
     * their uniforms.
     */
    private float fadeLevel;

    BossAuraEffect(BossContext context) {
        super(context);
        // Indices 0 and 1 of params are not read here. Indices 2 to 5 give origin X, origin Z,
        // origin Y in eighths, and the salt. For example, a raw Y of 520 gives 65.0.
        int i = 2;
        originX = readValue(i++);
        originZ = readValue(i++);
        originY = readValue(i++) / 8.0;
        hashSalt = readValue(i);
        // Starting at -1 means the first id of 0 or more seen for a slot always counts as new,
        // which plays the start sound.
        Arrays.fill(slotIds, -1);
    }

    private int readValue(int index) {
        // Any index past the end of params reads as 0, so a short parameter array leaves the
        // origin at zero rather than throwing.
        return index < params.length ? params[index] : 0;
    }

    net.minecraft.class_243 getOrigin() {
        // The point returned is offset by 40 blocks on X and Z from the stored origin; Y is not
        // offset.
        return new net.minecraft.class_243(originX + 40.0, originY, originZ + 40.0);
    }

    static int hashCell(int x, int z, int salt) {
        // Math.floorMod keeps the result in 0 to 10 even for negative cells. For example, x = -1,
        // z = 0 and salt = 0 give -3, which maps to 8, and classifyBlock turns 8 into kind 1.
        return Math.floorMod(3 * x + 5 * z + salt, 11);
    }

    @Override
    protected void onRemoved() {
        super.onRemoved();
        // Each LoopSound that spawnLoops started is passed to method_4870 on the same object that
        // spawnLoops passed it to with method_4873.
        for (LoopSound loop : loopSounds) {
            if (loop != null) {
                net.minecraft.class_310.method_1551().method_1483().method_4870(loop);
            }
        }
    }

    private static float inverseLerp(float start, float end, float value) {
        // Returns the fraction of the way value lies from start to end, passed through clamp01.
        // For start 132, end 148 and value 140 the raw fraction is 0.5.
        return clamp01((value - start) / (end - start));
    }

    private float toHeightFactor(float altitude) {
        // When the altitude is missing or negative, the result is NO_VALUE. Otherwise ticks past
        // 76 are scaled by the variant's timeScale and turned into seconds. For example, altitude
        // 96 with a scale of 1 gives 1.0.
        return Float.isNaN(altitude) || altitude < 0.0F
                ? NO_VALUE : (altitude - 76.0F) * HeightCurves.timeScale(variant) / 20.0F;
    }

    @Override
    public void addPostPasses(RenderContext context, List<PostPass> passes) {
        BossState state = currentState();
        // With no boss state, nothing is queued and nothing is reported to AttackProximity for
        // this call.
        if (state == null) {
            return;
        }
        float partialTick = context.partialTick();
        float timer = state.elapsedTicks(partialTick);
        float altitude = state.phaseTicks(partialTick);
        // phaseTicks can be NaN or negative. Both count as inactive, and in that state the alpha,
        // lowAlpha and spread below take fixed values.
        boolean active = !Float.isNaN(altitude) && altitude >= 0.0F;
        // From altitude 150 onward the effect draws nothing. At that point alpha has already
        // reached zero, since its fade ends at 148.
        if (active && altitude >= 150.0F) {
            return;
        }

        net.minecraft.class_243 cameraPos = context.cameraPos();
        float heightFactor = toHeightFactor(active ? altitude : Float.NaN);

        // Must run before emitParticles, which reads the ages and offsets that this call writes
        // into pathUniforms and ribbonData.
        updateSlots(state, timer, cameraPos);

        // Fades from 1 to 0 between altitude 132 and 148. For example, altitude 140 gives 0.5.
        float alpha = active
                ? FULL_SCALE - inverseLerp(132.0F, 148.0F, altitude)
                : FULL_SCALE;
        // Ramps up between altitude 56 and 76, which is the same range that adds to intensity
        // below. Altitude 66 gives 0.5.
        float lowAlpha = active
                ? inverseLerp(56.0F, 76.0F, altitude)
                : 0.0F;

        // When inactive, spread ramps with the elapsed timer between ticks 260 and 300, so tick
        // 280 gives 0.5. When active it is fixed at 1.
        float spread = active ? FULL_SCALE : inverseLerp(260.0F, 300.0F, timer);
        float progress = class_3532.method_15363(timer / 20f, 0.0F, FULL_SCALE);

        // Grows steeply as progress approaches 1. For example, progress 0.5 gives 320 * 0.25 / 0.5
        // = 160.
        float pulse = PEAK_INTENSITY * progress * progress / Math.max(FULL_SCALE - progress, MIN_DIVISOR);

        net.minecraft.class_638 level = context.minecraft().field_1687;
        // Uses -64 as the floor height when no level is loaded.
        double floorY = level == null ? -64.0 : level.method_31607();

        // The z component written here is replaced by the per-pass scale in applyUniforms.
        setVec4(pulseParams, timer / 20f, hashSalt, 0.0F, alpha);
        // The origin and the level floor, expressed relative to cameraPos, so the shader works in
        // camera-relative space.
        setVec4(flowParams,
                (float) (originX - cameraPos.field_1352),
                (float) (originY - cameraPos.field_1351),
                (float) (originZ - cameraPos.field_1350),
                (float) (floorY - cameraPos.field_1351));
        // Seconds since tick 24; for example, timer 44 gives 1.0. The heightFactor and pulse
        // values ride along as z and w.
        setVec4(edgeParams, (timer - 20.0F - 4.0F) / 20f, 0.25F, heightFactor, pulse);
        setVec4(glowParams, lowAlpha, spread, 0.0F, 0.0F);

        // This is the sum of a timer ramp and an altitude ramp, times a height fade and alpha. For
        // example, when inactive at timer 40 the result is 0.15 * 0.5 * 1 * 1 = 0.075. The height
        // fade only applies once heightFactor is 0 or more.
        intensity = (LOW_FACTOR * inverseLerp(20.0F, 60.0F, timer)
                + (active ? 0.45000002F * inverseLerp(56.0F, 76.0F, altitude) : 0.0F))
                * (heightFactor < 0.0F ? FULL_SCALE : FULL_SCALE - inverseLerp(BASE_ALTITUDE, BASE_ALTITUDE + ALTITUDE_RANGE * SPAN_FACTOR, heightFactor))
                * alpha;
        AttackProximity.recordStrength(BEAM_KIND, intensity, FULL_SCALE);
        // emitParticles must run here because it both tracks points and reports whether any of
        // them is in its near range, and that flag feeds the fade weight.
        fadeLevel = AttackProximity.getAttackWeight(BEAM_KIND, emitParticles(heightFactor, cameraPos));

        // The text0 pass is added only while heightFactor is negative, which means no altitude yet
        // or, for a positive timeScale, an altitude below 76. The text1 pass below is always
        // added.
        if (heightFactor < 0.0F) {
            PostPassRegistry.addPass(text0(),
                    true, uniforms -> applyUniforms(uniforms, FULL_SCALE));
        }
        PostPassRegistry.addPass(text1(),
                false, uniforms -> applyUniforms(uniforms, DOUBLE_UNIT));
    }

    private static void setVec4(float[] out, float x, float y, float z, float w) {
        out[0] = x;
        out[1] = y;
        out[2] = z;
        out[3] = w;
    }

    // Eight path slots of four values each, followed by two planes of four values starting at index 32.
    private void updateSlots(BossState state, float timer, net.minecraft.class_243 cameraPos) {
        // Any index beyond state.values reads as 0 for positions and -1 for ids, so a short array
        // yields empty slots rather than an exception.
        int[] slots = state.values;
        for (int i = 0; i < 8; i++) {
            int base = i * 4;
            int id = base + 3 < slots.length ? slots[base + 3] : -1;
            // Positions are stored in eighths of a block and converted to offsets from the camera
            // here. emitParticles adds the camera back to recover world points.
            pathUniforms[i * 4] = base < slots.length ? (float) (slots[base] / 8.0 - cameraPos.field_1352) : 0.0F;
            pathUniforms[i * 4 + 1] = base + 1 < slots.length ? (float) (slots[base + 1] / 8.0 - cameraPos.field_1351) : 0.0F;
            pathUniforms[i * 4 + 2] = base + 2 < slots.length ? (float) (slots[base + 2] / 8.0 - cameraPos.field_1350) : 0.0F;
            // Age in seconds since the slot's id tick, floored at 0. For example, id 100 at timer
            // 130 gives 1.5. A negative id marks the slot empty with -1.
            pathUniforms[i * 4 + 3] = id < 0 ? -1.0F : Math.max(0.0F, timer - id) / 20f;
        }
        for (int i = 0; i < 2; i++) {
            int base = 32 + i * 4;
            int id = base + 2 < slots.length ? slots[base + 2] : -1;
            int side = base < slots.length ? slots[base] : 0;
            double v = base + 1 < slots.length ? slots[base + 1] / 8.0 : 0.0;
            double w = base + 3 < slots.length ? slots[base + 3] / 8.0 : 0.0;
            ribbonData[i * 4] = side;
            // A flag of 0 measures v against the camera component that the path x offsets use, and
            // w against the z one. Any other flag swaps the two axes.
            ribbonData[i * 4 + 1] = (float) (v - (side == 0 ? cameraPos.field_1352 : cameraPos.field_1350));
            ribbonData[i * 4 + 2] = id < 0 ? -1.0F : Math.max(0.0F, timer - id) / 20f;
            ribbonData[i * 4 + 3] = (float) (w - (side == 0 ? cameraPos.field_1350 : cameraPos.field_1352));
        }
    }

    /**
     * Called later by the queued pass lambdas, so it reads whatever the fields hold at that time.
     * The same arrays feed both passes, and only the third value of the pulse vector differs.
     */
    private void applyUniforms(Uniforms uniforms, float scale) {
        uniforms.f1(text2(), fadeLevel);
        uniforms.f4(text3(),
                pulseParams[0], pulseParams[1], scale, pulseParams[3]);
        uniforms.f4(text4(),
                flowParams[0], flowParams[1],
                flowParams[2], flowParams[3]);
        uniforms.f4(text5(),
                edgeParams[0], edgeParams[1], edgeParams[2],
                edgeParams[3]);
        uniforms.f4(text6(),
                glowParams[0], glowParams[1], glowParams[2], glowParams[3]);
        uniforms.vec4s(text7(), pathUniforms);
        uniforms.vec4s(text8(), ribbonData);
    }

    /**
     * Tracks a weighted point in AttackProximity for each ribbon or path slot inside its age
     * window, and for the origin while heightFactor is in range. It returns true if any of them is
     * within 0.2 of the start of its window.
     */
    private boolean emitParticles(float heightFactor, net.minecraft.class_243 cameraPos) {
        boolean emitted = false;
        float near = 0.2F;
        for (int i = 0; i < 2; i++) {
            float edge = ribbonData[i * 4 + 2] - NEAR_EDGE;
            // Negative ages mark empty ribbons, and only ages from 0.9 to 1.5 seconds pass.
            if (ribbonData[i * 4 + 2] < 0.0F || edge < 0.0F || edge > EDGE_SPAN) {
                continue;
            }
            emitted |= edge < near;
            // The stored flag 0 becomes local side 1. Adding the same camera components that
            // updateSlots subtracted rebuilds v as across and w as along.
            int side = ribbonData[i * 4] < 0.5F ? 1 : 0;
            double along = (side != 0 ? cameraPos.field_1350 : cameraPos.field_1352)
                    + ribbonData[i * 4 + 3];
            double across = (side != 0 ? cameraPos.field_1352 : cameraPos.field_1350)
                    + ribbonData[i * 4 + 1];
            // The camera's along coordinate, held within 200 blocks of the ribbon's along
            // coordinate by method_15350, so the tracked point follows the camera along the
            // ribbon.
            double clamped = class_3532.method_15350(side != 0 ? cameraPos.field_1350 : cameraPos.field_1352,
                    along - 200.0, along + 200.0);
            // The point sits at least 1.5 above the origin, and higher if the camera is higher.
            double topY = Math.max(cameraPos.field_1351, originY + RISE_OFFSET);
            // Weight grows with the distance from the camera to the ribbon plane, between 4 and 12
            // blocks. For example, 8 blocks gives a raw fraction of 0.5.
            float size = inverseLerp(QUAD_UNIT, 12.0F,
                    (float) Math.abs(across - (side != 0 ? cameraPos.field_1352 : cameraPos.field_1350)));
            AttackProximity.track(BEAM_KIND, effectId,
                    side != 0 ? new net.minecraft.class_243(across, topY, clamped)
                            : new net.minecraft.class_243(clamped, topY, across),
                    (FULL_SCALE - inverseLerp(0.2F, 0.6F, edge)) * size);
        }
        for (int i = 0; i < 8; i++) {
            // Ages of 0.8 to 1.4 seconds pass. The weight then fades between 0.15 and 0.6 seconds
            // into the window.
            float edge = pathUniforms[i * 4 + 3] - UPPER_EDGE;
            if (pathUniforms[i * 4 + 3] < 0.0F || edge < 0.0F || edge > SPAN_FACTOR) {
                continue;
            }
            emitted |= edge < near;
            net.minecraft.class_243 point = new net.minecraft.class_243(
                    cameraPos.field_1352 + pathUniforms[i * 4],
                    cameraPos.field_1351 + pathUniforms[i * 4 + 1],
                    cameraPos.field_1350 + pathUniforms[i * 4 + 2]);
            // Uses horizontal distance only, so a path slot directly above or below the camera
            // gets a size of 0 or near 0.
            float size = inverseLerp(QUAD_UNIT, 12.0F,
                    (float) Math.hypot(pathUniforms[i * 4], pathUniforms[i * 4 + 2]));
            AttackProximity.track(BEAM_KIND, effectId,
                    projectOntoView(point, MAX_HEIGHT),
                    (FULL_SCALE - inverseLerp(LOW_FACTOR, SPAN_FACTOR, edge)) * size);
        }
        // Halfway through the attack's span, in seconds. The origin is tracked from heightFactor 0
        // up to this point, and its weight fades as heightFactor moves from BASE_ALTITUDE to here.
        float edge = BASE_ALTITUDE + ALTITUDE_RANGE * 0.5f;
        if (heightFactor >= 0.0F && heightFactor < edge) {
            emitted |= heightFactor < near;
            AttackProximity.track(BEAM_KIND, effectId, projectOntoView(getOrigin(), MAX_HEIGHT),
                    FULL_SCALE - inverseLerp(BASE_ALTITUDE, edge, heightFactor));
        }
        return emitted;
    }

    // Lifts the point towards where the camera's horizontal view ray passes it, within the allowed height band.
    private static net.minecraft.class_243 projectOntoView(net.minecraft.class_243 point, double maxHeight) {
        // A look vector with almost no horizontal length, as when looking straight up or down,
        // skips the projection and keeps the height at point y + 1.5.
        net.minecraft.class_4184 camera = net.minecraft.class_310.method_1551().field_1773.method_19418();
        net.minecraft.class_243 cam = CameraState.getPosition();
        Vector3fc look = camera.method_19335();
        double dx = cam.field_1352 - point.field_1352;
        double dz = cam.field_1350 - point.field_1350;
        double lenSq = look.x() * look.x() + look.z() * look.z();
        double y = point.field_1351 + RISE_OFFSET;
        if (lenSq > 1e-06) {
            // The step along the horizontal look direction that comes closest to the point. Only
            // points in front of the camera, where t > 0, use the view ray's height. For example,
            // a camera at y 70 with look y -0.5 and t 10 gives y 65.
            double t = -(dx * look.x() + dz * look.z()) / lenSq;
            if (t > 0.0) {
                y = cam.field_1351 + look.y() * t;
            }
        }
        return new net.minecraft.class_243(point.field_1352,
                class_3532.method_15350(y, point.field_1351 + RISE_OFFSET, point.field_1351 + Math.max(maxHeight, RISE_OFFSET)),
                point.field_1350);
    }

    private static net.minecraft.class_2960 makeId(String path) {
        // Builds an identifier from text9 as the namespace, with text10 put in front of the given
        // path.
        return net.minecraft.class_2960.method_60655(text9(), text10() + path);
    }

    private static net.minecraft.class_3414 getSound(String soundName, float scale) {
        // The scale is cast to int for the key, so 64 and 64.5 share an entry and whichever is
        // asked for first decides the stored scale.
        return soundCache.computeIfAbsent(soundName + text11() + (int) scale, key -> net.minecraft.class_3414.method_47909(makeId(soundName), scale));
    }

    private void playAt(String soundName, net.minecraft.class_243 pos, float scale, float volume, float pitch) {
        // A positioned one-shot sound on the field_15251 category, with a fresh value from
        // method_43221 and the given volume and pitch.
        net.minecraft.class_310.method_1551().method_1483().method_4873(
                new net.minecraft.class_1109(getSound(soundName, scale), net.minecraft.class_3419.field_15251,
                        volume, pitch, net.minecraft.class_1113.method_43221(),
                        pos.field_1352, pos.field_1351, pos.field_1350));
    }

    private void playGlobal(String soundName, float volume) {
        // Every global sound is created with scale 256, so all of them share that cache key
        // suffix.
        net.minecraft.class_310.method_1551().method_1483().method_4873(SoundApi.effects(
                net.minecraft.class_1109.method_4757(getSound(soundName, 256.0F), FULL_SCALE, volume)));
    }

    @Override
    protected void onEvent(net.minecraft.class_310 client, net.minecraft.class_638 world, BossState state, int event) {
        // The anchor is computed for every event but only used for event 0. Event 2 uses its own
        // anchor, 9 blocks higher.
        net.minecraft.class_243 anchor = anchorPosition(FULL_SCALE, net.minecraft.class_243.field_1353);
        if (event == 0) {
            playAt(text12(), anchor, 160.0F, FULL_SCALE, FULL_SCALE);
        } else if (event == 2) {
            playAt(text13(),
                    anchorPosition(FULL_SCALE, new net.minecraft.class_243(0.0, 9.0, 0.0)),
                    96.0F, 0.7F, FULL_SCALE);
        } else if (event == 20) {
            playGlobal(text14(), FULL_SCALE);
        } else if (event == 24) {
            spawnLoops();
        } else if (event == 260) {
            playGlobal(text15(), FULL_SCALE);
        }
    }

    @Override
    protected void onTimedEvent(net.minecraft.class_310 client, net.minecraft.class_638 world, BossState state, int event) {
        // Events not listed here produce no sound.
        switch (event) {
            case 10:
                playGlobal(text16(), 0.9F);
                break;
            case 56:
                playGlobal(text17(), FULL_SCALE);
                break;
            case 66:
                playGlobal(text18(), 0.5F);
                break;
            case 76:
                playGlobal(text19(), FULL_SCALE);
                break;
            case 77:
                playGlobal(text20(), 0.8F);
                break;
            case 120:
                playGlobal(text21(), 0.8F);
                break;
            default:
                break;
        }
    }

    @Override
    protected void updateEffects(net.minecraft.class_310 client, net.minecraft.class_638 world, BossState state, float timer) {
        int[] slots = state.values;
        // Needs at least 40 values: 8 path slots of 4 and 2 ribbon planes of 4. A shorter array
        // skips all sound logic for this call.
        if (slots.length < 40) {
            return;
        }
        for (int i = 0; i < 8; i++) {
            int base = i * 4;
            int id = slots[base + 3];
            if (id < 0) {
                continue;
            }
            net.minecraft.class_243 pos = new net.minecraft.class_243(
                    slots[base] / 8.0, slots[base + 1] / 8.0 + 1.0,
                    slots[base + 2] / 8.0);
            // A new id, one that is neither the started nor the finished marker, restarts the
            // cycle. This lets a slot reused with a different id sound again.
            if (slotIds[i] != id && slotIds[i] != -2 - id) {
                slotIds[i] = id;
                playAt(text22(), pos, 64.0F, 0.9F, FULL_SCALE);
            }
        }
        for (int i = 0; i < 8; i++) {
            int base = i * 4;
            int id = slots[base + 3];
            // The end sound can only fire on the call where the truncated timer equals exactly id
            // + 16.
            if (id < 0 || (int) timer != id + 16) {
                continue;
            }
            if (slotIds[i] == id) {
                // Storing -2 - id keeps the marker distinct from every id of 0 or more and from
                // -1. It stops both this end sound and the start check above from repeating.
                slotIds[i] = -2 - id;
                playAt(text23(),
                        new net.minecraft.class_243(slots[base] / 8.0,
                                slots[base + 1] / 8.0 + 1.0,
                                slots[base + 2] / 8.0),
                        96.0F, FULL_SCALE, FULL_SCALE);
            }
        }
        // Ribbon sounds take their free coordinate from the listener, so they play on the ribbon
        // line at the point nearest along it.
        net.minecraft.class_243 eye = listenerPosition(FULL_SCALE);
        for (int i = 0; i < 2; i++) {
            int base = 32 + i * 4;
            int id = slots[base + 2];
            if (id < 0) {
                continue;
            }
            double v = slots[base + 1] / 8.0;
            net.minecraft.class_243 pos = slots[base] == 0
                    ? new net.minecraft.class_243(v, originY + 1.0, eye.field_1350)
                    : new net.minecraft.class_243(eye.field_1352, originY + 1.0, v);
            // Starts the ribbon's cycle the first time its id is seen, in the same way as the path
            // slots.
            if (lastEdges[i] != id && lastEdges[i] != -2 - id) {
                lastEdges[i] = id;
                playAt(text24(), pos, 128.0F, FULL_SCALE, FULL_SCALE);
            }
            // Unlike the path slots this uses >=, so the end sound at id + 18 still fires if the
            // exact tick is skipped.
            if (lastEdges[i] == id && timer >= id + 18) {
                lastEdges[i] = -2 - id;
                playAt(text25(), pos, 160.0F, FULL_SCALE, FULL_SCALE);
            }
        }
    }

    private void spawnLoops() {
        // Only empty entries are filled, so repeated calls do not stack duplicate loops. Loop i is
        // passed i as its kind.
        String[] names = {text26(), text27(), text28(), text29()};
        for (int i = 0; i < loopSounds.length; i++) {
            if (loopSounds[i] == null) {
                loopSounds[i] = new LoopSound(getSound(names[i], 64.0F), i);
                net.minecraft.class_310.method_1551().method_1483().method_4873(loopSounds[i]);
            }
        }
    }

    private static int classifyBlock(int id) {
        // Maps the 0 to 10 result of hashCell onto kinds 0 to 3. Ids 0, 1, 5, 6 and 7 fall to kind
        // 0.
        return switch (id) {
            case 2, 8 -> 1;
            case 3, 4, 10 -> 2;
            case 9 -> 3;
            default -> 0;
        };
    }

    // Share of the surrounding 3x3 cells (center weighted) whose kind matches this loop.
    private float computeWeight(int kind) {
        BossState state = currentState();
        if (state == null) {
            return 0.0F;
        }
        net.minecraft.class_243 center = listenerPosition(FULL_SCALE);
        // Finds the listener's cell relative to the origin. Math floor division keeps the cells
        // correct for negative offsets.
        int cx = class_3532.method_15357((center.field_1352 - originX) / 16.0);
        int cz = class_3532.method_15357((center.field_1350 - originZ) / 16.0);
        float match = 0.0F;
        float total = 0.0F;
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                int x = cx + dx;
                int z = cz + dz;
                // The center weighs 3 and the eight neighbours 1 each, so the total is always 11.
                float weight = (dx == 0 && dz == 0) ? 3.0F : FULL_SCALE;
                total += weight;
                if (classifyBlock(hashCell(x, z, hashSalt)) == kind) {
                    match += weight;
                }
            }
        }
        float timer = state.elapsedTicks(FULL_SCALE);
        float altitude = state.phaseTicks(FULL_SCALE);
        // For example, if the center and two neighbours match, 0.55 * 5/11 = 0.25, which is then
        // scaled by the late timer ramp, the altitude fade between 120 and 132, and the early
        // timer ramp from 20 to 60.
        return 0.55F * match / total
                * (0.55F + 0.45F * inverseLerp(260.0F, 300.0F, timer))
                * (Float.isNaN(altitude) ? FULL_SCALE : FULL_SCALE - inverseLerp(120.0F, 132.0F, altitude))
                * inverseLerp(20.0F, 60.0F, timer);
    }

    private static Object PSp(java.lang.invoke.MethodHandles.Lookup lookup, String key, Class<?> type, String cipherText) {
        // Java precedence applies as ((class-name hash * 31) + key hash) XOR the constant. Each
        // char is then XORed with the high bits of a linear congruential step, and the cast to
        // char keeps 16 bits.
        int seed = lookup.lookupClass().getName().hashCode() * 31 + key.hashCode() ^ 0x8ba4188f;
        char[] chars = cipherText.toCharArray();
        for (int j = 0; j < chars.length; j++) {
            seed = seed * 1103515245 + 12345;
            chars[j] = (char) (chars[j] ^ (seed >>> 16));
        }
        if (type == long.class) {
            // For a long result, the first four chars are packed high to low, 16 bits each.
            long value = chars[0]; for (int k = 1; k < 4; k++) value = (value << 16) | chars[k];
            return value;
        }
        if (type == int.class) {
            // For an int result, the first char is the high 16 bits and the second char is the low
            // 16 bits.
            return (int) chars[0] << 16 | chars[1];
        }
        return new String(chars).intern();
    }

    private static String text0() {
        // Index 0 is resolved once. The first stored LazyCell, whether it holds a value or a
        // LinkageError, is returned from then on, so a failure is thrown again on every later
        // call.
        LazyCell linked = LazyCell.cells.get(0);
        if (linked == null) {
            try {
                linked = LazyCell.keep(0,
                        LazyCell.constant(decryptHandle(), MethodHandles.lookup(), "", String.class, ""),
                        null);
            } catch (LinkageError error) {
                linked = LazyCell.keep(0, null, error);
            }
        }
        return (String) linked.get();
    }

    private static MethodHandle decryptHandle() {
        // Cell 1 holds the handle to PSp. Reflective failures are turned into the matching
        // LinkageError by LazyCell.failure so they can be cached like any other failure.
        LazyCell linked = LazyCell.cells.get(1);
        if (linked == null) {
            try {
                linked = LazyCell.keep(1, MethodHandles.lookup().findStatic(BossAuraEffect.class, "PSp", decryptType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LazyCell.keep(1, null, LazyCell.failure(error));
            } catch (LinkageError error) {
                linked = LazyCell.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType decryptType() {
        // Must match the parameters of PSp exactly, or findStatic fails.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, Class.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static String text1() {
        // Same pattern as text0, using cell 2. Each later textN method uses cell N + 1.
        LazyCell linked = LazyCell.cells.get(2);
        if (linked == null) {
            try {
                linked = LazyCell.keep(2,
                        LazyCell.constant(decryptHandle(), MethodHandles.lookup(), "", String.class, ""),
                        null);
            } catch (LinkageError error) {
                linked = LazyCell.keep(2, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text2() {
        LazyCell linked = LazyCell.cells.get(3);
        if (linked == null) {
            try {
                linked = LazyCell.keep(3,
                        LazyCell.constant(decryptHandle(), MethodHandles.lookup(), "", String.class, ""),
                        null);
            } catch (LinkageError error) {
                linked = LazyCell.keep(3, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text3() {
        LazyCell linked = LazyCell.cells.get(4);
        if (linked == null) {
            try {
                linked = LazyCell.keep(4,
                        LazyCell.constant(decryptHandle(), MethodHandles.lookup(), "", String.class, ""),
                        null);
            } catch (LinkageError error) {
                linked = LazyCell.keep(4, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text4() {
        LazyCell linked = LazyCell.cells.get(5);
        if (linked == null) {
            try {
                linked = LazyCell.keep(5,
                        LazyCell.constant(decryptHandle(), MethodHandles.lookup(), "", String.class, ""),
                        null);
            } catch (LinkageError error) {
                linked = LazyCell.keep(5, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text5() {
        LazyCell linked = LazyCell.cells.get(6);
        if (linked == null) {
            try {
                linked = LazyCell.keep(6,
                        LazyCell.constant(decryptHandle(), MethodHandles.lookup(), "", String.class, ""),
                        null);
            } catch (LinkageError error) {
                linked = LazyCell.keep(6, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text6() {
        LazyCell linked = LazyCell.cells.get(7);
        if (linked == null) {
            try {
                linked = LazyCell.keep(7,
                        LazyCell.constant(decryptHandle(), MethodHandles.lookup(), "", String.class, ""),
                        null);
            } catch (LinkageError error) {
                linked = LazyCell.keep(7, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text7() {
        LazyCell linked = LazyCell.cells.get(8);
        if (linked == null) {
            try {
                linked = LazyCell.keep(8,
                        LazyCell.constant(decryptHandle(), MethodHandles.lookup(), "", String.class, ""),
                        null);
            } catch (LinkageError error) {
                linked = LazyCell.keep(8, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text8() {
        LazyCell linked = LazyCell.cells.get(9);
        if (linked == null) {
            try {
                linked = LazyCell.keep(9,
                        LazyCell.constant(decryptHandle(), MethodHandles.lookup(), "", String.class, ""),
                        null);
            } catch (LinkageError error) {
                linked = LazyCell.keep(9, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text9() {
        LazyCell linked = LazyCell.cells.get(10);
        if (linked == null) {
            try {
                linked = LazyCell.keep(10,
                        LazyCell.constant(decryptHandle(), MethodHandles.lookup(), "", String.class, ""),
                        null);
            } catch (LinkageError error) {
                linked = LazyCell.keep(10, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text10() {
        LazyCell linked = LazyCell.cells.get(11);
        if (linked == null) {
            try {
                linked = LazyCell.keep(11,
                        LazyCell.constant(decryptHandle(), MethodHandles.lookup(), "", String.class, ""),
                        null);
            } catch (LinkageError error) {
                linked = LazyCell.keep(11, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text11() {
        LazyCell linked = LazyCell.cells.get(12);
        if (linked == null) {
            try {
                linked = LazyCell.keep(12,
                        LazyCell.constant(decryptHandle(), MethodHandles.lookup(), "", String.class, ""),
                        null);
            } catch (LinkageError error) {
                linked = LazyCell.keep(12, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text12() {
        LazyCell linked = LazyCell.cells.get(13);
        if (linked == null) {
            try {
                linked = LazyCell.keep(13,
                        LazyCell.constant(decryptHandle(), MethodHandles.lookup(), "", String.class, ""),
                        null);
            } catch (LinkageError error) {
                linked = LazyCell.keep(13, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text13() {
        LazyCell linked = LazyCell.cells.get(14);
        if (linked == null) {
            try {
                linked = LazyCell.keep(14,
                        LazyCell.constant(decryptHandle(), MethodHandles.lookup(), "", String.class, ""),
                        null);
            } catch (LinkageError error) {
                linked = LazyCell.keep(14, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text14() {
        LazyCell linked = LazyCell.cells.get(15);
        if (linked == null) {
            try {
                linked = LazyCell.keep(15,
                        LazyCell.constant(decryptHandle(), MethodHandles.lookup(), "", String.class, ""),
                        null);
            } catch (LinkageError error) {
                linked = LazyCell.keep(15, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text15() {
        LazyCell linked = LazyCell.cells.get(16);
        if (linked == null) {
            try {
                linked = LazyCell.keep(16,
                        LazyCell.constant(decryptHandle(), MethodHandles.lookup(), "", String.class, ""),
                        null);
            } catch (LinkageError error) {
                linked = LazyCell.keep(16, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text16() {
        LazyCell linked = LazyCell.cells.get(17);
        if (linked == null) {
            try {
                linked = LazyCell.keep(17,
                        LazyCell.constant(decryptHandle(), MethodHandles.lookup(), "", String.class, ""),
                        null);
            } catch (LinkageError error) {
                linked = LazyCell.keep(17, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text17() {
        LazyCell linked = LazyCell.cells.get(18);
        if (linked == null) {
            try {
                linked = LazyCell.keep(18,
                        LazyCell.constant(decryptHandle(), MethodHandles.lookup(), "", String.class, ""),
                        null);
            } catch (LinkageError error) {
                linked = LazyCell.keep(18, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text18() {
        LazyCell linked = LazyCell.cells.get(19);
        if (linked == null) {
            try {
                linked = LazyCell.keep(19,
                        LazyCell.constant(decryptHandle(), MethodHandles.lookup(), "", String.class, ""),
                        null);
            } catch (LinkageError error) {
                linked = LazyCell.keep(19, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text19() {
        LazyCell linked = LazyCell.cells.get(20);
        if (linked == null) {
            try {
                linked = LazyCell.keep(20,
                        LazyCell.constant(decryptHandle(), MethodHandles.lookup(), "", String.class, ""),
                        null);
            } catch (LinkageError error) {
                linked = LazyCell.keep(20, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text20() {
        LazyCell linked = LazyCell.cells.get(21);
        if (linked == null) {
            try {
                linked = LazyCell.keep(21,
                        LazyCell.constant(decryptHandle(), MethodHandles.lookup(), "", String.class, ""),
                        null);
            } catch (LinkageError error) {
                linked = LazyCell.keep(21, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text21() {
        LazyCell linked = LazyCell.cells.get(22);
        if (linked == null) {
            try {
                linked = LazyCell.keep(22,
                        LazyCell.constant(decryptHandle(), MethodHandles.lookup(), "", String.class, ""),
                        null);
            } catch (LinkageError error) {
                linked = LazyCell.keep(22, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text22() {
        LazyCell linked = LazyCell.cells.get(23);
        if (linked == null) {
            try {
                linked = LazyCell.keep(23,
                        LazyCell.constant(decryptHandle(), MethodHandles.lookup(), "", String.class, ""),
                        null);
            } catch (LinkageError error) {
                linked = LazyCell.keep(23, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text23() {
        LazyCell linked = LazyCell.cells.get(24);
        if (linked == null) {
            try {
                linked = LazyCell.keep(24,
                        LazyCell.constant(decryptHandle(), MethodHandles.lookup(), "", String.class, ""),
                        null);
            } catch (LinkageError error) {
                linked = LazyCell.keep(24, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text24() {
        LazyCell linked = LazyCell.cells.get(25);
        if (linked == null) {
            try {
                linked = LazyCell.keep(25,
                        LazyCell.constant(decryptHandle(), MethodHandles.lookup(), "", String.class, ""),
                        null);
            } catch (LinkageError error) {
                linked = LazyCell.keep(25, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text25() {
        LazyCell linked = LazyCell.cells.get(26);
        if (linked == null) {
            try {
                linked = LazyCell.keep(26,
                        LazyCell.constant(decryptHandle(), MethodHandles.lookup(), "", String.class, ""),
                        null);
            } catch (LinkageError error) {
                linked = LazyCell.keep(26, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text26() {
        LazyCell linked = LazyCell.cells.get(27);
        if (linked == null) {
            try {
                linked = LazyCell.keep(27,
                        LazyCell.constant(decryptHandle(), MethodHandles.lookup(), "", String.class, ""),
                        null);
            } catch (LinkageError error) {
                linked = LazyCell.keep(27, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text27() {
        LazyCell linked = LazyCell.cells.get(28);
        if (linked == null) {
            try {
                linked = LazyCell.keep(28,
                        LazyCell.constant(decryptHandle(), MethodHandles.lookup(), "", String.class, ""),
                        null);
            } catch (LinkageError error) {
                linked = LazyCell.keep(28, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text28() {
        LazyCell linked = LazyCell.cells.get(29);
        if (linked == null) {
            try {
                linked = LazyCell.keep(29,
                        LazyCell.constant(decryptHandle(), MethodHandles.lookup(), "", String.class, ""),
                        null);
            } catch (LinkageError error) {
                linked = LazyCell.keep(29, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text29() {
        LazyCell linked = LazyCell.cells.get(30);
        if (linked == null) {
            try {
                linked = LazyCell.keep(30,
                        LazyCell.constant(decryptHandle(), MethodHandles.lookup(), "", String.class, ""),
                        null);
            } catch (LinkageError error) {
                linked = LazyCell.keep(30, null, error);
            }
        }
        return (String) linked.get();
    }

    private static final class LazyCell {
        /**
         * 31 cells: index 0 for text0, index 1 for the PSp handle, and indexes 2 to 30 for text1
         * to text29.
         */
        static final java.util.concurrent.atomic.AtomicReferenceArray<LazyCell> cells =
                new java.util.concurrent.atomic.AtomicReferenceArray<>(31);

        final Object value;

        final LinkageError error;

        LazyCell(Object resolved, LinkageError failure) {
            value = resolved;
            error = failure;
        }

        static LazyCell keep(int index, Object resolved, LinkageError failure) {
            // compareAndSet means the first value stored under a race wins, and every caller gets
            // that stored cell back.
            cells.compareAndSet(index, null, new LazyCell(resolved, failure));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                // A cached failure is thrown again on each call instead of running the resolution
                // a second time.
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap and requires a CallSite whose target type equals arguments[2].
         * Errors pass through unchanged and other throwables are wrapped in BootstrapMethodError.
         */
        static Object site(java.lang.invoke.MethodHandle bootstrap,
                Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException();
                }
                if (!((java.lang.invoke.CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(java.lang.invoke.MethodHandle bootstrap,
                Object... arguments) {
            try {
                // Requires the bootstrap's first parameter to be a Lookup. The result is passed
                // through an identity handle of type arguments[2], which casts it to that type.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return java.lang.invoke.MethodHandles.identity((Class<?>) arguments[2])
                        .invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is reused as is. Otherwise the exception type picks
            // IllegalAccessError, NoSuchMethodError or NoSuchFieldError, with
            // IncompatibleClassChangeError as the fallback.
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

    /**
     * An inner class, so each loop can reach currentState and computeWeight of the effect that
     * owns it.
     */
    private final class LoopSound extends net.minecraft.class_1101 {
        private final int slotIndex;

        LoopSound(net.minecraft.class_3414 sound, int slotIndex) {
            super(sound, net.minecraft.class_3419.field_15251,
                    net.minecraft.class_1113.method_43221());
            this.slotIndex = slotIndex;
            field_5446 = true;
            field_18936 = true;
            field_5440 = net.minecraft.class_1113.class_1114.field_5478;
            // Starts with a very low volume. The first call to method_16896 replaces it with the
            // computed weight.
            field_5442 = 0.001F;
        }

        @Override
        public void method_16896() {
            // Once the sound reports it is finished or the boss state is gone, method_24876 is
            // called and the volume is no longer updated.
            if (isFinished() || currentState() == null) {
                method_24876();
                return;
            }
            // The volume follows computeWeight for this loop's kind, floored at 0.001 so it never
            // reaches zero.
            field_5442 = Math.max(0.001F, computeWeight(slotIndex));
        }
    }
}
