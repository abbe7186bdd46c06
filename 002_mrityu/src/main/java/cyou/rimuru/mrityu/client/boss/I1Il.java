/*
 * Turns incoming damage and stats packets into short-lived on-screen labels and draws them each
 * frame. onDamage appends popups and updates per-entity totals in bossStats, and onStats appends
 * particles, stacking rapid bursts per owner through lastTimes. render ages out and projects both
 * lists through the camera, then picks one stats entry to show as a combo panel. All of this state
 * is static and shared by those entry points. Tuning values and labels come from accessors that
 * resolve each value once through a bootstrap method handle and cache the result, or the failure,
 * in a per-slot Linkage cell.
 */
package cyou.rimuru.mrityu.client.boss;

import cyou.rimuru.mrityu.render.DamagePacket;
import cyou.rimuru.mrityu.render.StatsPacket;
import cyou.rimuru.mrityu.Il1lI.HudListTrimmer;
import cyou.rimuru.mrityu.boss.BossMonster;
import cyou.rimuru.mrityu.render.BossLookup;
import cyou.rimuru.mrityu.render.GlowRenderer;
import cyou.rimuru.rimulib.client.text.HudType;
import cyou.rimuru.rimulib.client.cinematic.CutsceneDirector;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_1109;
import net.minecraft.class_1113;
import net.minecraft.class_1297;
import net.minecraft.class_156;
import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_4184;
import net.minecraft.class_4587;

import org.joml.Matrix3x2f;
import org.joml.Vector3fc;

/**
 * Boss fight HUD overlay: floating damage numbers, particle labels projected
 * from world positions, and the combo total of the most recent boss.
 */
public final class I1Il {
    /**
     * Kind value given by addMarker. lifetimeOf and drawPopup branch on it to give markers the
     * longer duration and the two-label layout.
     */
    public static final int MARKER_KIND = 100;

    /**
     * Damage and marker labels, appended by onDamage and addMarker and removed by render once
     * older than lifetimeOf.
     */
    private static final List<Popup> popups = new ArrayList<>();
    /**
     * Appended in arrival order, so removing index 0 when the cap is passed in onStats drops the
     * oldest labels first.
     */
    private static final List<Particle> particles = new ArrayList<>();
    private static final int MAX_PARTICLES = 48;
    /**
     * Per owner, a two-slot array: slot 0 holds the time of the last label and slot 1 the current
     * stack index. Entries silent for longer than staleTime are pruned at the end of onStats.
     */
    private static final Map<UUID, long[]> lastTimes = new HashMap<>();
    /**
     * Keyed by the entity id from damage packets, so entries are also created for entities that
     * are not bosses.
     */
    private static final Int2ObjectOpenHashMap<BossStats> bossStats = new Int2ObjectOpenHashMap<>();
    /**
     * Resolved through the Linkage cache during static initialization, so a cached linkage failure
     * here is thrown while the class initializes.
     */
    private static long lastPopupTime = I1Il.initialTime();
    /**
     * Runs from 0 to 5. It is static and shared by every attacker and target, so hits on different
     * entities within the window all raise the same count.
     */
    private static int comboCount;
    /**
     * Timestamp of the previous render call, stored before render's early return so the next delta
     * is measured from it.
     */
    private static long lastRenderTime;

    private I1Il() {
    }

    /**
     * Only the four collections are emptied. comboCount, lastPopupTime and lastRenderTime keep
     * their values, so a hit right after clearing can still continue a combo.
     */
    public static void clear() {
        popups.clear();
        particles.clear();
        lastTimes.clear();
        bossStats.clear();
    }

    /**
     * Damage multiplier of the boss for its tier, clamped to 1..4.
     */
    private static double scaleFor(BossMonster boss) {
        int tier = Math.max(1, Math.min(4, boss.getTier()));
        // The clamped tier is the slot index passed to getSlotRatio, and its result replaces
        // onDamage's default multiplier of 1000.
        return boss.getSlotRatio(tier);
    }

    /**
     * Handles one damage packet. Kind 7 is dropped, kind 4 plays a sound and adds a fixed label,
     * and every other kind adds a scaled number popup and may add to the target's combo total.
     * Timestamps come from the same clock render uses to age popups.
     */
    public static void onDamage(DamagePacket payload) {
        class_310 client = class_310.method_1551();
        long now = class_156.method_658();

        // kind 7 shows nothing
        if (payload.kind() == 7) return;

        // kind 4: play a sound at the spot and show a fixed label instead of a number
        if (payload.kind() == 4) {
            // Volume is 3.0 and pitch is random from 0.85 up to 1.2. The sound plays at the
            // packet's coordinates.
            class_243 ringPos = new class_243(payload.x(), payload.y(), payload.z());
            client.method_1483().method_4873(new class_1109(cyou.rimuru.mrityu.render.ModSounds.soundSuper.method_14833(),
                    class_3419.field_15251, 3.0f, 0.85f + (float) Math.random() * 0.35f,
                    class_1113.method_43221(), false, 0, class_1113.class_1114.field_5476,
                    ringPos.field_1352, ringPos.field_1351, ringPos.field_1350, false));
            // Returning after this skips combo counting and stats, so kind 4 hits never change
            // comboCount, lastPopupTime or any total.
            popups.add(new Popup(ringValue(), ringPos, now, payload.kind(),
                    client.field_1724 != null && payload.attackerId() == client.field_1724.method_5628(),
                    true, 0, (float) (Math.random() - 0.5) * 18f, (float) (Math.random() - 0.5) * 8f));
            return;
        }

        // The default multiplier applies whenever the lookup does not give a BossMonster,
        // including a null result, since instanceof is false for null.
        double perWX = 1000.0;
        if (BossLookup.getBossById(client, payload.entityId()) instanceof BossMonster boss) {
            perWX = scaleFor(boss);
        }
        // ±3 % random spread on the shown amount
        double jitter = 1.0 + (Math.random() - 0.5) * 0.06;
        // Example: amount 0.25 on a non-boss gives 250 before jitter and a shown value from 243 to
        // 257. The max keeps zero, negative or tiny damage showing as 1.
        long amount = Math.max(1L, Math.round(payload.amount() * perWX * jitter));

        // Compares the packet's attacker id with the local player's entity id. With no local
        // player the popup never counts as the player's own.
        boolean mine = client.field_1724 != null && payload.attackerId() == client.field_1724.method_5628();
        // Negative attacker ids skip the world lookup, so they always give a non-player popup.
        class_1297 attacker = client.field_1687 != null && payload.attackerId() >= 0
                ? client.field_1687.method_8469(payload.attackerId()) : null;
        boolean playerAttacker = attacker instanceof class_1657;

        // Example: with comboCount 2 and a hit inside the window it becomes 3. At 5 it stays 5,
        // and a longer gap resets it to 0.
        comboCount = (now - lastPopupTime) < I1Il.comboWindow() ? Math.min(comboCount + 1, 5) : 0;
        // Updated on every counted hit, so the window is measured from the previous hit of any
        // kind except 4 and 7.
        lastPopupTime = now;
        float jx = (float) (Math.random() - 0.5) * 18f, jy = (float) (Math.random() - 0.5) * 10f;
        // The stored stack offsets the popup by 9 px right and 11 px down per level in drawPopup,
        // so quick hits fan out diagonally.
        popups.add(new Popup(amount, new class_243(payload.x(), payload.y(), payload.z()),
                now, payload.kind(), mine, playerAttacker, comboCount, jx, jy));
        if (popups.size() > 40) HudListTrimmer.trimToMax(popups);

        // Only the local player's hits raise total and lastHitTime. render shows an entry only
        // once its total is above zero.
        BossStats bs = bossStats.computeIfAbsent(payload.entityId(), k -> new BossStats());
        if (mine) {
            bs.total += amount;
            bs.lastHitTime = now;
            // Pulses the crosshair only for the local player's own hits.
            BossRender.pulseCrosshair();
        }
        // Refreshed by hits from anyone, which keeps the entry inside the visibility and stale
        // windows that render checks.
        bs.lastSeen = now;
    }

    /** Queues particle labels from a packet, stacking repeated ones per owner. */
    public static void onStats(StatsPacket p) {
        // owners, positions, values, entityIds and kinds are read as parallel arrays indexed by i.
        // positions holds three entries per owner.
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) return;
        long now = class_156.method_658();

        // A false value means the local player's labels are queued like anyone else's.
        boolean hideSelf = mc.field_1690.method_31044().method_31034();
        for (int i = 0; i < p.owners().length; i++) {
            UUID owner = p.owners()[i];
            // in first person the local player's own labels are skipped
            if (hideSelf && owner.equals(mc.field_1724.method_5667())) continue;
            // Positions arrive in eighths of a block. Example: a stored 20 becomes 2.5.
            class_243 pos = new class_243(p.positions()[i * 3] / 8.0, p.positions()[i * 3 + 1] / 8.0, p.positions()[i * 3 + 2] / 8.0);
            // A new owner starts from initialParticleTime with stack 0, so its first label is
            // stacked only if that time falls inside the window.
            long[] last = lastTimes.computeIfAbsent(owner, k -> new long[]{initialParticleTime(), 0});
            // Example: if the last label came within particleWindow and its stack was 2, this one
            // gets 3, never more than maxParticleIndex. After a longer gap it restarts at 0.
            int stack = (now - last[0]) < particleWindow() ? (int) Math.min(maxParticleIndex(), last[1] + 1) : 0;
            last[0] = now;
            last[1] = stack;
            // The jitter comes from the owner's UUID bits plus the clock. Java's % keeps the
            // dividend's sign, so each offset can fall on either side of zero before the fixed
            // shifts of 3 and 2.
            float jx = ((owner.getLeastSignificantBits() + now) % jitterModX()) - 3f, jy = ((owner.getMostSignificantBits() + now) % jitterModY()) - 2f;
            particles.add(new Particle(p.values()[i], owner, p.entityIds()[i], pos, now, p.kinds()[i], stack, jx, jy));
        }
        while (particles.size() > MAX_PARTICLES) particles.remove(0);
        // Dropping silent owners bounds the map, and a returning owner starts over from the
        // initial time.
        lastTimes.values().removeIf(t -> now - t[0] > staleTime());
    }

    /**
     * Animates over a fixed 1050 ms scale. Example: at age 50 ms, up is 0.5, pop 1.45 and opacity
     * 0.5. At 525 ms, t is 0.5, opacity 1 and the label has risen 13.5 px.
     */
    private static void drawParticle(class_332 ctx, class_327 tr, Particle p, long age, float sx, float sy) {
        float t = age / 1050.0f;
        // quick overshoot pop, stretch in the drawn text below
        float up = class_3532.method_15363(age / 100.0f, 0, 1);
        float pop = 1 + (1 - up) * 0.9f;
        // fades in over 100 ms, fades out over the last 30 %
        float fade = class_3532.method_15363((t - 0.7f) / 0.3f, 0, 1);
        float opacity = up * (1 - fade);
        // Nearly invisible labels are skipped before any drawing or glow.
        if (opacity < 0.02f) return;
        float eased = 1 - (1 - t) * (1 - t);
        // Kinds 1 and 2 are treated as crits here, while drawPopup uses kinds 1 and 3.
        boolean crit = p.kind == 1 || p.kind == 2, god = p.kind == 3;
        // 1.5/1.15 base font scale, * pop, * fade
        float scale = (crit ? 1.5f : 1.15f) * pop * (1 - fade * 0.25f);
        // pixel-snap all positions
        float x = Math.round(sx + p.jitterX + p.stack * 8f), y = Math.round(sy + p.jitterY + p.stack * 10f - eased * 18f);
        // Converts opacity to 0..255 for drawSlantedText, which skips anything below 4.
        int a = (int) (opacity * 255f);
        // kind 3 uses warmer gold colours
        int stroke = god ? 0xFFF0B8 : 0xFFFAF0;
        int fill = god ? 0xD1A548 : 0xFFE3A0;
        drawSlantedText(ctx, tr, Long.toString(p.value), x, y, scale, stroke, fill, 0x0B0C10, a);
        // Kind 2 also draws a second label above at 55 % of the scale, never below 1.
        if (p.kind == 2) drawSlantedText(ctx, tr, comboLabel(), x, y - scale * 9f - 1f, Math.max(1.0f, scale * 0.55f), 0xFFF0B8, 0xF0C860, 0x0B0C10, a);
        // short screen flash for non-god kinds, stronger for crits
        if (!god && age < hitThreshold()) {
            // r drops from 1 at age 0 to 0 at 260 ms and is squared. At 130 ms a crit adds 0.3 ×
            // 0.25 = 0.075.
            float r = 1 - age / 260f;
            GlowRenderer.boostRed(r * r * (crit ? 0.3f : 0.12f));
        }
    }

    /** Adds a marker popup at the given world position. */
    public static void addMarker(class_243 pos) {
        // Markers get isPlayer true, stack 0 and no jitter, and they never touch comboCount or
        // bossStats.
        popups.add(new Popup(defaultMarkerValue(), pos, class_156.method_658(), MARKER_KIND, false, true, 0, 0, 0));
    }

    /**
     * Both durations come from Linkage cells, and render and drawPopup share this choice.
     */
    private static long lifetimeOf(Popup p) {
        return p.kind == MARKER_KIND ? largeDuration() : smallDuration();
    }

    /**
     * Called once per frame. It draws popups, then particles, then picks the stats entry for the
     * combo panel, prunes stale entries and draws the panel. Nothing is drawn while the player or
     * world is missing or the options flag field_1842 is set.
     */
    public static void render(class_332 ctx, float tickDelta) {
        class_310 mc = class_310.method_1551();
        long now = class_156.method_658();
        float dt = Math.min((now - lastRenderTime) / 1000f, 0.1f);
        lastRenderTime = now;
        if (mc.field_1724 == null || mc.field_1687 == null || mc.field_1690.field_1842) return;
        class_327 tr = mc.field_1772;
        int w = ctx.method_51421(), h = ctx.method_51443();
        // The camera and the FOV tangent are read once per frame and shared by every projection
        // below.
        class_4184 cam = mc.field_1773.method_19418();
        // tangent of half the vertical FOV, used for projection
        double tanHalfFov = Math.tan(Math.toRadians(CutsceneDirector.fov(((Integer) mc.field_1690.method_41808().method_41753()).floatValue())) * 0.5);

        for (var it = popups.iterator(); it.hasNext();) {
            Popup p = it.next();
            long age = now - p.startTime;
            // Removing through the iterator lets expired popups be dropped during the loop without
            // a concurrent modification error.
            if (age > lifetimeOf(p)) { it.remove(); continue; }
            // A null projection means the point is behind or too close to the camera. The popup is
            // still kept and can reappear when the view turns back.
            float[] s = projectToScreen(cam, p.pos, tanHalfFov, w, h);
            if (s != null) drawPopup(ctx, tr, p, age, s[0], s[1]);
        }
        for (var it = particles.iterator(); it.hasNext();) {
            Particle p = it.next();
            long age = now - p.startTime;
            if (age > particleLifetime()) { it.remove(); continue; }
            // Entity ids can be reused, so the UUID check makes sure the label only follows the
            // entity that produced it. Otherwise it stays at the packet position.
            class_1297 ent = mc.field_1687.method_8469(p.entityId);
            // follow the live entity while it is still the same one
            class_243 live = ent != null && ent.method_5667().equals(p.owner)
                    ? ent.method_30950(tickDelta).method_1031(0, ent.method_17682() * 0.85, 0) : p.pos;
            float[] s = projectToScreen(cam, live, tanHalfFov, w, h);
            if (s != null) drawParticle(ctx, tr, p, age, s[0], s[1]);
        }

        // the most recently seen boss with recorded damage wins
        BossStats combatBoss = null;
        for (Int2ObjectMap.Entry<BossStats> display : bossStats.int2ObjectEntrySet()) {
            BossMonster boss = BossLookup.getBossMobById(mc, display.getIntKey());
            BossStats stats = display.getValue();
            // A boss that cannot act, has no pull flag and is allied with the local player keeps
            // its entry fresh while it stays loaded.
            if (boss != null && !boss.canAct() && !boss.hasPullFlag() && cyou.rimuru.mrityu.boss.Allies.isAllyOf(boss, mc.field_1724)) {
                stats.lastSeen = now;
            }
            // Among entries seen within bossVisibleWindow with a positive total, the one with the
            // newest lastSeen is chosen.
            if (now - stats.lastSeen < bossVisibleWindow() && stats.total > 0
                    && (combatBoss == null || stats.lastSeen > combatBoss.lastSeen)) {
                combatBoss = stats;
            }
        }
        // Pruning runs after selection. combatBoss keeps its own reference, so removing it from
        // the map does not affect this frame's panel.
        bossStats.values().removeIf(b -> now - b.lastSeen > bossStaleTime());

        if (combatBoss != null) {
            BossStats bs = combatBoss;
            // Seconds left before comboDuration runs out, clamped to 0..1 as opacity. The panel
            // stays fully opaque until the last second, then fades linearly, so 500 ms left gives
            // 0.5.
            float remaining = (comboDuration() - (now - bs.lastSeen)) / 1000f;
            drawCombo(ctx, bs, now, w, h, class_3532.method_15363(remaining, 0, 1));
        }
    }

    /**
     * Projects a world point with dot products against the camera's forward, up and left vectors.
     * Both axes are scaled by half the screen height, which keeps the aspect right. Example on
     * 854×480: a point straight ahead maps to (427, 240), and one whose up offset equals depth ×
     * tanHalfFov maps to y 0.
     */
    private static float[] projectToScreen(class_4184 cam, class_243 point, double tanHalfFov, int screenW, int screenH) {
        class_243 rel = point.method_1020(cam.method_19326());
        Vector3fc fwd = cam.method_19335(), up = cam.method_19336(), left = cam.method_35689();
        double depth = rel.field_1352 * fwd.x() + rel.field_1351 * fwd.y() + rel.field_1350 * fwd.z();
        // Points less than 0.3 blocks in front, or behind the camera, return null so the division
        // below never uses a tiny or negative depth.
        if (depth < 0.3) return null;
        // Negated because the camera axis points left while screen x grows to the right.
        double x = -(rel.field_1352 * left.x() + rel.field_1351 * left.y() + rel.field_1350 * left.z()) / (depth * tanHalfFov);
        double y = (rel.field_1352 * up.x() + rel.field_1351 * up.y() + rel.field_1350 * up.z()) / (depth * tanHalfFov);
        return new float[]{(float) (screenW * 0.5 + x * screenH * 0.5), (float) (screenH * 0.5 - y * screenH * 0.5)};
    }

    /**
     * Animates over the popup's own lifetime from lifetimeOf, so markers and damage numbers share
     * the curve but at different speeds.
     */
    private static void drawPopup(class_332 ctx, class_327 tr, Popup p, long age, float sx, float sy) {
        float t = (float) age / lifetimeOf(p);
        // fades in over 110 ms, long soft fade over the last 28 %.
        // the pop overshoots in size, stretching the drawn text below
        float up = class_3532.method_15363(age / 110f, 0, 1);
        float pop = 1 + (1 - up) * 1.1f;
        float fade = class_3532.method_15363((t - 0.72f) / 0.28f, 0, 1);
        float opacity = up * (1 - fade);
        if (opacity < 0.02f) return;
        float eased = 1 - (1 - t) * (1 - t);

        boolean crit = p.kind == 1 || p.kind == 3;
        // Base sizes are 2.0 for the local player's hits, 1.45 for other players and 1.3
        // otherwise. A crit multiplies them by 1.25, so the player's own crit starts at 2.5.
        float base = p.isMine ? 2.0f : (p.isPlayer ? 1.45f : 1.3f);
        if (crit) base *= 1.25f;
        // The fade also shrinks the text by up to 25 % as it disappears.
        float scale = base * (pop * (1 - fade * 0.25f));
        int alpha = (int) (opacity * 255);

        // marker: a small label above a large one
        if (p.kind == MARKER_KIND) {
            float markerScale = 2.1f * pop;
            float styledW = markerScale * HudType.width(ctx, HudType.Face.DISPLAY, sampleTextA(), markerScale * 0.68f, markerScale * 0.68f * 0.6f);
            float plainW = HudType.width(ctx, HudType.Face.DISPLAY, sampleTextB(), markerScale * 0.68f, markerScale * 0.68f * 0.6f);
            // The small label's scale is the ratio of the two measured widths. Math.max keeps the
            // divisor at least 1 so an empty measure cannot divide by zero.
            scale = styledW / Math.max(plainW, 1);
            float llx = Math.round(sx), lly = Math.round(sy - eased * 14f);
            // The average of both scales, times cap height, sets how far the upper label is
            // lifted, and a fifth of that shifts it right.
            float aura = HudType.Face.DISPLAY.cap * 0.68f * (markerScale + scale) * 0.5f + 2f;
            drawSlantedText(ctx, tr, labelA(), llx + aura * 0.2f, lly - aura, scale, 0xFFFAF0, 0xF2F5F9, 0x0B0C10, alpha);
            drawSlantedText(ctx, tr, labelB(), llx, lly, markerScale, 0xF2F5F9, 0xC6CCD6, 0x0B0C10, alpha);
            return;
        }
        // kind 4: a fixed label instead of the number
        if (p.kind == 4) {
            // Kind 4 ignores isMine and crit sizing. It uses its own jitter, rises 14 px and is
            // drawn at a fixed 1.3 times the pop.
            float rx = Math.round(sx + p.jitterX), ry = Math.round(sy + p.jitterY - eased * 14f);
            drawSlantedText(ctx, tr, ringLabel(), rx, ry, 1.3f * pop, 0xF2F5F9, 0xC6CCD6, 0x0B0C10, alpha);
            return;
        }
        int stroke, fill;
        // The local player's hits get the brightest pair, non-crit hits from non-players get grey,
        // and the rest get gold, deeper for crits.
        if (p.isMine) { stroke = 0xFFFAF0; fill = 0xFFF0B8; }
        else if (!p.isPlayer && !crit) { stroke = 0xE4E8EE; fill = 0xB4BAC6; }
        else { stroke = 0xFFF0B8; fill = crit ? 0xF0C860 : 0xD1A548; }

        String num = Long.toString(p.value);
        // per-popup jitter, offset by the combo stack
        float x = Math.round(sx + p.jitterX + p.stack * 9f), y = Math.round(sy + p.jitterY + p.stack * 11f - eased * 22f);
        drawSlantedText(ctx, tr, num, x, y, scale, stroke, fill, 0x0B0C10, alpha);
        if (p.isMine && crit) {
            // small square accent above the number
            float iconSize = scale * 0.68f, gap = HudType.Face.DISPLAY.cap * iconSize;
            float numMid = x + HudType.width(ctx, HudType.Face.DISPLAY, num, iconSize, iconSize * 0.6f) * 0.5f;
            float dx = Math.round(numMid + gap * 0.2f) - 1, dy = Math.round(y - gap * 0.5f) - 1;
            GlowRenderer.drawRect(ctx, dx, dy, 2.0f, 2.0f, 0xFFF0B8, 0.5f * opacity);
        }
        // Kind 3 draws a second label one line above at 55 % scale, never below 1.
        if (p.kind == 3)
            drawSlantedText(ctx, tr, critLabel(), x, y - 9f * scale - 1f, Math.max(1.0f, scale * 0.55f), 0xFFF0B8, 0xF0C860, 0x0B0C10, alpha);
    }

    /**
     * Clamps t to 0..1 and returns 0 at 0 and 1 at 1, overshooting in between. At t = 0.5 it gives
     * about 1.088.
     */
    private static float easeOutBack(float t) {
        t = Math.max(0, Math.min(1, t));
        float c1 = 1.70158f, c3 = c1 + 1;
        float x = t - 1;
        return 1 + c3 * x * x * x + c1 * x * x;
    }

    private static void drawCombo(class_332 ctx, BossStats bs, long now, int w, int h, float opacity) {
        if (opacity < 0.02f) return;
        // Slides in from 28 px right of the anchor over 320 ms after the stats entry was created.
        // The overshoot briefly puts it about 2 px left of its rest position.
        float x = w - 10 + Math.round((1 - easeOutBack((now - bs.startTime) / 320f)) * 28f);

        // Sits 16 px below the boss HUD's cached height or at 24 % of the screen height, whichever
        // is lower on screen.
        float y = Math.round(Math.max(BossHud.getCachedHeight() + 16f, h * 0.24f));
        // Smooths toward 1 while the player's last hit is within comboFadeTime and toward 0 after,
        // enlarging the total by up to 0.12.
        float hitPop = bs.hitDisplay.step(now - bs.lastHitTime < comboFadeTime() ? 1.0f : 0.0f, Animations.now());
        String title = comboTitle();
        float titleW = Math.round(HudType.width(ctx, HudType.Face.LABEL, title, 0.78f, 1.20f));
        // The title panel's right edge sits at x, 16 px wider than the rounded title width.
        BossRender.drawPanel(ctx, x - titleW - 16, y, titleW + 16, 11, 0, 8, 2.5f, 1.0f, opacity * 0.92f);
        BossRender.drawLabel(ctx, HudType.Face.LABEL, title, x - 6, y + 7.8f, 1.0f, 0.78f, 1.20f, 0xFFFAF0, opacity);
        // combo total right-aligned at x, with an underline beneath it
        float comboW = bs.totalDisplay.drawCount(ctx, HudType.Face.DISPLAY, bs.total, x - 2.0f, y + 32f, 1.55f + 0.12f * hitPop, 0xF0C860, opacity, 0xFF0B0C10, 1.0f);
        HudType.box(ctx, x - comboW - 2.0f, y + 35f, comboW + 2.0f, 1.0f, BossRender.withAlpha(0xD1A548, opacity * 0.90f));
    }

    /**
     * Draws text sheared into italics, with the stroke/fill colour pair and a
     * shadow colour; skipped when almost fully transparent.
     */
    public static void drawSlantedText(class_332 ctx, class_327 tr, String s, float x, float y, float scale, int stroke, int fill, int shadow, int alpha) {
        // Alpha below 4 draws nothing and leaves the matrix stack untouched.
        if (alpha < 4) return;
        float fontSize = scale * 0.68f;
        class_4587 m = ctx.method_51448();
        // Push and pop must stay paired here, or the translate and shear would leak into later HUD
        // drawing.
        m.method_22903();
        // Moving first makes the shear pivot at the text origin, lowered by half the cap height.
        m.method_46416(x, y + HudType.Face.DISPLAY.cap * fontSize * 0.5f, 0);
        // Column-major shear where x' = x − 0.2y, so the glyphs lean forward like italics.
        m.mul(new Matrix3x2f(1, 0, -0.2f, 1, 0, 0));
        float outerAlpha = alpha / 255.0f;
        // Colours are forced opaque with 0xFF000000, and transparency comes only from outerAlpha.
        HudType.drawEdged(ctx, HudType.Face.DISPLAY, s, 0, 0, 0.5f, fontSize, fontSize * 0.6f,
                HudType.Paint.stroked(0xFF000000 | stroke, 0xFF000000 | fill), outerAlpha, 0xFF000000 | shadow, 1.0f);
        m.method_22909();
    }

    /**
     * Holds one resolved value or error per accessor in 27 cells, indexed 0 through 26 by the
     * accessors below.
     */
    private static final class Linkage {
        private static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(27);

        private final Object value;
        private final LinkageError error;

        private static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet lets the first stored result win when threads race. The cell's content
            // is returned, which may come from another thread.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        private Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        private Object get() {
            // A stored error is rethrown on every call, so a failed resolution stays failed for
            // the program's lifetime.
            if (error != null) throw error;
            return value;
        }

        /**
         * Invokes a bootstrap and accepts only a CallSite whose target type equals arguments[2].
         * Errors pass through unchanged and any other throwable is wrapped in
         * BootstrapMethodError.
         */
        private static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        private static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap must take at least two parameters, the first being a Lookup,
                // matching the argument order built by the accessors.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object value = bootstrap.invokeWithArguments(arguments);
                // Passing through identity of the requested type converts the result, so a value
                // that cannot become that type throws and gets wrapped.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(value);
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * A LinkageError cause is returned directly. Otherwise the exception type picks the
         * matching error, with later checks overriding the IncompatibleClassChangeError default,
         * and the original exception or its cause is attached.
         */
        private static LinkageError failure(ReflectiveOperationException reflective) {
            if (reflective.getCause() instanceof LinkageError) return (LinkageError) reflective.getCause();
            LinkageError error = new IncompatibleClassChangeError(reflective.getMessage());
            if (reflective instanceof IllegalAccessException) error = new IllegalAccessError(reflective.getMessage());
            if (reflective instanceof NoSuchMethodException) error = new NoSuchMethodError(reflective.getMessage());
            if (reflective instanceof NoSuchFieldException) error = new NoSuchFieldError(reflective.getMessage());
            error.initCause(reflective.getCause() == null ? reflective : reflective.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    /**
     * startTime is fixed when the entry is created and drives drawCombo's slide-in. The two
     * animators keep per-entry smoothing state across frames.
     */
    private static final class BossStats {
        long total, lastHitTime;
        final long startTime = class_156.method_658();
        long lastSeen;
        final Animations.SmoothDrift totalDisplay = new Animations.SmoothDrift(0.08f);
        final Animations.SmoothFloat hitDisplay = new Animations.SmoothFloat(0.07f);
    }

    /**
     * Particle label queued by onStats. owner and entityId let render follow the live entity.
     */
    private record Particle(long value, UUID owner, int entityId, class_243 pos, long startTime, int kind, int stack, float jitterX, float jitterY) {
    }

    /**
     * Popup queued by onDamage or addMarker. stack and the jitter offsets fix its screen offset at
     * creation.
     */
    private record Popup(long value, class_243 pos, long startTime, int kind, boolean isMine, boolean isPlayer, int stack, float jitterX, float jitterY) {
    }

    /** Bootstrap that decodes this class's encoded constants. */
    private static Object HuF(MethodHandles.Lookup lookup, String name, Class<?> type, String encoded) {
        // The addition happens before the XOR by Java precedence, so the class name hash times 31
        // plus the name hash is XORed with the constant.
        int seed = lookup.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0x6fa2a24d;
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // Each step of the linear congruential sequence XORs one char with the seed's upper 16
            // bits.
            seed = seed * 1103515245 + 12345;
            chars[i] ^= seed >>> 16;
        }
        if (type == long.class) {
            // Packs the first four decoded chars big-endian, 16 bits each, into a long.
            return (long) chars[0] << 48 | (long) chars[1] << 32 | (long) chars[2] << 16 | chars[3];
        }
        if (type == int.class) {
            // Packs the first two decoded chars into an int.
            return chars[0] << 16 | chars[1];
        }
        // Any other requested type gets the decoded chars as an interned String.
        return new String(chars).intern();
    }

    /**
     * The template for every accessor below: read the cell, resolve once through constant and HuF
     * on a miss, and cache either the value or the LinkageError.
     */
    private static long initialTime() {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.constant(handle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        return (long) linked.get();
    }

    /**
     * Cell 1 caches the handle to HuF that every other accessor passes to constant. Reflective
     * failures are turned into LinkageErrors before caching.
     */
    private static MethodHandle handle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(I1Il.class, "HuF", type()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Must match HuF's signature exactly, or findStatic fails and that failure is cached in cell
     * 1.
     */
    private static MethodType type() { return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, Class.class, String.class); }

    /**
     * Cell 2: the value shown on kind 4 popups.
     */
    private static long ringValue() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.constant(handle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        return (long) linked.get();
    }

    /**
     * Cell 3: onDamage compares the gap between counted hits with this.
     */
    private static long comboWindow() {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.constant(handle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        return (long) linked.get();
    }

    /**
     * Cell 4: the starting last time for an owner first seen by onStats.
     */
    private static long initialParticleTime() {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.constant(handle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        return (long) linked.get();
    }

    /**
     * Cell 5: the gap below which onStats raises an owner's stack.
     */
    private static long particleWindow() {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.constant(handle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        return (long) linked.get();
    }

    /**
     * Cell 6: the highest stack index onStats assigns.
     */
    private static long maxParticleIndex() {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.constant(handle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        return (long) linked.get();
    }

    /**
     * Cell 7: modulus for particle x jitter in onStats.
     */
    private static long jitterModX() {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.constant(handle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        return (long) linked.get();
    }

    /**
     * Cell 8: modulus for particle y jitter in onStats.
     */
    private static long jitterModY() {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.constant(handle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        return (long) linked.get();
    }

    /**
     * Cell 9: how long an owner may stay silent before onStats drops it from lastTimes.
     */
    private static long staleTime() {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.constant(handle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        return (long) linked.get();
    }

    /**
     * Cell 10: the extra text drawn above kind 2 particles.
     */
    private static String comboLabel() {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.constant(handle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 11: age limit for the red glow in drawParticle.
     */
    private static long hitThreshold() {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.constant(handle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        return (long) linked.get();
    }

    /**
     * Cell 12: the value stored on marker popups.
     */
    private static long defaultMarkerValue() {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.constant(handle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        return (long) linked.get();
    }

    /**
     * Cell 13: lifetime of marker popups.
     */
    private static long largeDuration() {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.constant(handle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        return (long) linked.get();
    }

    /**
     * Cell 14: lifetime of every non-marker popup.
     */
    private static long smallDuration() {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.constant(handle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        return (long) linked.get();
    }

    /**
     * Cell 15: age at which render removes particles.
     */
    private static long particleLifetime() {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.constant(handle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        return (long) linked.get();
    }

    /**
     * Cell 16: how recent lastSeen must be for an entry to qualify for the combo panel.
     */
    private static long bossVisibleWindow() {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.constant(handle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        return (long) linked.get();
    }

    /**
     * Cell 17: age of lastSeen after which render removes stats entries.
     */
    private static long bossStaleTime() {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.constant(handle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        return (long) linked.get();
    }

    /**
     * Cell 18: time after lastSeen until the combo panel is fully faded.
     */
    private static long comboDuration() {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.constant(handle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        return (long) linked.get();
    }

    /**
     * Cell 19: text measured at the styled width when sizing the marker's small label.
     */
    private static String sampleTextA() {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.constant(handle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 20: text measured at the plain width for the same ratio.
     */
    private static String sampleTextB() {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.constant(handle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 21: the marker's upper, smaller label.
     */
    private static String labelA() {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.constant(handle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 22: the marker's lower, larger label.
     */
    private static String labelB() {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.constant(handle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 23: the fixed text shown on kind 4 popups.
     */
    private static String ringLabel() {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.constant(handle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 24: the extra text drawn above kind 3 popups.
     */
    private static String critLabel() {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.constant(handle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 25: how long after the player's last hit drawCombo keeps pushing the total's size
     * pulse.
     */
    private static long comboFadeTime() {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.constant(handle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(25, null, error);
            }
        }
        return (long) linked.get();
    }

    /**
     * Cell 26: the title drawn in the combo panel.
     */
    private static String comboTitle() {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.constant(handle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(26, null, error);
            }
        }
        return (String) linked.get();
    }

}
