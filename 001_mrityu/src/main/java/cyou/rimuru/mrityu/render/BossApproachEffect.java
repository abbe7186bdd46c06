/*
 * Runs a client-side boss approach sequence on a tick timeline shared with the boss spawn. trigger
 * builds the effect, registers it with CameraState, IllII, ApproachTimer and ArenaCamera, and
 * starts a cutscene if the player is close enough. Each tick, tick re-aligns the timeline to world
 * time, hands the renderer every cue tick since the last call, fires flashes, advances the orbit
 * spin and drives camera smoothing during the chant window. Each frame, addPostPasses and
 * applyScreenFx turn the timeline position into shader passes and screen effects, each gated by
 * its own tick window and the camera's distance. Pass names, uniform names and several timing
 * limits are resolved on first use and cached in Linkage$ cells.
 */
package cyou.rimuru.mrityu.render;

import cyou.rimuru.mrityu.Il1lI.IllII;
import cyou.rimuru.rimulib.client.cinematic.CutsceneDirector;
import cyou.rimuru.rimulib.client.render.PostPass;
import cyou.rimuru.rimulib.client.render.ScreenFx;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_12206;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_638;

/**
 * Client-side boss approach effect.
 *
 * <p>Drives the arena camera, the intro cutscene, camera smoothing during the
 * chant window and the post-process passes placed around the boss position.
 */
public final class BossApproachEffect extends EffectBase {

    /** The cutscene only plays when the player is within this range of the anchor. */
    private static final double NEAR_RANGE = 64.0;

    private static final int WARMUP_TICKS = 30;

    private static final float SHAKE_STRENGTH = 0.05f;

    /** Per-tick growth of the shockwave height past the last curve key. */
    private static final float FADE_STEP = 0.25f;

    /** Cap for the curve-driven orbit pulse. */
    private static final float MAX_PULSE = 3.2f;

    /**
     * Full turn in radians; tick multiplies by it and divides by 20 ticks per second to turn a
     * speed in turns per second into radians per tick.
     */
    private static final float TAU = (float) (Math.PI * 2.0);
    /**
     * Flash strength at timeline tick 264; HIT_FLASH_B is the one at tick 456, and both are shown
     * only within FAR_RANGE.
     */
    private static final float HIT_FLASH_A = 0.9f;
    private static final float HIT_FLASH_B = 0.45f;

    /** Flashes and passes are skipped when the camera is farther than this from {@link #bossPos}. */
    private static final double FAR_RANGE = 600.0;

    /**
     * First tick of the chant window; updateChant closes the window after tick 456 inclusive.
     */
    private static final int CHANT_START_TICK = 261;
    /**
     * applyScreenFx shows the final flash for ticks 456 up to, but not including, 468.
     */
    private static final double FINAL_FLASH_TICKS = 12.0;
    /**
     * Start and end ticks of the ring pass window used by addRingPass.
     */
    private static final float RING_FADE_IN_START = 316.0f;
    private static final float RING_FADE_OUT_END = 466.0f;
    /**
     * Scale on the heat-haze window before the sun-visibility factor is applied.
     */
    private static final float HEAT_HAZE_STRENGTH = 1.0f;
    /**
     * Packed int handed to fx.addFlash as the color of the final flash.
     */
    private static final int FLASH_COLOR = 16769952;


    // ── Fields ──────────────────────────────────────────────────────────

    private final int entityId;
    /**
     * Equal to the base-class position; the post-pass distance checks and flashes all measure from
     * it.
     */
    private final class_243 bossPos;
    private final class_243 anchorPos;
    private final class_243 ringOffsets;

    /** Used as the shockwave source when no orbit point is available. */
    private final class_243 fallbackPos;

    /** True when the player was near the anchor at start, so the cutscene plays. */
    private final boolean active;
    /**
     * Receives cue ticks from tick and is stopped in onRemoved; it is built with the same active
     * flag that decides whether the cutscene plays.
     */
    private final cyou.rimuru.mrityu.Il1lI.Il1I1 renderer;

    /** Offset from the local tick counter to the effect timeline; resynced when it drifts. */
    private long startTime;

    /** Newest timeline tick handed to the renderer. */
    private int lastTick = Integer.MIN_VALUE;

    /** Accumulated orbit phase, advanced once per tick. */
    private float rotation;

    /** Phase advanced per tick once the rotation has started. */
    private float rotationSpeed;

    /**
     * Set while CameraRotationSmoother is being updated, so leaving the window or removing the
     * effect calls reset exactly once.
     */
    private boolean chantActive;

    /**
     * adjustedStartTick is how many ticks after the spawn this client starts, already clamped by
     * trigger; it seeds startTime.
     */
    private BossApproachEffect(BossContext ctx, long adjustedStartTick) {
        super(ctx);
        int[] ids = ctx.data();
        // With no id data, the id falls back to floor(y) - 3 of the position; for example, y =
        // 70.6 gives 70 - 3 = 67.
        this.entityId = ids.length > 0 ? ids[0] : class_3532.method_15357(position.field_1351) - 3;
        this.bossPos = position;
        this.anchorPos = spawnPos;
        // Both vectors are derived from entityId alone, so the fallback id above also feeds the
        // ring offsets and the shockwave fallback point.
        this.ringOffsets = MathUtil.seededOffset(entityId);
        this.fallbackPos = MathUtil.seededPoint(entityId);
        this.startTime = adjustedStartTick;

        class_310 mc = class_310.method_1551();
        // The cutscene needs all three: a local player, a distance of at most 64 blocks to the
        // anchor, and a start before the cutscene cutoff; a player who joins later sees the passes
        // but no cutscene.
        this.active = mc.field_1724 != null
                && mc.field_1724.method_73189().method_1022(anchorPos) <= NEAR_RANGE
                && adjustedStartTick < cutsceneCutoff();
        this.renderer = new cyou.rimuru.mrityu.Il1lI.Il1I1(active, ringOffsets);
    }

    /**
     * Starts the effect for {@code ctx} unless it is joined too late or the
     * timer for its spawn tick is still cooling down.
     */
    public static void trigger(BossContext ctx) {
        class_310 mc = class_310.method_1551();
        // With no client world loaded there is no clock to align to, so nothing starts.
        if (mc.field_1687 == null) return;
        long clientGameTime = mc.field_1687.method_75260();
        // Ticks already elapsed since the spawn; for example, game time 1050 with ctx.time() 1000
        // gives 50.
        long adjustedStart = clientGameTime - ctx.time();
        // Joins at or past the late-join limit, or while the timer for this spawn tick is cooling
        // down, start nothing, so a repeated trigger for the same spawn is ignored.
        if (adjustedStart >= lateJoinLimit()
                || ApproachTimer.isCooling(ctx.time())) return;

        // The start is raised to at least minStartOffset, so a very early or negative offset does
        // not place the timeline before its floor.
        BossApproachEffect effect = new BossApproachEffect(ctx, Math.max(adjustedStart, minStartOffset()));
        // Registration comes before the cutscene, so the effect's state is in place when the
        // cutscene is created from it.
        CameraState.register(effect);
        IllII.start(mc.field_1687, effect.entityId);
        ApproachTimer.begin(effect);
        ArenaCamera.start(effect.bossPos, ctx.yaw(), effect.entityId);

        // Only an active effect plays the cutscene and makes the extra client call that follows.
        if (effect.active) {
            CutsceneDirector.play(CutsceneFactory.create(effect));
            mc.method_1538().method_4859();
        }
    }

    // ── Animation clock ──────────────────────────────────────────────────

    /** Position on the effect timeline for {@code partialTicks}. */
    float getAnimTime(float partialTicks) {
        // Adds the base-class elapsed ticks to the timeline offset; for example, startTime 50 with
        // 10.5 elapsed gives 60.5.
        return elapsedTicks(partialTicks) + startTime;
    }

    class_243 getBossPos() { return bossPos; }
    class_243 getAnchorPos() { return anchorPos; }
    class_243 getRingOffsets() { return ringOffsets; }
    int getEntityId() { return entityId; }

    boolean isActive() { return active; }

    /**
     * Returns the interpolated position of the nearest loaded boss within 12
     * blocks horizontally of {@link #bossPos}, or {@code bossPos} if there is none.
     */
    class_243 findNearestBossPos(float partialTicks) {
        class_310 mc = class_310.method_1551();
        cyou.rimuru.mrityu.boss.BossMonster nearest = null;
        // 144 is 12 squared; only X and Z enter the distance, so height does not matter.
        double bestDistSq = 144.0;
        for (cyou.rimuru.mrityu.boss.BossMonster candidate : BossLookup.getLoadedBosses(mc)) {
            class_243 candidatePos = candidate.getPosition();
            double dx = candidatePos.field_1352 - bossPos.field_1352;
            double dz = candidatePos.field_1350 - bossPos.field_1350;
            double distSq = dx * dx + dz * dz;
            // The comparison is strict, so a boss exactly 12 blocks away is ignored, and on a tie
            // the first one found is kept.
            if (distSq < bestDistSq) {
                bestDistSq = distSq;
                nearest = candidate;
            }
        }
        if (nearest == null) {
            return bossPos;
        }
        return nearest.positionAt(partialTicks);
    }

    // ── Effect overrides ────────────────────────────────────────────────

    @Override
    protected int getDuration() {
        // Remaining ticks until the effect ends, never less than 1, even when startTime is already
        // past the end tick.
        return (int) Math.max(1L, effectEndTick() - startTime);
    }

    @Override
    protected void tick(class_310 mc, class_638 world, int localTick) {
        // Expected and actual timelines are compared; for example, elapsed 120 with localTick 60
        // and startTime 50 expects 111, so the drift is 9, and startTime becomes 59 if the
        // threshold is 9 or less.
        long elapsed = world.method_75260() - spawnTick;
        long expectedLocalTick = (long) localTick + 1L + startTime;
        long drift = elapsed - expectedLocalTick;
        if (Math.abs(drift) >= driftThreshold()) {
            startTime += drift;
        }
        // animTick uses the corrected startTime, so a jump forward from drift shows up here as
        // skipped ticks.
        int animTick = (int) (localTick + startTime);
        IllII.tick(world, animTick);

        // Replay at most the last six ticks not yet handed to the renderer.
        int replayFloor = Math.max(lastTick + 1, animTick - 6);
        for (int t = replayFloor; t <= animTick; t++) {
            renderer.playCuesAt(t);
            // The loop visits each tick at most once, so each flash fires once even when the tick
            // is reached through a replay.
            if (t == 264) CameraState.flashAt(bossPos, HIT_FLASH_A, FAR_RANGE);
            if (t == 456) CameraState.flashAt(bossPos, HIT_FLASH_B, FAR_RANGE);
        }
        // max keeps lastTick from going backwards after a negative drift, so cues are never handed
        // out twice.
        lastTick = Math.max(lastTick, animTick);

        // From tick 60 the orbit spins at 8.1 turns per second, decaying towards 1.1.
        float rotElapsed = animTick - 60;
        if (rotElapsed >= 0f) {
            // Speed decays by e every 18 ticks towards 1.1 turns per second; at rotElapsed 18 it
            // is 1.1 + 7/e, about 3.68.
            float speed = 1.1f + 7f * (float) Math.exp(-rotElapsed / 18f);
            rotationSpeed = speed * TAU / 20f;
            // The modulo keeps the accumulated phase within one turn, so the float does not lose
            // precision over a long sequence.
            rotation = (rotation + rotationSpeed) % TAU;
        }
        updateChant(mc, animTick);
    }

    private void updateChant(class_310 mc, int animTick) {
        // The window covers ticks 261 through 456; the bounds check on the player's block
        // coordinates is needed only to enter it, and once chantActive is set, leaving the bounds
        // does not end it.
        boolean inWindow = animTick >= CHANT_START_TICK && animTick <= 456
                && mc.field_1724 != null
                && (chantActive || MathUtil.withinBounds(mc.field_1724.method_31477(), mc.field_1724.method_31479()));
        if (inWindow) {
            chantActive = true;
            cyou.rimuru.mrityu.client.boss.CameraRotationSmoother.update(mc.field_1724);
        } else if (chantActive) {
            chantActive = false;
            cyou.rimuru.mrityu.client.boss.CameraRotationSmoother.reset();
        }
    }

    @Override
    protected void onRemoved() {
        // Cleanup order: stop renderer cues, release IllII, undo camera smoothing, tick
        // ArenaCamera only if ApproachTimer reports this effect done, then stop the cutscene.
        renderer.stopAll();
        IllII.release();
        if (chantActive) {
            chantActive = false;
            cyou.rimuru.mrityu.client.boss.CameraRotationSmoother.reset();
        }
        if (ApproachTimer.isDone(this)) {
            ArenaCamera.tick();
        }
        CutsceneDirector.stop(cutsceneHandle());
    }

    // ── Post-process passes ──────────────────────────────────────────────

    @Override
    public void addPostPasses(RenderContext ctx, List<PostPass> passes) {
        class_638 world = ctx.minecraft().field_1687;
        // With no world loaded, no passes are added.
        if (world == null) return;

        float animTime = getAnimTime(ctx.partialTick());
        // Before timeline tick 0, no pass or uniform is produced.
        if (animTime < 0) return;

        IllII.render(ctx, animTime, passes);

        class_243 camPos = ctx.cameraPos();
        // The shockwave center comes from the first arena-camera point, not from bossPos;
        // shockwave and ring go into the caller's list, while heat haze and orbit are handed to
        // PostPassRegistry.
        addShockwave(animTime, getBossPosAt(ctx.partialTick()), camPos, passes);
        addHeatHaze(ctx.minecraft(), world, camPos, animTime);
        addOrbitUniforms(ctx, animTime);
        addRingPass(ctx, animTime, passes);
    }

    @Override
    public void applyScreenFx(RenderContext ctx, ScreenFx fx) {
        float animTime = getAnimTime(ctx.partialTick());
        if (IllII.isActive()) {
            // max keeps any larger value that other code has already set.
            fx.synthetic = Math.max(fx.synthetic, 1.0f);
        }

        // Short flash that decays over the ticks after the chant window ends.
        float flashAge = animTime - 456.0f;
        if (flashAge >= 0 && flashAge < FINAL_FLASH_TICKS
                && ctx.cameraPos().method_1022(bossPos) < FAR_RANGE) {
            fx.addFlash(FLASH_COLOR, 0.32f * (float) Math.exp(-flashAge / 3.0));
        }
    }

    // ── Individual post-pass builders ────────────────────────────────────

    /** Shockwave pass around {@code sourceCenter}, driven by {@link #edgeFade} and {@link #sampleHeight}. */
    private void addShockwave(float animTime, class_243 sourceCenter,
                              class_243 camPos, List<PostPass> passes) {
        float wx = edgeFade(animTime);
        // Outside the fade envelope, no shockwave pass is added.
        if (wx <= 0.001f) return;

        float shock = sampleHeight(animTime);
        // Camera-relative, subtracted in double before narrowing to float.
        class_243 local = sourceCenter.method_1020(camPos);
        float camX = (float) local.field_1352;
        float camY = (float) local.field_1351;
        float camZ = (float) local.field_1350;

        // Timeline position in seconds at 20 ticks per second.
        float volumetricCoreNorm = animTime / 20f;

        // The lambda captures only local copies, so later frames do not change values already
        // queued.
        passes.add(new PostPass(shockwavePass(), u -> {
            u.f4(shockwaveTimingUniform(), volumetricCoreNorm, wx, 0.05f, 0f);
            u.f4(shockwaveSourceUniform(), camX, camY, camZ, shock);
        }));
    }

    /** Heat-haze pass, encoded as {@code vec4(-sin, cos, 0, intensity)} of the stored angle. */
    private void addHeatHaze(class_310 mc, class_638 world,
                             class_243 camPos, float animTime) {
        // Despite its name this value is the haze intensity, which ends up in the fourth
        // component.
        float renderAngle = computeHeatStrength(mc, world, camPos, animTime);
        if (renderAngle <= 0.001f) return;

        // The stored value is treated as degrees; for example, 90 becomes (-1, 0) in the first two
        // components.
        double angleRad = Math.toRadians(getStoredFloat(world, camPos));
        float[] q = scratchFloats(1);
        q[0] = (float) -Math.sin(angleRad);
        q[1] = (float) Math.cos(angleRad);
        q[2] = 0f;
        q[3] = renderAngle;

        PostPassRegistry.addPass(heatHazePass(), false, u -> u.vec4s(heatHazeUniform(), q));
    }

    /**
     * Heat-haze intensity: windowed over ticks 292..486, zero beyond
     * {@link #FAR_RANGE}, scaled by the sun visibility at the camera.
     */
    private float computeHeatStrength(class_310 mc, class_638 world,
                                      class_243 camPos, float animTime) {
        // Presence rises from tick 292 to 326, holds until 456 and falls to zero at 486.
        float presence = window(animTime, 292f, 326f, 456f, 486f);
        if (presence <= 0.001f) return 0f;
        if (camPos.method_1022(bossPos) > FAR_RANGE) return 0f;

        float base = HEAT_HAZE_STRENGTH * presence;
        // The windowed strength is multiplied by the sun visibility at the camera, so a shaded
        // camera weakens the haze.
        return base * LightShaftRenderer.sunVisibility(mc, camPos);
    }

    /** Ring pass, windowed over ticks 316..466 and skipped beyond {@link #FAR_RANGE}. */
    private void addRingPass(RenderContext ctx, float animTime, List<PostPass> passes) {
        float ringIntensity = window(animTime, RING_FADE_IN_START, 330f, 452f, RING_FADE_OUT_END);
        if (ringIntensity <= 0.001f) return;

        // The distance check runs after the cheaper window check.
        if (ctx.cameraPos().method_1022(bossPos) > FAR_RANGE) return;

        // Glow rises over ticks 350 to 368 and falls over 448 to 462, inside the ring window.
        float glowAlpha = window(animTime, 350f, 368f, 448f, 462f);
        // Distance from the camera to a point 10 blocks above the nearest boss.
        float renderDistance = (float) findNearestBossPos(ctx.partialTick())
                .method_1031(0, 10, 0).method_1022(ctx.cameraPos());

        passes.add(new PostPass(ringPass(), u -> u.f4(ringUniform(), renderDistance, ringIntensity, glowAlpha, 0f)));
    }

    /**
     * Packs up to nine camera-relative orbit points with their weights and the
     * orbit timing into the orbit pass. Starts at tick 20 and fades out after tick 244.
     */
    private void addOrbitUniforms(RenderContext ctx, float animTime) {
        if (animTime < 20f) return;

        // Visibility is 1 up to tick 244 and falls to 0 by tick 254, after which no orbit uniforms
        // are registered.
        float visibility = 1f - smoothStep((animTime - 244f) / 10f);
        if (visibility <= 0f) return;

        float partialTicks = ctx.partialTick();
        // With no arena-camera points, the pass is skipped entirely.
        class_243[] points = ArenaCamera.samplePoints(partialTicks);
        if (points == null) return;

        float[] weights = ArenaCamera.sampleBlends(partialTicks);
        class_243 camPos = ctx.cameraPos();
        // Nine vec4 slots of 36 floats in total; slot i occupies indices i*4 through i*4+3.
        float[] packed = scratchFloats(9);
        for (int i = 0; i < 9; i++) {
            // When fewer than nine points exist, the remaining slots are marked empty.
            class_243 point = i < points.length ? points[i] : null;
            if (point == null) {
                // Negative weight marks an empty slot.
                packed[i * 4 + 3] = -1f;
            } else {
                packed[i * 4] = (float) (point.field_1352 - camPos.field_1352);
                packed[i * 4 + 1] = (float) (point.field_1351 - camPos.field_1351);
                packed[i * 4 + 2] = (float) (point.field_1350 - camPos.field_1350);
                // Weights are clamped to [0, 1], and a point with no matching weight gets 0, which
                // is distinct from the -1 used for an empty slot.
                packed[i * 4 + 3] = weights != null && i < weights.length
                        ? class_3532.method_15363(weights[i], 0f, 1f) : 0f;
            }
        }

        float rampTicks = 20f;
        // The ramp stays 0 until tick 40 and reaches 1 at tick 60.
        float ramp = smoothStep((animTime - 20f - rampTicks) / rampTicks);
        float spinElapsed = animTime - 60f;
        // From tick 60, spinIn rises to 1 over 3 ticks while spinFlash falls to 1/e by tick 63.
        float spinIn = spinElapsed >= 0f ? smoothStep(spinElapsed / 3f) : 0f;
        float spinFlash = spinElapsed >= 0f ? (float) Math.exp(-spinElapsed / 3f) : 0f;
        // Adding rotationSpeed * partialTicks interpolates the phase between ticks; cubing the
        // wave sharpens its peaks.
        float wave = 0.5f + 0.5f * (float) Math.cos(rotation + rotationSpeed * partialTicks);
        float spinPulse = spinElapsed >= 0f ? wave * wave * wave : 0f;
        float curvePulse = Math.min(cyou.rimuru.mrityu.boss.AttackPhase.BossCurveTable.sample(animTime), MAX_PULSE);
        // Each pulse is a window starting 18 ticks after its base; for example, base 54 rises from
        // 72, holds over 80 to 84 and ends at 100.
        float pulseA = ringPulse(animTime, 54);
        float pulseB = ringPulse(animTime, 76);
        float pulseC = ringPulse(animTime, 92);
        float centerX = (float) (bossPos.field_1352 - camPos.field_1352);
        // The center's Y component is entityId + 1 minus the camera height, while X and Z come
        // from bossPos.
        float centerY = (float) (entityId + 1.0 - camPos.field_1351);
        float centerZ = (float) (bossPos.field_1350 - camPos.field_1350);
        // packed[35] is the weight of the last slot; clamping turns an empty slot's -1 into 0.
        float lastWeight = Math.max(packed[35], 0f);

        PostPassRegistry.register(orbitPass(), u -> {
            u.vec4s(orbitPointsUniform(), packed);
            u.f4(orbitTimingUniform(), animTime / 20f, ramp, 0f, visibility);
            u.f4(orbitSpinUniform(), spinIn, spinFlash, spinPulse, curvePulse);
            u.f4(orbitPulseUniform(), pulseA, pulseB, pulseC, 1f);
            u.f4(orbitCenterUniform(), centerX, centerY, centerZ, lastWeight);
        });
    }

    // ── Helpers ──────────────────────────────────────────────────────────

    /** Fades in over ticks 0..16 and out over ticks 176..208. */
    static float edgeFade(float animTime) {
        // The product is 0 before tick 0 and after tick 208, so addShockwave skips the pass there.
        float fadeIn  = smoothStep((animTime - 0f) / 16f);
        float fadeOut = 1f - smoothStep((animTime - 176f) / 32f);
        return fadeIn * fadeOut;
    }

    /**
     * Shockwave height: {@code -1} before the first curve key, the curve value
     * inside its key range, and a linear extension of the last value past it.
     */
    private static float sampleHeight(float animTime) {
        // A value of -1 is sent before the curve begins.
        if (animTime < cyou.rimuru.mrityu.boss.AttackPhase.BossCurveTable.keyTicks[0]) return -1f;
        int[] keyTicks = cyou.rimuru.mrityu.boss.AttackPhase.BossCurveTable.keyTicks;
        int lastkey = keyTicks[keyTicks.length - 1];
        if (animTime <= lastkey) return cyou.rimuru.mrityu.boss.AttackPhase.BossCurveTable.sample(animTime);
        float[] keyValues = cyou.rimuru.mrityu.boss.AttackPhase.BossCurveTable.keyValues;
        float plateauStart = keyValues[keyValues.length - 1];
        // Example: last key at 200 with value 2 gives 2 + 8 * 0.25 = 4 at tick 208.
        return plateauStart + (animTime - lastkey) * FADE_STEP;
    }

    /** First arena-camera point, or {@link #fallbackPos} when there is none. */
    private class_243 getBossPosAt(float partialTicks) {
        class_243[] points = ArenaCamera.samplePoints(partialTicks);
        // A null array, an empty array or a null first point all fall back to fallbackPos.
        return (points != null && points.length > 0 && points[0] != null) ? points[0] : fallbackPos;
    }

    /** Window over {@code startTime + 18 .. startTime + 46}, fully on between +26 and +30. */
    private static float ringPulse(float animTime, int startTime) {
        // The parameter shadows the startTime field; only the passed base tick is used.
        float t0 = startTime + 18f;
        float t1 = startTime + 26f;
        float t2 = startTime + 30f;
        float t3 = startTime + 46f;
        return window(animTime, t0, t1, t2, t3);
    }

    /** Reads the stored float for {@code camPos}; 0 when none is stored. */
    private static float getStoredFloat(class_638 world, class_243 camPos) {
        // A null result, meaning nothing is stored, is read as 0.
        Float v = (Float) world.method_75728().method_75695(class_12206.field_64340, camPos);
        return v == null ? 0f : v.floatValue();
    }

    /** Smoothstep of {@code value} clamped to [0, 1]. */
    private static float smoothStep(float value) {
        // Example: an input of 0.25 gives 0.0625 * 2.5 = 0.15625; inputs at or below 0 give 0, and
        // those at or above 1 give 1.
        float t = class_3532.method_15363(value, 0f, 1f);
        return t * t * (3f - 2f * t);
    }

    // ── Constant decoding ────────────────────────────────────────────────

    private static Object decode(MethodHandles.Lookup lookup, String name, Class<?> type, String encoded) {
        // The seed mixes the lookup class name and the name hash; + binds tighter than ^, so the
        // constant is XORed with the sum.
        int seed = lookup.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0xedbe6b31;
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            // A linear congruential step per character, whose upper 16 bits are XORed into that
            // character.
            seed = seed * 1103515245 + 12345;
            chars[index] ^= seed >>> 16;
        }
        if (type == long.class) {
            // A long is built from the first four characters as 16-bit chunks, an int from the
            // first two, and any other type becomes an interned string.
            return (long) chars[0] << 48 | (long) chars[1] << 32 | (long) chars[2] << 16 | chars[3];
        }
        if (type == int.class) {
            return chars[0] << 16 | chars[1];
        }
        return new String(chars).intern();
    }

    /**
     * Cell 0: the first call resolves the value through the decoder and caches it; a LinkageError
     * is cached and thrown again on every later call.
     */
    private static long cutsceneCutoff() {
        Linkage$ linked = Linkage$.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage$.keep(0,
                        Linkage$.constant(decoderHandle(), MethodHandles.lookup(), "", long.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(0, null, error);
            }
        }
        return (long) linked.get();
    }

    /**
     * Cell 1 holds the handle to decode, and each constant accessor shares it; reflective failures
     * are converted to LinkageErrors by failure.
     */
    private static MethodHandle decoderHandle() {
        Linkage$ linked = Linkage$.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage$.keep(1, MethodHandles.lookup().findStatic(BossApproachEffect.class, "decode", decoderType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage$.keep(1, null, Linkage$.failure(error));
            } catch (LinkageError error) {
                linked = Linkage$.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches decode's signature: (Lookup, String, Class, String) returning Object.
     */
    private static MethodType decoderType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, Class.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Cell 2 is the limit compared in trigger; the accessors for cells 3, 4 and 5 follow the same
     * pattern for minStartOffset, effectEndTick and driftThreshold.
     */
    private static long lateJoinLimit() {
        Linkage$ linked = Linkage$.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage$.keep(2,
                        Linkage$.constant(decoderHandle(), MethodHandles.lookup(), "", long.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(2, null, error);
            }
        }
        return (long) linked.get();
    }

    private static long minStartOffset() {
        Linkage$ linked = Linkage$.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage$.keep(3,
                        Linkage$.constant(decoderHandle(), MethodHandles.lookup(), "", long.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(3, null, error);
            }
        }
        return (long) linked.get();
    }

    private static long effectEndTick() {
        Linkage$ linked = Linkage$.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage$.keep(4,
                        Linkage$.constant(decoderHandle(), MethodHandles.lookup(), "", long.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(4, null, error);
            }
        }
        return (long) linked.get();
    }

    /**
     * Read every tick; the first call pays for resolution, and later calls only read the cell.
     */
    private static long driftThreshold() {
        Linkage$ linked = Linkage$.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage$.keep(5,
                        Linkage$.constant(decoderHandle(), MethodHandles.lookup(), "", long.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(5, null, error);
            }
        }
        return (long) linked.get();
    }

    /**
     * Cells 6 through 18 hold the pass and uniform names as strings, resolved the same way as the
     * long limits.
     */
    private static String shockwavePass() {
        Linkage$ linked = Linkage$.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage$.keep(6,
                        Linkage$.constant(decoderHandle(), MethodHandles.lookup(), "", String.class,
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(6, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String shockwaveTimingUniform() {
        Linkage$ linked = Linkage$.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage$.keep(7,
                        Linkage$.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(7, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String shockwaveSourceUniform() {
        Linkage$ linked = Linkage$.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage$.keep(8,
                        Linkage$.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(8, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String heatHazePass() {
        Linkage$ linked = Linkage$.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage$.keep(9,
                        Linkage$.constant(decoderHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(9, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String heatHazeUniform() {
        Linkage$ linked = Linkage$.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage$.keep(10,
                        Linkage$.constant(decoderHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(10, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String ringPass() {
        Linkage$ linked = Linkage$.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage$.keep(11,
                        Linkage$.constant(decoderHandle(), MethodHandles.lookup(), "", String.class,
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(11, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String ringUniform() {
        Linkage$ linked = Linkage$.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage$.keep(12,
                        Linkage$.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(12, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String orbitPass() {
        Linkage$ linked = Linkage$.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage$.keep(13,
                        Linkage$.constant(decoderHandle(), MethodHandles.lookup(), "", String.class,
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(13, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String orbitPointsUniform() {
        Linkage$ linked = Linkage$.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage$.keep(14,
                        Linkage$.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(14, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String orbitTimingUniform() {
        Linkage$ linked = Linkage$.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage$.keep(15,
                        Linkage$.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(15, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String orbitSpinUniform() {
        Linkage$ linked = Linkage$.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage$.keep(16,
                        Linkage$.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(16, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String orbitPulseUniform() {
        Linkage$ linked = Linkage$.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage$.keep(17,
                        Linkage$.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(17, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String orbitCenterUniform() {
        Linkage$ linked = Linkage$.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage$.keep(18,
                        Linkage$.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(18, null, error);
            }
        }
        return (String) linked.get();
    }

    /** Lazily resolved, cached constants; a failed resolution is cached as its error. */
    private static final class Linkage$ {
        /**
         * One cell per accessor, indices 0 through 18; a null cell means it has not been resolved
         * yet.
         */
        static final AtomicReferenceArray<Linkage$> cells = new AtomicReferenceArray<>(19);
        final Object value;
        final LinkageError error;

        Linkage$(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage$ keep(int cell, Object value, LinkageError error) {
            // compareAndSet lets only the first writer store a value, and every caller returns
            // whatever is stored, so racing first calls agree.
            cells.compareAndSet(cell, null, new Linkage$(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A failed resolution throws its error on each access instead of retrying.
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
                // The produced call site must have a target of the type passed as the third
                // argument.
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
                // The bootstrap must take at least two parameters, the first being a Lookup;
                // otherwise BootstrapMethodError is thrown.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The identity handle for the requested type casts or unboxes the decoded result
                // to that type, such as long or String.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                // Errors pass through unchanged, and any other throwable is wrapped in
                // BootstrapMethodError.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A cause that is already a LinkageError is returned as is; otherwise the exception
            // type picks the matching error, defaulting to IncompatibleClassChangeError.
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
            // The unchecked generic cast lets a checked throwable be thrown without declaring it;
            // the return type only lets callers write throw pass(...).
            throw (T) thrown;
        }
    }
}
