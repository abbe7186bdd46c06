package cyou.rimuru.mrityu.render;

import cyou.rimuru.mrityu.Il1lI.BossEffects;
import cyou.rimuru.mrityu.boss.AttackPhase;
import cyou.rimuru.mrityu.client.boss.EffectTimerManager;
import cyou.rimuru.rimulib.client.cinematic.CutsceneDirector;
import cyou.rimuru.rimulib.client.render.PostPass;
import cyou.rimuru.rimulib.client.render.ScreenFx;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.class_1041;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4184;
import net.minecraft.class_638;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector3fc;

/**
 * The camera the client effects are drawn for, and the running effects. They are ticked once per tick
 * of the client's world (the client tick and the HUD frame check the world's time, so a world tick runs
 * once and ticks missed between two frames are run then), as are the boss's own passes
 * ({@link BossEffects}) and the phase flash ({@link ScreenFlash}).
 */
public final class CameraState {
    private static final float IMPULSE_TICKS = 10.0F;
    private static final float NEAR_PLANE = 0.05F;
    private static final float FAR_PLANE = 1024.0F;
    /** Most world ticks run in one frame after a long frame. */
    private static final int MAX_CATCH_UP = 20;

    private static final List<EffectBase> effects = new ArrayList<>();
    private static final List<Impulse> impulses = new ArrayList<>();
    private static class_638 world;
    private static long lastTime;
    private static int tickCount;

    private CameraState() {
    }

    private static class_4184 camera() {
        return class_310.method_1551().field_1773.method_19418();
    }

    public static class_243 getPosition() {
        return camera().method_19326();
    }

    /** The camera's rotation, for points relative to the camera. */
    public static Matrix4f getModelViewMatrix() {
        class_4184 camera = camera();
        Vector3fc forward = camera.method_19335();
        Vector3fc up = camera.method_19336();
        return new Matrix4f().setLookAlong(new Vector3f(forward), new Vector3f(up));
    }

    public static Matrix4f getProjectionMatrix() {
        class_310 client = class_310.method_1551();
        class_1041 window = client.method_22683();
        float aspect = (float) window.method_4480() / Math.max(1, window.method_4507());
        double fov = CutsceneDirector.fov(client.field_1690.method_41808().method_41753());
        return new Matrix4f().setPerspective((float) Math.toRadians(fov), aspect, NEAR_PLANE, FAR_PLANE);
    }

    public static void shakeAt(class_243 pos, float strength, double range) {
        impulses.add(new Impulse(pos, strength, range, tickCount, false));
    }

    public static void flashAt(class_243 pos, float strength, double range) {
        impulses.add(new Impulse(pos, strength, range, tickCount, true));
    }

    public static void register(EffectBase effect) {
        followWorld(class_310.method_1551());
        effects.add(effect);
    }

    public static EffectBase find(AttackPhase phase) {
        for (int i = effects.size() - 1; i >= 0; i--) {
            if (effects.get(i).kind == phase) {
                return effects.get(i);
            }
        }
        return null;
    }

    public static void update(class_310 client) {
        followWorld(client);
        class_638 current = world;
        if (current == null) {
            return;
        }
        long time = current.method_75260();
        long ticks = Math.min(time - lastTime, MAX_CATCH_UP);
        lastTime = time;
        for (long i = 0; i < ticks; i++) {
            tick(client, current);
        }
    }

    /** A new world of the client ends the effects of the last one; its clock counts from now. */
    private static void followWorld(class_310 client) {
        class_638 current = client.field_1687;
        if (current != world) {
            clear();
            world = current;
            lastTime = current == null ? 0L : current.method_75260();
        }
    }

    private static void tick(class_310 client, class_638 current) {
        tickCount++;
        BossEffects.tick(client);
        ScreenFlash.tick(client);
        for (EffectBase effect : List.copyOf(effects)) {
            effect.clientTick(client, current);
            if (effect.isExpired()) {
                effects.remove(effect);
                effect.finish();
            }
        }
        impulses.removeIf(impulse -> tickCount - impulse.tick > IMPULSE_TICKS);
    }

    static void clear() {
        for (EffectBase effect : List.copyOf(effects)) {
            effect.finish();
        }
        effects.clear();
        impulses.clear();
        BossEffects.reset();
    }

    static RenderContext context(float partialTick) {
        return new RenderContext(class_310.method_1551(), partialTick, getPosition());
    }

    private static List<EffectBase> drawn(RenderContext context) {
        List<EffectBase> list = new ArrayList<>();
        for (EffectBase effect : effects) {
            if (!effect.isHidden() && effect.getPosition().method_1022(context.cameraPos()) <= effect.getRange()) {
                list.add(effect);
            }
        }
        list.sort(Comparator.comparingInt(EffectBase::getPriority));
        return list;
    }

    public static List<PostPass> collectPasses(float partialTick) {
        update(class_310.method_1551());
        PostPassRegistry.tick();
        RenderContext context = context(partialTick);
        List<PostPass> passes = new ArrayList<>();
        for (EffectBase effect : drawn(context)) {
            effect.addPostPasses(context, passes);
        }
        BossEffects.render(context, passes);
        return passes;
    }

    public static void applyScreenFx(ScreenFx fx, float partialTick) {
        RenderContext context = context(partialTick);
        for (Impulse impulse : impulses) {
            float fade = 1.0F - (tickCount - impulse.tick + partialTick) / IMPULSE_TICKS;
            double distance = impulse.pos.method_1022(context.cameraPos());
            float strength = impulse.strength * Math.max(0.0F, fade) * (float) Math.max(0.0, 1.0 - distance / impulse.range);
            if (impulse.flash) {
                fx.addFlash(0xFFFFFF, strength);
            } else {
                fx.shake = Math.max(fx.shake, strength);
            }
        }
        for (EffectBase effect : drawn(context)) {
            effect.applyScreenFx(context, fx);
        }
        ScreenFlash.applyFlash(fx, partialTick);
        EffectTimerManager.applyEffects(fx);
    }

    public static void renderHud(class_332 graphics, float partialTick) {
        update(class_310.method_1551());
        RenderContext context = context(partialTick);
        for (EffectBase effect : drawn(context)) {
            effect.renderHud(graphics, context);
        }
    }

    private record Impulse(class_243 pos, float strength, double range, int tick, boolean flash) {
    }
}
