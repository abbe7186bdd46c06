/*
 * Runs a client-side boss effect in one of three phases. It plays sounds and camera shakes on
 * fixed ticks, adds screen effects that weaken with camera distance, feeds shader post passes with
 * screen-projected boss points and draws a HUD callout. start builds an instance and registers it
 * with CameraState; the rest is reached through the EffectBase hooks it overrides. mode, tier and
 * active are fixed in the constructor. In the third phase tick fills hitTicks through
 * collectDrops, and addTrackerPass reads it each frame. Label and shader-name strings are produced
 * lazily by bootstrapConstant and cached per index in LinkageCell.
 */
package cyou.rimuru.mrityu.render;

import cyou.rimuru.rimulib.client.render.PostPass;
import cyou.rimuru.rimulib.client.render.ScreenFx;
import cyou.rimuru.rimulib.client.text.HudType;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import cyou.rimuru.mrityu.boss.AttackPhase;
import cyou.rimuru.mrityu.boss.Allies;
import cyou.rimuru.mrityu.boss.BossMonster;
import cyou.rimuru.mrityu.boss.LootHandler;
import cyou.rimuru.mrityu.client.boss.BossLightApi;
import cyou.rimuru.mrityu.client.boss.BossRender;

import net.minecraft.class_1109;
import net.minecraft.class_1113;
import net.minecraft.class_1297;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2902;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3414;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_638;
import net.minecraft.class_7923;

public final class BossVisualEffect extends EffectBase {

    /**
     * Indexed by tier, which the constructor clamps to 1..4, so index 0 is never read by
     * renderHud.
     */
    private static final String[] LABELS_PRIMARY = {constant0(), constant1(), constant2(), constant3(), constant4()};
    private static final String[] LABELS_SECONDARY = {constant5(), constant6(), constant7(), constant8(), constant9()};
    private static final int[] TIER_COLORS = {};

    private static final int ACTIVATE_TICK = 386; // third phase: tracker sound and callout start here

    private static final float SCALE = 6.0F;
    /**
     * tier is clamped to 1..4; origin is the fallback point when no boss is found; active is
     * computed once and never updated afterwards.
     */
    private final AttackPhase mode; private final int tier; private final class_243 origin; private boolean active;
    /**
     * Item entity id mapped to {first tick seen, last tick seen}. It is insertion ordered, so the
     * earliest-seen drops take the first tracker slots, and entries are never removed.
     */
    private final Map<Integer, int[]> hitTicks = new LinkedHashMap<>();

    /**
     * tier comes from the first data value clamped to 1..4, or 1 when data is empty: data {7}
     * gives 4 and {0} gives 1.
     */
    BossVisualEffect(BossContext c) { super(c); mode = kind; tier = class_3532.method_15340(c.data().length > 0 ? c.data()[0] : 1, 1, 4);
        origin = spawnPos;
        // Decides whether the local player gets the third phase's callout and tracker sound
        var mc = class_310.method_1551();
        // active is false when there is no local player, so the third-phase callout and its sound
        // stay off for the whole effect.
        active = mc.field_1724 != null && Allies.isAllyNear(mc.field_1724.method_73189(), position);
    }

    /**
     * Only entry point shown: each call registers one new effect instance with CameraState.
     */
    static void start(BossContext c) { CameraState.register(new BossVisualEffect(c)); }

    /**
     * Despite the name, returns a world point: the effect position with y replaced by the
     * heightmap height of the block column under it (x and z floored). It falls back to the raw
     * position when no world is loaded.
     */
    private class_243 getScreenPosition() {
        class_310 mc = class_310.method_1551();
        if (mc.field_1687 == null) return position;
        int y = mc.field_1687.method_8624(class_2902.class_2903.field_13203, class_3532.method_15357(position.field_1352), class_3532.method_15357(position.field_1350));
        return new class_243(position.field_1352, y, position.field_1350);
    }
    /**
     * Length in ticks per phase; phases other than the three named ones last mode.height + 20.
     */
    @Override protected int getDuration() { return switch (mode) { case FIRST -> 70; case SECOND -> 160; case THIRD -> 620; default -> mode.height + 20; }; }
    @Override public class_243 getPosition() { return position; }
    @Override public double getRange() { return 480.0; }

    /**
     * Returns origin when no boss is found. Otherwise it interpolates the yaw from prevYaw to
     * bodyYaw by partialTick and passes the boss position and that yaw to rotateAround to place
     * anchorA. tick passes 1f, the render paths pass the frame's partial tick.
     */
    private class_243 interpolateBossPosition(class_638 level, float partialTick) {
        BossMonster boss = findBoss(level);
        if (boss == null) return origin;
        float rotation = class_3532.method_17821(partialTick, boss.prevYaw, boss.bodyYaw);
        return BossMonster.rotateAround(boss.positionAt(partialTick), rotation, BossMonster.anchorA);
    }

    /**
     * Plays the sound event's id once at the given world point: not repeating, no delay, not
     * relative to the listener.
     */
    private void playSound(class_3414 sound, class_243 at, float volume, float pitch) {
        class_310.method_1551().method_1483()
                .method_4873(new class_1109(sound.comp_3319(), class_3419.field_15248, volume, pitch,
                class_1113.method_43221(), false, 0, class_1113.class_1114.field_5476, at.field_1352,
                at.field_1351, at.field_1350, false));
    }

    /**
     * prox fades every screen effect with distance: camera 40 blocks away gives 1 - 40/160 = 0.75,
     * and 160 or more gives 0. bloom and shake take the larger of the current and new value, so a
     * weaker effect here never lowers what other effects already set.
     */
    @Override public void applyScreenFx(RenderContext ctx, ScreenFx fx) {
        float t = elapsedTicks(ctx);
        float prox = (float) class_3532.method_15350(1 - ctx.cameraPos().method_1022(position) / 160, 0, 1);
        switch (mode) {
            case FIRST -> setVignette(fx, window(t, 0, 4, 24, 34) * 0.55f * prox, 0f);
            case SECOND -> {
                setVignette(fx, window(t, 18, 20, 26, 34) * 0.7f * prox, 0f);
                // bt is 0 at t = 90, the same tick at which tick() fires the second-phase shake,
                // so the flash and the shake start together.
                float bt = (t - 90) / 20f;
                GlowRenderer.addPulse(bt + 0.5f, 0.5f, 1.2f, 0.7f * prox);
                // Flash and extra shake exist only for t in [90, 120). The flash decays as
                // exp(-10·bt): at t = 100 it is exp(-5)·0.45 ≈ 0.003 before prox.
                if (bt >= 0 && bt < 1.5f) {
                    fx.addFlash(TIER_COLORS[tier], (float) Math.exp(-bt * 10) * 0.45f * prox);
                    fx.shake = Math.max(fx.shake, (float) Math.exp(-bt * 3) * 0.8f * prox);
                }
                fx.bloom = Math.max(fx.bloom, window(t, 66, 70, 100, 130) * 0.7f * prox);
            }
            case THIRD -> {
                float u = window(t, 0, 30, 190, 250);
                fx.bloom = Math.max(fx.bloom, 0.35f * u * prox);
                // Dark vignette for the third phase, following the same window envelope u as its
                // bloom.
                fx.addVignette(0x0B0C10, 0.18f * u * prox);
            }
            default -> {}
        }
    }

    /**
     * Events are keyed to exact tick values, so each sound or shake fires only on a call whose
     * tick equals that value.
     */
    @Override protected void tick(class_310 mc, class_638 level, int tick) {
        class_243 at = interpolateBossPosition(level, 1f);
        switch (mode) {
            case FIRST -> { if (tick == 0) { playSound(ModSounds.extraSound1, at, 8f, 1f); CameraState.shakeAt(at, 0.6f, 80.0); } }
            case SECOND -> {
                // Tier picks the sound: tiers 1 and 2 share one, tier 3 and tier 4 each have their
                // own.
                if (tick == 0) playSound(tier <= 2 ? ModSounds.extraSound2 : tier == 3 ? ModSounds.extraSound3 : ModSounds.extraSound4, at, 10f, 1f);
                if (tick == 90) CameraState.shakeAt(at, 1.2f, 90.0);
            }
            case THIRD -> {
                if (tick == 0) playSound(ModSounds.extraSound5, interpolateBossPosition(level, 1f), 8f, 1f);
                // Plays at the local player's position, or at the effect position when there is no
                // player, and only if the player qualified in the constructor.
                if (tick == ACTIVATE_TICK && active) playSound(ModSounds.extraSound6, mc.field_1724 != null ? mc.field_1724.method_73189() : position, 4f, 1f);
                collectDrops(level, tick);
            }
            default -> {}
        }
    }

    /**
     * From tick 234 on, scans item entities in a box reaching 24 blocks out horizontally and 40
     * vertically from position. Each matching boss drop keeps its first-seen tick and gets its
     * last-seen tick refreshed every tick.
     */
    private void collectDrops(class_638 level, int tick) {
        if (tick < 234 || level == null) return;
        for (var item : level.method_8390(class_1542.class, new class_238(position, position).method_1009(24.0, 40.0, 24.0), e -> e.method_5740() && isBossDrop(e.method_6983()))) {
            // computeIfAbsent keeps the first tick from the first sighting; only the second slot
            // changes afterwards.
            int[] hit = hitTicks.computeIfAbsent(item.method_5628(), k -> new int[]{tick, tick});
            hit[1] = tick;
        }
    }

    /**
     * Compares registry ids, so any stack of the jukebox item or of the item with id
     * LootHandler.bossDrop counts, whatever its count or other data.
     */
    private static boolean isBossDrop(class_1799 stack) {
        class_2960 id = class_7923.field_41178.method_10221(stack.method_7909());
        return id.equals(class_7923.field_41178.method_10221(ItemRegistry.jukeboxItem))
                || id.equals(LootHandler.bossDrop);
    }

    @Override
    public void addPostPasses(RenderContext ctx, List<PostPass> passes) {
        float t = elapsedTicks(ctx);
        class_638 level = ctx.minecraft().field_1687;
        BossMonster boss = findBoss(level);
        float[] pts = new float[64]; float[] p1 = new float[4], p2 = new float[4], p3 = new float[4]; p1[0] = t;
        class_243 bossPos = interpolateBossPosition(level, ctx.partialTick()); int count = 0;
        switch (mode) {
            // First phase: slot 0 is the boss anchor and slot 1 the ground point under the effect;
            // count 17 and p1[1] = 30 go to the shader unchanged.
            case FIRST -> { count = 17; writeVec4(pts, 0, ctx.project(bossPos), 0); writeVec4(pts, 1, ctx.project(getScreenPosition()), 0);
                p1[1] = 30f; }
            // Second phase: slot 0 is the anchor and slot 1 the boss body position (or the effect
            // position without a boss). Slot 2 is the rotated anchorB, or 12.5 blocks above the
            // effect position when no boss exists.
            case SECOND -> { count = 7; writeVec4(pts, 0, ctx.project(bossPos), 0); class_243 b = boss != null ? boss.positionAt(ctx.partialTick()) : position;
                writeVec4(pts, 1, ctx.project(b), 0); writeVec4(pts, 2, ctx.project(boss != null ? boss.rotatePoint(BossMonster.anchorB) : position.method_1031(0.0, 12.5, 0.0)), 0);
                }
            case THIRD -> { addTrackerPass(ctx, passes, t); return; }
            default -> { return; }
        }
        // Values are copied into locals and the arrays are captured, so the uniform lambda only
        // writes numbers fixed when the pass was built.
        float time = t / 20f, i = intensity, k = count, k2 = mode == AttackPhase.THIRD ? 4 : tier;
        passes.add(new PostPass(constant10(), u -> {
            u.vec4s(constant11(), pts);
            u.f4(constant12(), time, i, k, k2);
            u.f4(constant13(), p1[0], p1[1], p1[2], p1[3]); u.f4(constant14(), p2[0], p2[1], p2[2], p2[3]);
            u.f4(constant15(), p3[0], p3[1], p3[2], p3[3]);
        }));
    }

    /**
     * Slot i occupies floats i*4 to i*4+3 as x, y, z, w; with a 64-float array, i must stay in
     * 0..15.
     */
    private static void writeVec4(float[] dst, int i, class_243 v, float w) {
        dst[i * 4] = (float) v.field_1352; dst[i * 4 + 1] = (float) v.field_1351; dst[i * 4 + 2] = (float) v.field_1350; dst[i * 4 + 3] = w;
    }

    /** Post pass for the third phase: boss positions plus up to four tracked drops. */
    private void addTrackerPass(RenderContext ctx, List<PostPass> passes, float t) {
        // Slots 0 and 1 hold the boss position and its anchor. Slots 2..5 hold up to four drops,
        // with w set to the ticks since each was first seen. The x of slots 6..9 carries each
        // drop's fade value.
        class_638 level = ctx.minecraft().field_1687;
        BossMonster boss = findBoss(level);
        float pt = ctx.partialTick();
        class_243 src = boss != null ? boss.positionAt(pt) : position;
        class_243 dst = interpolateBossPosition(level, pt);
        float[] pts = new float[64];
        writeVec4(pts, 0, ctx.project(src), 0);
        writeVec4(pts, 1, ctx.project(dst), 0);
        for (int i = 0; i < 4; i++) pts[(2 + i) * 4 + 3] = -1; // w = -1 marks an empty drop slot
        int n = 0;
        for (var e : hitTicks.entrySet()) {
            if (n >= 4 || level == null) break;
            class_1297 ent = level.method_8469(e.getKey());
            if (ent == null) continue;
            int[] v = e.getValue();
            // A drop still seen on the last tick keeps life 1; otherwise it fades over 30 ticks.
            // At t = 300 with last sight at 285, life is 1 - 15/30 = 0.5.
            float life = v[1] >= (int) t - 1 ? 1f : Math.max(0, 1f - (t - v[1]) / 30f);
            // Faded or despawned drops are skipped without taking a slot, so later entries can
            // still fill all four.
            if (life <= 0) continue;
            writeVec4(pts, 2 + n, ctx.project(ent.method_30950(pt).method_1031(0.0, 0.3, 0.0)), t - v[0]);
            pts[(6 + n++) * 4] = life;
        }
        // field ramps from t = 30 and is capped at 1.6: t = 130 gives 0.5, and t = 350 or later
        // gives 1.6.
        float field = class_3532.method_15363((t - 30) / 200f, 0f, 1.6f);
        float kick = window(t, 10, 50, 200, 260);
        float time = t / 20f, i = intensity, k = easeCurve(t);
        passes.add(new PostPass(constant16(), u -> {
            u.vec4s(constant17(), pts);
            u.f4(constant18(), time, i, t, k);
            u.f4(constant19(), field, kick, 24f, 6f);
            u.f4(constant20(), 0, 0, 0, 0); u.f4(constant21(), 0, 0, 0, 0);
        }));
    }

    /**
     * Delegates to BossLightApi.glowScale; the result becomes the fourth value of the tracker's
     * time uniform.
     */
    private static float easeCurve(float t) { return BossLightApi.glowScale(t); }
    /**
     * Shows one callout per phase, each faded by its own tick window. The third-phase callout
     * begins at ACTIVATE_TICK and is drawn only when active is set.
     */
    @Override public void renderHud(class_332 g, RenderContext ctx) {
        float t = elapsedTicks(ctx);
        int w = g.method_51421(), h = g.method_51443();
        switch (mode) {
            case FIRST -> drawLabelPanel(g, w, h, constant23() + LABELS_SECONDARY[tier] + constant22(), LABELS_PRIMARY[tier] + constant24(), TIER_COLORS[tier], window(t, 2, 8, 40, 60) * 0.9f);
            case SECOND -> drawLabelPanel(g, w, h, spaceLetters(LABELS_PRIMARY[tier]), constant25() + LABELS_SECONDARY[tier], TIER_COLORS[tier], window(t, 70, 76, 110, 140));
            // Third phase: only for a player that qualified when the effect was created
            case THIRD -> { if (active) drawLabelPanel(g, w, h, constant26(), constant27(), TIER_COLORS[4], window(t, ACTIVATE_TICK, ACTIVATE_TICK + 10, ACTIVATE_TICK + 174, ACTIVATE_TICK + 214)); }
            default -> {}
        }
    }

    /**
     * Puts one space between characters: "ABC" becomes "A B C", and an empty string stays empty.
     */
    private static String spaceLetters(String s) { StringBuilder b = new StringBuilder(); for (int i = 0; i < s.length(); i++) { if (i > 0) b.append(' '); b.append(s.charAt(i)); } return b.toString(); }

    /** HUD callout: typed-in title above a panel that springs open with the subtitle. */
    private static void drawLabelPanel(class_332 g, int w, int h, String label, String sub, int color, float w2) {
        // w2 is the fade weight for the whole callout; at 0.01 or below nothing is drawn.
        if (w2 <= 0.01f) return;
        // Characters appear faster than the fade: a 10-letter label at w2 = 0.5 shows
        // (int)(0.5·10·1.6)+1 = 9 letters. The full label shows from about w2 = 0.57.
        int vis = Math.min(label.length(), (int) (w2 * label.length() * 1.6f) + 1);
        float cx = Math.round(w / 2f);
        // Scales the title so it fits 90% of the screen width, measured at size 1 and capped at
        // 2.4. The max(1, …) guards against a zero width.
        float size = Math.min(2.4f, w * 0.9f / Math.max(1f, HudType.width(g, HudType.Face.DISPLAY, label, 1f, 0.8f)));
        float lw = HudType.width(g, HudType.Face.DISPLAY, label, size, 0.8f * size);
        float ly = Math.round(h * 0.36f + HudType.Face.DISPLAY.cap * size);
        BossRender.drawLabel(g, HudType.Face.DISPLAY, label.substring(0, vis), Math.round(cx - lw / 2f), ly, 0f, size, 0.8f * size, 0xFFFAF0, w2);
        // Panel width is the subtitle width plus 24, at least 140 and at most the screen width
        // minus 16.
        float bw = Math.min(w - 16f, Math.max(140f, HudType.width(g, HudType.Face.LABEL, sub, 1.05f, 1.2f) + 24f));
        // easeOutBack can exceed 1, so the panel briefly opens wider than bw before settling.
        float live = easeOutBack(class_3532.method_15363(w2 * 1.4f, 0f, 1f));
        // Stops before the panel when it is under 4 pixels wide, leaving only the title drawn.
        float half = Math.round(bw * live / 2f); if (half < 2f) return;
        float by = ly + 7f;
        BossRender.drawPanel(g, cx - half, by, half * 2, 16f, 0, 8, 0f, 1f, w2 * 0.92f);
        BossRender.drawBar(g, cx - half - 3f, by - 1f, 3f, 18f, w2);
        BossRender.drawBar(g, cx + half, by - 1f, 3f, 18f, w2);
        // The subtitle fades in once the panel passes 60% of bw: an opening of 0.8·bw gives 0.5.
        // Overshoot past bw is clamped to 1.
        float lt = class_3532.method_15363((half * 2f / bw - 0.6f) / 0.4f, 0f, 1f);
        BossRender.drawLabel(g, HudType.Face.LABEL, sub, cx, by + 13f, 0.5f, 1.05f, 1.2f, 0xF0C860, w2 * lt);
        GlowRenderer.drawRect(g, cx - half, by, half * 2, 3f, color, 0.2f * w2);
        GlowRenderer.drawHalo(g, cx, by + 1f, 1.5f, 0.5f * w2);
    }

    /**
     * Ease with overshoot: t = 0 gives 0 and t = 1 gives 1, while t = 0.8 gives 1 + 0.04·0.76 ≈
     * 1.03.
     */
    private static float easeOutBack(float t) { float b = t - 1; return 1 + b * b * (2.2f * b + 1.2f); }

    /**
     * Builds the seed from the caller class name hash times 31 plus the name hash; + binds tighter
     * than ^, so the XOR applies to that sum. Each char is then XORed with the upper bits of a
     * linear congruential step that advances the seed per char. For long or int types it packs
     * four or two chars big-endian; otherwise it returns the interned string.
     */
    private static Object bootstrapConstant(MethodHandles.Lookup caller, String name, Class<?> type, String data) {
        int key = caller.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0x8b40fb91; char[] chars = data.toCharArray();
        for (int i = 0; i < chars.length; i++) chars[i] ^= ((key = key * 1103515245 + 12345) >>> 16);
        if (type == long.class) return ((long) chars[0] << 48) | ((long) chars[1] << 32) | ((long) chars[2] << 16) | chars[3];
        if (type == int.class) return (chars[0] << 16) | chars[1];
        return new String(chars).intern();
    }
    /**
     * Cell 0 caches the first constant. On first use it resolves the string through
     * bootstrapConstant, and either the value or the LinkageError is stored, so a failure is
     * rethrown on every later call.
     */
    private static String constant0() { LinkageCell<String> linked = LinkageCell.<String>value(0); if (linked == null) { try { linked = LinkageCell.keep(0, (String) LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); } catch (LinkageError failure) { linked = LinkageCell.keep(0, null, failure); } } return linked.get(); }

    /**
     * Cell 1 caches the handle to bootstrapConstant. A reflective failure is turned into the
     * matching LinkageError through LinkageCell.failure before being cached.
     */
    private static MethodHandle bootstrapHandle() { LinkageCell<MethodHandle> linked = LinkageCell.<MethodHandle>value(1); if (linked == null) { try { linked = LinkageCell.keep(1, MethodHandles.lookup().findStatic(BossVisualEffect.class, "bootstrapConstant", bootstrapType()), null); } catch (ReflectiveOperationException failure) { linked = LinkageCell.keep(1, null, LinkageCell.failure(failure)); } catch (LinkageError failure) { linked = LinkageCell.keep(1, null, failure); } } return linked.get(); }

    /**
     * Must match bootstrapConstant's signature exactly, or findStatic fails and every constant
     * lookup rethrows the cached error.
     */
    private static MethodType bootstrapType() { Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, Class.class, String.class}; return MethodType.methodType(Object.class, parameters); }
    /**
     * Cell 1 belongs to bootstrapHandle, so each constantN from here on reads cell N+1, up to cell
     * 28 for constant27.
     */
    private static String constant1() { LinkageCell<String> linked = LinkageCell.<String>value(2); if (linked == null) { try { linked = LinkageCell.keep(2, (String) LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); } catch (LinkageError failure) { linked = LinkageCell.keep(2, null, failure); } } return linked.get(); }

    private static String constant2() { LinkageCell<String> linked = LinkageCell.<String>value(3); if (linked == null) { try { linked = LinkageCell.keep(3, (String) LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); } catch (LinkageError failure) { linked = LinkageCell.keep(3, null, failure); } } return linked.get(); }

    private static String constant3() { LinkageCell<String> linked = LinkageCell.<String>value(4); if (linked == null) { try { linked = LinkageCell.keep(4, (String) LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); } catch (LinkageError failure) { linked = LinkageCell.keep(4, null, failure); } } return linked.get(); }

    private static String constant4() { LinkageCell<String> linked = LinkageCell.<String>value(5); if (linked == null) { try { linked = LinkageCell.keep(5, (String) LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); } catch (LinkageError failure) { linked = LinkageCell.keep(5, null, failure); } } return linked.get(); }

    private static String constant5() { LinkageCell<String> linked = LinkageCell.<String>value(6); if (linked == null) { try { linked = LinkageCell.keep(6, (String) LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); } catch (LinkageError failure) { linked = LinkageCell.keep(6, null, failure); } } return linked.get(); }

    private static String constant6() { LinkageCell<String> linked = LinkageCell.<String>value(7); if (linked == null) { try { linked = LinkageCell.keep(7, (String) LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); } catch (LinkageError failure) { linked = LinkageCell.keep(7, null, failure); } } return linked.get(); }

    private static String constant7() { LinkageCell<String> linked = LinkageCell.<String>value(8); if (linked == null) { try { linked = LinkageCell.keep(8, (String) LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); } catch (LinkageError failure) { linked = LinkageCell.keep(8, null, failure); } } return linked.get(); }

    private static String constant8() { LinkageCell<String> linked = LinkageCell.<String>value(9); if (linked == null) { try { linked = LinkageCell.keep(9, (String) LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); } catch (LinkageError failure) { linked = LinkageCell.keep(9, null, failure); } } return linked.get(); }

    private static String constant9() { LinkageCell<String> linked = LinkageCell.<String>value(10); if (linked == null) { try { linked = LinkageCell.keep(10, (String) LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); } catch (LinkageError failure) { linked = LinkageCell.keep(10, null, failure); } } return linked.get(); }

    private static String constant10() { LinkageCell<String> linked = LinkageCell.<String>value(11); if (linked == null) { try { linked = LinkageCell.keep(11, (String) LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); } catch (LinkageError failure) { linked = LinkageCell.keep(11, null, failure); } } return linked.get(); }

    private static String constant11() { LinkageCell<String> linked = LinkageCell.<String>value(12); if (linked == null) { try { linked = LinkageCell.keep(12, (String) LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); } catch (LinkageError failure) { linked = LinkageCell.keep(12, null, failure); } } return linked.get(); }

    private static String constant12() { LinkageCell<String> linked = LinkageCell.<String>value(13); if (linked == null) { try { linked = LinkageCell.keep(13, (String) LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); } catch (LinkageError failure) { linked = LinkageCell.keep(13, null, failure); } } return linked.get(); }

    private static String constant13() { LinkageCell<String> linked = LinkageCell.<String>value(14); if (linked == null) { try { linked = LinkageCell.keep(14, (String) LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); } catch (LinkageError failure) { linked = LinkageCell.keep(14, null, failure); } } return linked.get(); }

    private static String constant14() { LinkageCell<String> linked = LinkageCell.<String>value(15); if (linked == null) { try { linked = LinkageCell.keep(15, (String) LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); } catch (LinkageError failure) { linked = LinkageCell.keep(15, null, failure); } } return linked.get(); }

    private static String constant15() { LinkageCell<String> linked = LinkageCell.<String>value(16); if (linked == null) { try { linked = LinkageCell.keep(16, (String) LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); } catch (LinkageError failure) { linked = LinkageCell.keep(16, null, failure); } } return linked.get(); }

    private static String constant16() { LinkageCell<String> linked = LinkageCell.<String>value(17); if (linked == null) { try { linked = LinkageCell.keep(17, (String) LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); } catch (LinkageError failure) { linked = LinkageCell.keep(17, null, failure); } } return linked.get(); }

    private static String constant17() { LinkageCell<String> linked = LinkageCell.<String>value(18); if (linked == null) { try { linked = LinkageCell.keep(18, (String) LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); } catch (LinkageError failure) { linked = LinkageCell.keep(18, null, failure); } } return linked.get(); }

    private static String constant18() { LinkageCell<String> linked = LinkageCell.<String>value(19); if (linked == null) { try { linked = LinkageCell.keep(19, (String) LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); } catch (LinkageError failure) { linked = LinkageCell.keep(19, null, failure); } } return linked.get(); }

    private static String constant19() { LinkageCell<String> linked = LinkageCell.<String>value(20); if (linked == null) { try { linked = LinkageCell.keep(20, (String) LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); } catch (LinkageError failure) { linked = LinkageCell.keep(20, null, failure); } } return linked.get(); }

    private static String constant20() { LinkageCell<String> linked = LinkageCell.<String>value(21); if (linked == null) { try { linked = LinkageCell.keep(21, (String) LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); } catch (LinkageError failure) { linked = LinkageCell.keep(21, null, failure); } } return linked.get(); }

    private static String constant21() { LinkageCell<String> linked = LinkageCell.<String>value(22); if (linked == null) { try { linked = LinkageCell.keep(22, (String) LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); } catch (LinkageError failure) { linked = LinkageCell.keep(22, null, failure); } } return linked.get(); }

    private static String constant22() { LinkageCell<String> linked = LinkageCell.<String>value(23); if (linked == null) { try { linked = LinkageCell.keep(23, (String) LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); } catch (LinkageError failure) { linked = LinkageCell.keep(23, null, failure); } } return linked.get(); }

    private static String constant23() { LinkageCell<String> linked = LinkageCell.<String>value(24); if (linked == null) { try { linked = LinkageCell.keep(24, (String) LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); } catch (LinkageError failure) { linked = LinkageCell.keep(24, null, failure); } } return linked.get(); }

    private static String constant24() { LinkageCell<String> linked = LinkageCell.<String>value(25); if (linked == null) { try { linked = LinkageCell.keep(25, (String) LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); } catch (LinkageError failure) { linked = LinkageCell.keep(25, null, failure); } } return linked.get(); }

    private static String constant25() { LinkageCell<String> linked = LinkageCell.<String>value(26); if (linked == null) { try { linked = LinkageCell.keep(26, (String) LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); } catch (LinkageError failure) { linked = LinkageCell.keep(26, null, failure); } } return linked.get(); }

    private static String constant26() { LinkageCell<String> linked = LinkageCell.<String>value(27); if (linked == null) { try { linked = LinkageCell.keep(27, (String) LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); } catch (LinkageError failure) { linked = LinkageCell.keep(27, null, failure); } } return linked.get(); }

    private static String constant27() { LinkageCell<String> linked = LinkageCell.<String>value(28); if (linked == null) { try { linked = LinkageCell.keep(28, (String) LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); } catch (LinkageError failure) { linked = LinkageCell.keep(28, null, failure); } } return linked.get(); }

    /**
     * Lazily filled per-index result cache of 29 cells. Each cell holds either a value or the
     * LinkageError from resolving it.
     */
    private static final class LinkageCell<T> {
        static final AtomicReferenceArray<LinkageCell<?>> cells = new AtomicReferenceArray<>(29);
        final T value; final LinkageError error;
        LinkageCell(T value, LinkageError error) { this.value = value; this.error = error; }

        @SuppressWarnings("unchecked")
        static <T> LinkageCell<T> value(int cell) { return (LinkageCell<T>) cells.get(cell); }

        /**
         * compareAndSet keeps the first result stored. If two threads resolve the same cell at
         * once, both get back the winner's cell, not their own.
         */
        static <T> LinkageCell<T> keep(int cell, T value, LinkageError error) { cells.compareAndSet(cell, null, new LinkageCell<>(value, error)); return value(cell); }

        /**
         * Rethrows the cached error on every call instead of retrying the resolution.
         */
        T get() { if (error != null) throw error; return value; }

        static Object site(MethodHandle bootstrap, Object... arguments) { try { Object made = bootstrap.invokeWithArguments(arguments); if (!(made instanceof CallSite)) throw new ClassCastException(); if (!((CallSite) made).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException(); return made; } catch (Error failure) { throw failure; } catch (Throwable failure) { throw new BootstrapMethodError(failure); } }

        /**
         * Rejects a bootstrap whose first parameter is not a Lookup. The identity handle for the
         * requested class then makes invoke check the result against that class. Errors pass
         * through unchanged; any other throwable is wrapped in BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) { try { if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError(); return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments)); } catch (Error failure) { throw failure; } catch (Throwable failure) { throw new BootstrapMethodError(failure); } }

        /**
         * Reuses a LinkageError cause when there is one. Otherwise it maps the reflective
         * exception to the matching error type, with IncompatibleClassChangeError as the default,
         * and keeps the original as cause.
         */
        static LinkageError failure(ReflectiveOperationException failure) { if (failure.getCause() instanceof LinkageError) return (LinkageError) failure.getCause(); LinkageError out = new IncompatibleClassChangeError(failure.getMessage()); if (failure instanceof IllegalAccessException) out = new IllegalAccessError(failure.getMessage()); if (failure instanceof NoSuchMethodException) out = new NoSuchMethodError(failure.getMessage()); if (failure instanceof NoSuchFieldException) out = new NoSuchFieldError(failure.getMessage()); out.initCause(failure.getCause() == null ? failure : failure.getCause()); return out; }

        @SuppressWarnings("unchecked") static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T { throw (T) thrown; }
    }
}
