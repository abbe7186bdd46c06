package cyou.rimuru.mrityu.render;

import cyou.rimuru.mrityu.boss.AttackPhase;
import cyou.rimuru.mrityu.boss.BossMonster;
import cyou.rimuru.mrityu.client.boss.BossTracker;
import cyou.rimuru.rimulib.client.cinematic.Cutscene;
import cyou.rimuru.rimulib.client.cinematic.CutsceneDirector;
import cyou.rimuru.rimulib.client.render.PostPass;
import cyou.rimuru.rimulib.client.render.ScreenFx;

import java.util.List;

import net.minecraft.class_1109;
import net.minecraft.class_1113;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3414;
import net.minecraft.class_3419;
import net.minecraft.class_638;

/**
 * A client effect started by a {@link BossContext}; its owner is the boss's entity id. Once registered
 * in {@link CameraState} it is ticked once a client tick from local tick 0 until its duration has run,
 * then removed, and draws while the camera is within its range. An effect of a boss whose client state
 * is known ({@link #currentState}) also hears that state's ticks and phase ticks.
 */
public abstract class EffectBase {
    private static final double DEFAULT_RANGE = 512.0;

    protected final AttackPhase kind;
    protected final class_243 position;
    protected final class_243 spawnPos;
    protected final long spawnTick;
    protected final int[] params;
    protected final int variant;
    protected final int effectId;
    protected final float intensity;
    /** HeatFlashEffect answers this tint; neither part sets or reads another, so it stays zero. */
    protected class_243 tint = class_243.field_1353;

    private int age;
    private boolean finished;
    private int lastEvent = -1;
    private int lastTimedEvent = -1;

    protected EffectBase(BossContext context) {
        this.kind = AttackPhase.fromIndex(context.kind());
        this.position = new class_243(context.x(), context.y(), context.z());
        this.spawnPos = new class_243(context.targetX(), context.targetY(), context.targetZ());
        this.spawnTick = context.time();
        this.params = context.data();
        this.variant = context.level();
        this.effectId = context.ownerId();
        this.intensity = context.scale();
    }

    final void clientTick(class_310 client, class_638 world) {
        tick(client, world, age);
        BossTracker.BossState state = currentState();
        if (state != null) {
            float elapsed = state.elapsedTicks(1.0F);
            while (lastEvent < (int) Math.floor(elapsed)) {
                lastEvent++;
                onEvent(client, world, state, lastEvent);
            }
            float phase = state.phaseTicks(1.0F);
            if (Float.isNaN(phase)) {
                lastTimedEvent = -1;
            } else {
                while (lastTimedEvent < (int) Math.floor(phase)) {
                    lastTimedEvent++;
                    onTimedEvent(client, world, state, lastTimedEvent);
                }
            }
            updateEffects(client, world, state, elapsed);
        }
        age++;
    }

    final boolean isExpired() {
        return age >= getDuration();
    }

    final void finish() {
        if (!finished) {
            finished = true;
            onRemoved();
        }
    }

    public int bossId() {
        return effectId;
    }

    public boolean isFinished() {
        return finished;
    }

    public float elapsedTicks(float partialTick) {
        return age + partialTick;
    }

    float elapsedTicks(RenderContext context) {
        return elapsedTicks(context.partialTick());
    }

    protected void tick(class_310 client, class_638 world, int localTick) {
    }

    protected int getDuration() {
        return kind == null ? 0 : (int) kind.duration;
    }

    protected void onRemoved() {
    }

    /** Order among the effects of a frame: lower first. */
    protected int getPriority() {
        return 0;
    }

    public class_243 getPosition() {
        return position;
    }

    public class_243 getTint() {
        return tint;
    }

    public double getRange() {
        return DEFAULT_RANGE;
    }

    public boolean isHidden() {
        return false;
    }

    public void addPostPasses(RenderContext context, List<PostPass> passes) {
    }

    public void applyScreenFx(RenderContext context, ScreenFx fx) {
    }

    public void renderHud(class_332 graphics, RenderContext context) {
    }

    /** Each tick of the boss state's elapsed time, once. */
    protected void onEvent(class_310 client, class_638 world, BossTracker.BossState state, int tick) {
    }

    /** Each tick of the boss state's phase time, once. */
    protected void onTimedEvent(class_310 client, class_638 world, BossTracker.BossState state, int tick) {
    }

    protected void updateEffects(class_310 client, class_638 world, BossTracker.BossState state, float elapsed) {
    }

    protected BossTracker.BossState currentState() {
        return BossTracker.get(effectId, spawnTick);
    }

    protected BossMonster findBoss(class_638 level) {
        return level == null ? null : BossLookup.getBossMobById(class_310.method_1551(), effectId);
    }

    protected class_243 anchorPosition(float partialTick, class_243 offset) {
        BossMonster boss = findBoss(class_310.method_1551().field_1687);
        return (boss != null ? boss.positionAt(partialTick) : position).method_1019(offset);
    }

    protected class_243 listenerPosition(float partialTick) {
        return CameraState.getPosition();
    }

    Object getSubject() {
        return this;
    }

    Cutscene cutsceneHandle() {
        Cutscene playing = CutsceneDirector.playing();
        return playing != null && playing.subject() == getSubject() ? playing : null;
    }

    /** {@code n} vec4 slots for a post pass's uniforms. */
    protected float[] scratchFloats(int n) {
        return new float[n * 4];
    }

    protected static float clamp01(float value) {
        return Math.max(0.0F, Math.min(1.0F, value));
    }

    /** 0 before {@code in}, rising to 1 at {@code full}, 1 until {@code out}, falling to 0 at {@code end}. */
    protected static float window(float t, float in, float full, float out, float end) {
        return smooth((t - in) / Math.max(1.0E-4F, full - in)) * (1.0F - smooth((t - out) / Math.max(1.0E-4F, end - out)));
    }

    protected static void setVignette(ScreenFx fx, float vignette, float desaturate) {
        fx.vignette = Math.max(fx.vignette, vignette);
        fx.desaturate = Math.max(fx.desaturate, desaturate);
    }

    public static void playSound(class_638 world, class_3414 sound, class_243 pos, float volume, float pitch) {
        if (world == null) {
            return;
        }
        class_310.method_1551().method_1483().method_4873(new class_1109(sound, class_3419.field_15251, volume, pitch,
                class_1113.method_43221(), pos.field_1352, pos.field_1351, pos.field_1350));
    }

    private static float smooth(float value) {
        float t = clamp01(value);
        return t * t * (3.0F - 2.0F * t);
    }
}
