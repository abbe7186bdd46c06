/*
 * Draws up to two boss health panels at the top of the screen each frame, keeping per-entity
 * animation state in a map keyed by entity id. renderBossHud collects eligible bosses, prunes
 * state for bosses no longer listed, sorts the rest by distance and hands each to renderBossEntry.
 * That method chooses between a three-segment layout (drawNormalEntry) and a featured final-tier
 * layout (drawFeaturedEntry) with a large number readout, shard backdrop and slash intro. Bars go
 * through one custom textured pipeline, with style, flag and data bits packed into the vertex
 * colour and texture coordinates. Text and numeric constants are decoded on first use and cached
 * in an atomic cell array.
 */
package cyou.rimuru.mrityu.client.boss;

import com.mojang.blaze3d.pipeline.BlendFunction;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.vertex.VertexFormat;

import cyou.rimuru.mrityu.boss.Allies;
import cyou.rimuru.mrityu.boss.AttackPhase;
import cyou.rimuru.mrityu.boss.BossMonster;
import cyou.rimuru.mrityu.boss.attack.AttackBuilder;
import cyou.rimuru.mrityu.boss.attack.AttackSink;
import cyou.rimuru.mrityu.render.BossLookup;
import cyou.rimuru.mrityu.render.GlowRenderer;
import cyou.rimuru.mrityu.render.ApproachTimer;
import cyou.rimuru.mrityu.render.HeatFlashEffect;
import cyou.rimuru.rimulib.client.text.HudType;
import cyou.rimuru.rimulib.client.ui.SaoUi;
import cyou.rimuru.rimulib.client.ui.WhiteSpaceMirror;

import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_10799;
import net.minecraft.class_156;
import net.minecraft.class_290;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_746;
import net.minecraft.class_9848;

import org.joml.Matrix3x2f;
import org.joml.Matrix3x2fStack;

/** Boss health HUD: segmented health bars, phase row and final-phase overlays. */
public final class BossHud {

    /**
     * Texture id sampled by every bar quad; drawBarSegment always pairs it with shardPipeline.
     */
    private static final class_2960 shardTexture = class_2960.method_60655(constant$0(), constant$1());

    /**
     * Assigned exactly once in the static block below; every bar drawn by drawBarSegment uses it.
     */
    private static final RenderPipeline shardPipeline;

    static {
        // Builds the pipeline from two base snippets, then sets its location, vertex shader and
        // fragment shader from decoded ids, translucent blending, a vertex format and a draw mode.
        // The built pipeline is passed through class_10799.method_67887 and the returned value is
        // what gets stored.
        RenderPipeline.Builder builder = RenderPipeline.builder(class_10799.field_56864, class_10799.field_60126);
        builder.withLocation(class_2960.method_60655(constant$6(), constant$7()));
        builder.withVertexShader(class_2960.method_60655(constant$4(), constant$5()));
        builder.withFragmentShader(class_2960.method_60655(constant$2(), constant$3()));
        builder.withBlend(BlendFunction.TRANSLUCENT);
        builder.withVertexFormat(class_290.field_1575, VertexFormat.class_5596.field_27382);
        shardPipeline = class_10799.method_67887(builder.build());
    }

    /**
     * Style codes occupy the low bits of the colour's alpha byte in drawBarSegment, ORed with 0x80
     * and the caller's flag bits (0x10, 0x20, 0x40). They are whole codes, not independent flags:
     * STYLE_BAR equals STYLE_CORE | STYLE_RING.
     */
    private static final int STYLE_CORE = 0x01;
    private static final int STYLE_RING = 0x02;
    private static final int STYLE_BAR = 0x03;
    private static final int STYLE_FILL = 0x04;

    /**
     * renderShards divides by the same 64, mapping a 64-unit local shape onto each triangle's edge
     * vectors.
     */
    private static final int SHARD_SIZE = 64;

    /**
     * Both arrays are indexed by tier - 1 for tiers 1 to 4. The featured entry uses index
     * TIER_COUNT (the fourth slot) for the final tier.
     */
    private static final String[] RANK_NAMES = {constant$8(), constant$9(), constant$10(), constant$11()};
    private static final String[] RANK_SUFFIXES = {constant$12(), constant$13(), constant$14(), constant$15()};
    /**
     * Number of health segments in the normal layout; a clamped tier of TIER_COUNT + 1 is the
     * final tier and switches to the featured layout.
     */
    private static final int TIER_COUNT = 3;
    /**
     * Fractions of the row width given to each segment, summing to 1. For a 400 px row starting at
     * x the segment borders fall at x, x + 200, x + 300 and x + 400.
     */
    private static final float[] SPLIT_WEIGHTS = {0.5f, 0.25f, 0.25f};

    /**
     * 2^255 - 1; the full-health value shown by the featured readout and the denominator of its
     * fill ratio.
     */
    private static final BigInteger PRIME_MODULUS = BigInteger.ONE.shiftLeft(255).subtract(BigInteger.ONE);

    /**
     * Step removed from the displayed value per point of armor in healthAfterDamage.
     */
    private static final BigInteger SUBGROUP_ORDER = PRIME_MODULUS.divide(BigInteger.valueOf(constant$16()));

    /**
     * 2^255 - 1 has 77 decimal digits, so measureTitleWidth reserves room for 77 digits.
     */
    private static final int PRIME_DIGITS = PRIME_MODULUS.toString().length();

    private static final float ROW_SPACING = 10.0f;

    private static final int WHITE_RGB = 0xFFFFFF;

    private static final float BASE_RADIUS_FACTOR = 0.35f;

    /**
     * Used to size the boss slot row: rows start SLOT_HEIGHT below the entry's top y.
     */
    private static final float CELL_SIZE = 16.0f;

    private static final float SLOT_HEIGHT = 16.0f;

    private static final float LABEL_HEIGHT = 12.0f;

    /**
     * Horizontal overhang of the core bar and slash area past each side of the health row.
     */
    private static final float BORDER_PADDING = 6.0f;

    /**
     * Height of the featured fill panel drawn behind the label and number.
     */
    private static final float PANEL_HEIGHT = 32.0f;

    private static final float SMALL_GAP = 4.0f;

    /**
     * Largest 4-bit value; toNibble scales 0..1 into 0..15 with it.
     */
    private static final float MAX_SHADE = 15.0f;

    /**
     * Keyed by entity id. renderBossHud removes entries whose id is not in the frame's boss list,
     * so state lives only while a boss stays on the HUD, and clearCache empties it.
     */
    private static final Int2ObjectOpenHashMap<BossAnimState> bossAnimations = new Int2ObjectOpenHashMap<>();

    /**
     * Bottom y, in GUI pixels, of the last rendered HUD; reset to 0 on every early return so
     * callers never stack under stale space.
     */
    private static int cachedHeight;

    /**
     * Cached shard layout, rebuilt by renderShards only when the screen size or the rounded base
     * row differs from the three remembered values.
     */
    private static Shard[] shards;
    private static int lastScreenWidth, lastScreenHeight, lastBaseY;

    private BossHud() {}

    public static void preload() {}

    /**
     * After clearing, the next frame creates fresh state for each boss with startTime set to that
     * frame, so every panel replays its appear animation.
     */
    public static void clearCache() {
        bossAnimations.clear();
    }

    /** Value shown for the given armor count; zero when shielded or at 64 and above. */
    static BigInteger healthAfterDamage(int armor, boolean shielded) {
        // Example: armor 0 yields PRIME_MODULUS; armor 2 yields PRIME_MODULUS minus two
        // SUBGROUP_ORDER. Negative armor is treated as 0, and armor 64 or more, or any shielded
        // boss, yields zero.
        if (!shielded && armor < 64) {
            return PRIME_MODULUS.subtract(SUBGROUP_ORDER.multiply(BigInteger.valueOf(Math.max(0, armor))));
        }
        return BigInteger.ZERO;
    }

    private static String describeAttack(BossMonster boss, AttackPhase phase) {
        // Only a queued phase gets a combined label, taken from the attack spec for the boss's
        // queued phase id as label, separator and suffix. If the id resolves to no spec, or the
        // phase is not QUEUED, the phase's own label is returned.
        if (phase == AttackPhase.QUEUED) {
            AttackBuilder spec = AttackSink.fromId(boss.getQueuedPhase());
            if (spec != null) return spec.label + constant$17() + spec.suffix;
        }
        return phase.label;
    }

    public static void renderBossHud(class_332 graphics, float partial) {
        class_310 mc = class_310.method_1551();
        class_746 player = mc.field_1724;
        // Nothing is drawn without a player, a world, or while the client option flag is set;
        // cachedHeight is zeroed so stacked HUD elements move up.
        if (player == null || mc.field_1687 == null || mc.field_1690.field_1842) { cachedHeight = 0; return; }
        // While the approach timer runs the HUD is suppressed entirely, with the same height
        // reset.
        if (ApproachTimer.isActive()) { cachedHeight = 0; return; }

        List<BossMonster> bosses = new ArrayList<>();

        for (BossMonster boss : BossLookup.getLoadedBosses(mc)) {
            // Bosses that can act or are in a heat flash are skipped before the ally check.
            if (boss.canAct() || HeatFlashEffect.isBossActive(boss)) continue;

            // Allies are kept while they can move freely or for their first 240 death ticks, which
            // leaves time for the death fade computed in renderBossEntry.
            if (Allies.isAllyOf(boss, player) && (boss.canMoveFreely() || boss.deathTicks < 240)) {
                bosses.add(boss);
            }
        }

        // The current target is appended even if it failed the ally and death filters above; only
        // a heat flash or an id already in the list keeps it out, so it never appears twice.
        BossMonster current = BossState.currentTarget();
        if (current != null && !HeatFlashEffect.isBossActive(current) && bosses.stream().noneMatch(b -> b.getEntityId() == current.getEntityId())) {
            bosses.add(current);
        }

        long now = class_156.method_658();
        // Pruning runs before the empty check, so state for bosses that left the list is dropped
        // even on frames where nothing is drawn.
        bossAnimations.keySet().removeIf(id -> bosses.stream().noneMatch(b -> b.getEntityId() == id));

        if (bosses.isEmpty()) { cachedHeight = 0; return; }
        // Nearest first; with more than two bosses only the two closest are drawn, and only index
        // 0 is passed as origin.
        bosses.sort(Comparator.comparingDouble(b -> Allies.distanceTo(b, player)));

        float y = 8.0f;
        for (int i = 0; i < Math.min(2, bosses.size()); i++) {
            float h = renderBossEntry(graphics, mc, bosses.get(i), now, partial, y, i == 0);
            // Each entry takes at least 60 px, more if it reports a lower bottom. Example: y = 8
            // and the entry returns 70, so the next y is max(68, 76) = 76.
            y = Math.max(y + 60.0f, h + 6.0f);
        }
        // Final y after the last entry, rounded, is the space the HUD occupied.
        cachedHeight = Math.round(y);
    }

    public static int getCachedHeight() { return cachedHeight; }

    private static float measureTitleWidth(class_332 graphics) {
        // Digit width is rounded and floored at 1 so the title never measures as zero wide.
        float digit = Math.max(1, Math.round(HudType.width(graphics, HudType.Face.DISPLAY, constant$18(), 1.0f, 0.0f)));
        float glyph = Math.round(HudType.width(graphics, HudType.Face.DISPLAY, constant$19(), 1.0f, 0.0f));
        // Room for 77 digits plus one separator glyph for every three digits: (77 - 1) / 3 = 25
        // separators, giving 77 * digit + 25 * glyph.
        return PRIME_DIGITS * digit + (PRIME_DIGITS - 1) / 3 * glyph;
    }

    /**
     * One triangle of the backdrop: three screen-space vertices, their centroid, a shade offset in
     * [-0.45, 0.45) and a highlight factor in [0.9, 1.2).
     */
    private static final class Shard {
        final float[] vertexX = new float[3];
        final float[] vertexY = new float[3];
        float centroidX, centroidY, shade, highlight;
    }

    /**
     * Draws the cached triangles with a shared alpha; flip is forwarded to the shard drawer on
     * both paths.
     */
    private static void renderShards(class_332 graphics, float baseY, float alpha, boolean flip) {
        // Skips all work when nearly transparent, including any rebuild of the cache.
        if (alpha <= 0.01f) return;
        int sw = graphics.method_51421();
        int sh = graphics.method_51443();
        int baseRow = Math.round(baseY);
        // The layout depends only on width and the rounded base row, but height is also compared,
        // so any window resize rebuilds it.
        if (shards == null || lastScreenWidth != sw || lastScreenHeight != sh || lastBaseY != baseRow) {
            shards = buildShards(sw, baseRow);
            lastScreenWidth = sw;
            lastScreenHeight = sh;
            lastBaseY = baseRow;
        }
        // Chooses per frame between the mirror path, which receives each shard's normalised screen
        // position, and a flat-colour path.
        boolean mirror = WhiteSpaceMirror.capture();
        Matrix3x2fStack pose = graphics.method_51448();
        for (Shard shard : shards) {
            pose.pushMatrix();
            // JOML's column order makes this affine map send local (64, 0) to v1 and (0, 64) to
            // v2, relative to v0, so a shape drawn in a 64-unit square lands exactly on the
            // triangle.
            pose.mul(new Matrix3x2f(
                (shard.vertexX[1] - shard.vertexX[0]) / 64.0f, (shard.vertexY[1] - shard.vertexY[0]) / 64.0f,
                (shard.vertexX[2] - shard.vertexX[0]) / 64.0f, (shard.vertexY[2] - shard.vertexY[0]) / 64.0f,
                shard.vertexX[0], shard.vertexY[0]
            ));
            if (mirror) {
                // The centroid is divided by screen size, so the mirror path receives positions in
                // 0..1.
                SaoUi.mirrorShard(graphics, shard.centroidX / sw, shard.centroidY / sh, shard.shade, shard.highlight, alpha, flip);
            } else {
                // The flat path takes flip as an int, 1 when set and 0 otherwise.
                SaoUi.shard(graphics, 0xF2F8FF, alpha, flip ? 1 : 0);
            }
            pose.popMatrix();
        }
    }

    /**
     * Builds two mirrored fans of jittered triangles hugging the left and right screen edges
     * around baseY. With width 500 the band is clamp(100, 70, 150) = 100 and each cell 100 / 5 =
     * 20 px. Each side has a 7-column by 13-row vertex grid, giving 6 by 12 quads and two
     * triangles per quad before culling.
     */
    private static Shard[] buildShards(int width, int baseY) {
        final int half = 6;
        float band = class_3532.method_15363(width * 0.20f, 70f, 150f);
        float cell = band / (half - 1);
        List<Shard> out = new ArrayList<>();
        for (int side = 0; side < 2; side++) {
            float[][] vx = new float[half + 1][2 * half + 1];
            float[][] vy = new float[half + 1][2 * half + 1];
            for (int j = 0; j <= half; j++)
                for (int i = 0; i <= 2 * half; i++) {
                    // Column 0 gets no horizontal jitter so the fan stays flush with the screen
                    // edge; other columns move by up to ±0.35 cell.
                    float off = j == 0 ? 0f : (hashNoise(j, i, 1 + side * 40) - 0.5f) * 0.7f * cell;
                    float hx = j * cell + off;
                    // The right side uses the same offsets measured from the right edge, producing
                    // a mirror image.
                    vx[j][i] = side == 0 ? hx : width - hx;
                    // Rows span baseY - 6 cells to baseY + 6 cells, each point also jittered
                    // vertically by up to ±0.35 cell.
                    vy[j][i] = baseY + (i - half) * cell + (hashNoise(j, i, 2 + side * 40) - 0.5f) * 0.7f * cell;
                }
            for (int j = 0; j < half; j++)
                for (int i = 0; i < 2 * half; i++) {
                    int[][] quad = {{j, i}, {j + 1, i}, {j + 1, i + 1}, {j, i + 1}};
                    // A hash picks which diagonal splits each quad, so the triangle pattern varies
                    // but is the same on every rebuild.
                    boolean split = hashNoise(j, i, 3 + side * 40) < 0.5f;
                    int[][][] tris = split
                        ? new int[][][]{{quad[0], quad[1], quad[2]}, {quad[0], quad[2], quad[3]}}
                        : new int[][][]{{quad[0], quad[1], quad[3]}, {quad[1], quad[2], quad[3]}};
                    for (int t = 0; t < 2; t++) {
                        Shard shard = new Shard();
                        for (int v = 0; v < 3; v++) {
                            // On the right side the order (3 - v) % 3 maps 0, 1, 2 to 0, 2, 1,
                            // swapping two vertices so winding stays consistent after mirroring.
                            int[] ij = tris[t][side == 0 ? v : (3 - v) % 3];
                            shard.vertexX[v] = vx[ij[0]][ij[1]];
                            shard.vertexY[v] = vy[ij[0]][ij[1]];
                        }
                        shard.centroidX = (shard.vertexX[0] + shard.vertexX[1] + shard.vertexX[2]) / 3f;
                        shard.centroidY = (shard.vertexY[0] + shard.vertexY[1] + shard.vertexY[2]) / 3f;
                        // fx is the distance from the shard's own screen edge, which lets both
                        // sides share one outline test.
                        float fx = side == 0 ? shard.centroidX : width - shard.centroidX;
                        float fy = shard.centroidY - baseY;
                        // Adding π/2 shifts the half-plane facing inward to 0..π. Each π/9 bucket
                        // covers 20°, so nine buckets cover it, and a centroid straight above the
                        // anchor lands in bucket 0.
                        double angle = Math.atan2(fy, fx) + Math.PI / 2;
                        int bucket = (int) Math.floor(angle / (Math.PI / 9));
                        // Each bucket gets its own radius between 0.35 and 1.0 of the band, giving
                        // a jagged radial outline. Triangles whose centroid lies beyond it are
                        // dropped.
                        float limit = band * (0.35f + 0.65f * hashNoise(bucket, side, 30));
                        if (fx * fx + fy * fy > limit * limit) continue;
                        // Triangles lying wholly above the top of the screen are dropped, since
                        // none of their vertices could be visible.
                        if (Math.max(shard.vertexY[0], Math.max(shard.vertexY[1], shard.vertexY[2])) < 0f) continue;
                        shard.shade = (hashNoise(j, i, 10 + t + side * 40) - 0.5f) * 0.9f;
                        shard.highlight = 0.9f + 0.3f * hashNoise(j, i, 12 + t + side * 40);
                        out.add(shard);
                    }
                }
        }
        return out.toArray(new Shard[0]);
    }

    /**
     * Deterministic integer hash of a grid position and seed. int overflow wraps as part of the
     * mixing, and the low 24 bits are scaled into [0, 1). Seeds are offset by side * 40, so the
     * two sides never share a random stream.
     */
    private static float hashNoise(int j, int i, int seed) {
        int h = j * 374761393 + i * 668265263 + seed * 1274126177;
        h = (h ^ (h >>> 13)) * 1274126177;
        return ((h ^ (h >>> 16)) & 0xFFFFFF) / 16777216f;
    }

    /**
     * Draws a bar whose visible slice is its full width: start 0, length equal to the rounded
     * width.
     */
    private static void drawBar(class_332 graphics, int mode, int kind, float ax, float ay, float bx, float by, float angle, float stamp, int r, int g, int b) {
        drawBarSegment(graphics, mode, kind, ax, ay, bx, by, 0, Math.max(1, Math.round(bx)), angle, stamp, r, g, b);
    }

    /**
     * Draws a horizontal slice of a bar. Despite its name, sy is the slice length, not an end. The
     * bar is laid out on an integer band of rounded size, and the pose is scaled so that band
     * covers exactly bx by by on screen.
     */
    private static void drawBarSegment(class_332 graphics, int mode, int kind, float ax, float ay, float bx, float by, int sx, int sy, float angle, float stamp, int r, int g, int b) {
        int bandWidth = Math.max(1, Math.round(bx)), bandHeight = Math.max(1, Math.round(by));
        // The start is clamped into the band and the length cut to what remains after it. A slice
        // with no positive length draws nothing.
        int sax = class_3532.method_15340(sx, 0, bandWidth);
        int sbx = Math.min(sy, bandWidth - sax);
        if (sbx <= 0) return;
        // angle and stamp are clamped to 0..1 and quantised to 12 bits (0..4095). They travel as
        // multiples of the band size in the u and v origin of the quad.
        int angleQ = Math.round(class_3532.method_15363(angle, 0.0f, 1.0f) * 4095.0f);
        int stampQ = Math.round(class_3532.method_15363(stamp, 0.0f, 1.0f) * 4095.0f);
        // The alpha byte carries 0x80 | flags | style rather than opacity, and r, g and b are
        // clamped bytes used as data by callers. Example: STYLE_RING with flag 0x10 gives alpha
        // 0x91.
        int argb = (0x80 | kind | mode) << 24
            | class_3532.method_15340(r, 0, 255) << 16
            | class_3532.method_15340(g, 0, 255) << 8
            | class_3532.method_15340(b, 0, 255);
        Matrix3x2fStack pose = graphics.method_51448();
        pose.pushMatrix();
        pose.translate(ax, ay);
        // Maps the integer band back to float size. Example: bx 200.4 gives bandWidth 200 and an x
        // scale of 1.002.
        pose.scale(bx / bandWidth, by / bandHeight);
        // Draws the sbx-wide slice at band column sax, with the packed u and v origin and the
        // packed colour.
        graphics.method_25293(shardPipeline, shardTexture, sax, 0, (float) angleQ * bandWidth + sax, (float) stampQ * bandHeight, sbx, bandHeight, sbx, bandHeight, bandWidth, bandHeight, argb);
        pose.popMatrix();
    }

    /**
     * Converts a screen-space clip window [minX, maxX] into a band start and length, and adds flag
     * 0x40. Example: ax 100, w 200, minX 150, maxX 180 gives start 50 and length 30. A window that
     * misses the bar gives a length of zero or less, so nothing is drawn.
     */
    private static void drawClippedBar(class_332 graphics, int mode, int kind, float ax, float ay, float w, float h, float minX, float maxX, float angle, float stamp, int r, int g, int b) {
        float scale = Math.max(1, Math.round(w)) / w;
        int sx = Math.round((Math.max(minX, ax) - ax) * scale);
        int sy = Math.round((Math.min(maxX, ax + w) - ax) * scale);
        drawBarSegment(graphics, mode, kind | 0x40, ax, ay, w, h, sx, sy - sx, angle, stamp, r, g, b);
    }

    /**
     * Intro effect that cuts the health row into vertical slices which drop, drift outward and
     * spin away over time. age is milliseconds since the intro started. Slices nearer the edges
     * start later, and each slice stops drawing once its local progress reaches 1.
     */
    private static void renderSlashes(class_332 graphics, BossAnimState anim, float rowX, float rowW, float rowY, float barY, float[] segmentX, long age) {
        // The effect spans the row plus BORDER_PADDING on each side, matching the core bar's
        // overhang.
        float minX = rowX - BORDER_PADDING, maxX = rowX + rowW + BORDER_PADDING;
        float cx = rowX + rowW / 2f, half = rowW / 2f + BORDER_PADDING, midY = rowY + 8f;
        // The core bar's angle value fades from 1 to 0 over the first 180 ms.
        float main = class_3532.method_15363(1f - age / 180f, 0f, 1f);
        Matrix3x2fStack pose = graphics.method_51448();
        float x = minX;
        // Walks slices left to right. Each width is 10 + floor(cut * 16), so 10 to 25 px.
        for (int seg = 0; x < maxX - 0.5f; seg++) {
            float cut = hashJitter(seg, 1), lift = hashJitter(seg, 2);
            float end = Math.min(maxX, x + 10f + (float) Math.floor(cut * 16f));
            // A remainder shorter than BORDER_PADDING is merged into the current slice so no thin
            // sliver is left at the right end.
            if (maxX - end < BORDER_PADDING) end = maxX;
            float center = (x + end) / 2f;
            float lean = (center - cx) / half;
            // age is converted to seconds. A slice at the very edge (|lean| = 1) starts 0.28 s
            // late, and lift adds up to 0.06 s more.
            float reveal = Math.max(0f, age / 1000f - Math.abs(lean) * 0.28f - lift * 0.06f);
            float local = class_3532.method_15363(reveal / 0.55f, 0f, 1f);
            // Once a slice's reveal passes 0.55 s it is skipped, so finished slices leave gaps.
            if (local >= 1f) { x = end; continue; }
            float side = lean < 0f ? -1f : 1f;
            // The drop accelerates quadratically: at reveal 0.5 it is 3 + 65 = 68 px.
            float drop = 6f * reveal + 260f * reveal * reveal;
            float gapX = side * (8f + 14f * lift) * reveal;
            float spin = ((cut - 0.5f) * 2.2f + side * 0.6f) * reveal;
            int alpha = Math.round(local * 255f);
            // The translate, rotate, translate sequence spins the slice about its own centre, then
            // offsets it by the gap and drop.
            pose.pushMatrix();
            pose.translate(center + gapX, midY + drop);
            pose.rotate(spin);
            pose.translate(-center, -midY);
            drawClippedBar(graphics, STYLE_CORE, 0x00, minX, rowY, rowW + 12f, 16f, x, end, main * 0.8f, 0f, 15, alpha, 0);
            // Only segments that overlap the slice horizontally are drawn inside it, each carrying
            // its spring value and trail level.
            for (int i = 0; i < 3; i++)
                if (Math.min(end, segmentX[i + 1]) > Math.max(x, segmentX[i]))
                    drawClippedBar(graphics, STYLE_RING, 0x20, segmentX[i], barY, segmentX[i + 1] - segmentX[i], 12f, x, end, anim.springs[i].value, anim.levels[i], 15, alpha, i | (i == 0 ? 8 : 0));
            pose.popMatrix();
            x = end;
        }
    }

    /**
     * Second integer hash for slice jitter; the top 24 bits of the mixed value become a float in
     * [0, 1).
     */
    private static float hashJitter(int seg, int salt) {
        int h = seg * -1640531535 + salt * -2048144777;
        h = (h ^ (h >>> 15)) * 739982445;
        return ((h ^ (h >>> 12)) >>> 8) / 16777216f;
    }

    /**
     * Cubic ease with zero slope at both ends. Example: 0.25 gives 0.15625 and 0.5 gives 0.5.
     */
    private static float smoothStep(float t) { return t * t * (3f - 2f * t); }

    /**
     * Draws one boss panel starting at y and returns its bottom. All per-boss state changes happen
     * here before the layout branch: damage trails, intro and phase flags, text transitions.
     * Because of that, the order of reads and writes on anim matters. origin marks the nearest
     * boss, the only one that drives shards and glow pulses.
     */
    private static float renderBossEntry(class_332 graphics, class_310 mc, BossMonster boss, long now, float partial, float y, boolean origin) {

        // A boss seen for the first time gets state whose start and fade clocks begin now,
        // starting both the appear ramp and the segment sweep.
        BossAnimState anim = bossAnimations.computeIfAbsent(boss.getEntityId(), id -> {
            BossAnimState fresh = new BossAnimState();
            fresh.startTime = now;
            fresh.fadeStart = now;
            return fresh;
        });

        // Passed as the time step to every spring and to the trail decay below.
        float dt = Animations.now();
        // Tiers are clamped to 1..4; 4 is the final tier and also the upper bound for the rank
        // array indices.
        int tier = class_3532.method_15340(boss.getTier(), 1, 4);
        float segmentBase = boss.getStepScale(tier);
        float segmentCap = boss.getPrevStep(tier);
        // Health position within the current step's range, clamped to 0..1. Example: base 100, cap
        // 300, health 250 gives 0.75. The divisor is at least 1, so an empty range never divides
        // by zero.
        float fillRatio = class_3532.method_15363((boss.getHealth() - segmentBase) / Math.max(segmentCap - segmentBase, 1.0f), 0.0f, 1.0f);

        // Detects damage as a fill drop within the same tier. The old fill is kept as a trail that
        // holds until the stamp time, and the pulse clock restarts. The lastProgress of -1 set at
        // creation skips the first frame, and tier 4 is excluded because the per-segment arrays
        // have only three slots.
        if (tier <= TIER_COUNT && anim.lastProgress >= 0.0f && anim.lastStep == tier && fillRatio < anim.lastProgress - 0.0001f) {
            anim.levels[tier - 1] = Math.max(anim.levels[tier - 1], anim.lastProgress);
            anim.stampTimes[tier - 1] = now + constant$20();
            anim.lastTick = now;
        }
        anim.lastProgress = fillRatio;
        anim.lastStep = tier;

        // The pulse is 1 at a detected hit and fades to 0 over 350 ms. A positive hurtTime can
        // raise it, since 10 hurt ticks give 1.0.
        float pulse = Math.max(0f, 1f - (now - anim.lastTick) / 350f);
        if (boss.hurtTime > 0) pulse = Math.max(pulse, boss.hurtTime / 10f);
        // Appear progress over 1600 ms since the state was created.
        float t = class_3532.method_15363((now - anim.startTime) / 1600f, 0f, 1f);

        long tick = boss.getWorld().method_75260();
        // Interpolated death ticks; any positive value marks the boss as dying for the rest of
        // this method.
        float flinch = boss.deathTicks > 0 ? boss.deathTicks + partial : 0.0f;
        // The panel starts fading 30 death ticks in and is gone 200 ticks later.
        float fadeOut = flinch > 30.0f ? class_3532.method_15363((flinch - 30.0f) / 200.0f, 0.0f, 1.0f) : 0.0f;
        int lastHit = boss.getLastHitTick();
        boolean flash = lastHit >= 0 || flinch > 0.0f;
        // While dying, hitFade climbs over 90 death ticks. Otherwise it measures the ticks since
        // the last hit over 30 ticks, and it stays 0 when no hit was recorded.
        float hitFade = flinch > 0.0f ? class_3532.method_15363(flinch / 90.0f, 0.0f, 1.0f)
            : (lastHit >= 0 ? class_3532.method_15363((tick - lastHit + partial) / 30.0f, 0.0f, 1.0f) : 0.0f);
        float fade = getFadeFactor(boss, partial);
        int rankIndex = boss.getRangedTarget();
        // While the window fade is below 0.5 the panel shows the previous tier, so a tier change
        // is not labelled immediately.
        int display = tier > 1 && fade < 0.5f ? tier - 1 : tier;

        // Panel opacity reaches full at 35% of the appear ramp (560 ms) and is scaled down by the
        // death fade.
        float span = (1.0f - fadeOut) * class_3532.method_15363(t / 0.35f, 0.0f, 1.0f);

        // An invisible panel still reserves 50 px, and the state updates above have already run.
        if (span <= 0.01f) return y + 50.0f;

        float flySpring = anim.dimSpring.step(1.0f, dt);
        float opacity = span * flySpring;

        // Both the real and the displayed tier must be final, so the featured layout waits for the
        // window fade too.
        boolean finalBoss = tier == TIER_COUNT + 1 && display == TIER_COUNT + 1;
        int phase = class_3532.method_15340(boss.getArmor(), 0, 64);
        // Entering the final tier resets its fill and wobble springs and replaces the number
        // animator. introPlayed is true only when this state has rendered before. Otherwise
        // introStart is moved back by a fixed amount, so a boss first seen already in its final
        // tier skips the intro.
        if (finalBoss && !anim.inPhase) {
            anim.introPlayed = anim.firstFrame;
            anim.introStart = anim.firstFrame ? now : now - constant$21();
            anim.auraSpring = new Animations.SmoothDrift(0.22f);
            anim.fillSpring.reset();
            anim.wobbleSpring.reset();
            anim.fillLevel = 0.0f;
            anim.lastPhase = phase;
        } else if (!finalBoss && anim.inPhase) {
            anim.fadeStart = now;
        }
        anim.inPhase = finalBoss;
        // Set after the check above, so it is false only on the state's very first frame.
        anim.firstFrame = true;
        // A rise in clamped armor while final starts the lash flash. It also keeps the current
        // fill as a trail held until pulseUntil.
        if (finalBoss && anim.lastPhase >= 0 && phase > anim.lastPhase) {
            anim.flashStart = now;
            anim.fillLevel = Math.max(anim.fillLevel, anim.fillSpring.value);
            anim.pulseUntil = now + constant$22();
        }
        anim.lastPhase = phase;
        long introT = now - anim.introStart;

        // A dying boss always reads zero; otherwise the value comes from armor and shield state.
        BigInteger health = flinch > 0.0f ? BigInteger.ZERO : healthAfterDamage(phase, boss.shieldFlag());
        // The readout shows zero until the intro reaches a fixed point, while the fill target uses
        // the same health.
        BigInteger displayed = introT >= constant$23() ? health : BigInteger.ZERO;

        // Fades the featured value in over 800 ms, starting at a fixed offset into the intro.
        float introReveal = smoothStep(class_3532.method_15363((introT - constant$24()) / 800.0f, 0.0f, 1.0f));
        // Lash strength is 1 at the flash and fades over 260 ms. Squaring it makes the shake fall
        // off quickly.
        float lashHold = finalBoss ? class_3532.method_15363(1.0f - (now - anim.flashStart) / 260.0f, 0.0f, 1.0f) : 0.0f;
        float flickerT = lashHold * lashHold;

        // Row width is 60% of the screen clamped to 260..520, eased and rounded. Example: a 640 px
        // screen targets 384.
        float rowW0 = Math.round(anim.flashSpring.step(class_3532.method_15363(graphics.method_51421() * 0.6f, 260.0f, 520.0f), dt));
        float rowX0 = Math.round((graphics.method_51421() - rowW0) / 2.0f);
        // Eases toward 1 while the hit pulse is above 0.5; it scales the sideways sway of normal
        // panels.
        float straddle = anim.slideSpring.step(pulse > 0.5f ? 1.0f : 0.0f, dt);
        String leftLabel = constant$25();
        float labelRowX = rowX0, labelRowW = rowW0;
        boolean split = false;
        // In the final tier the label row widens to fit the label, an 8 px gap and a full 77-digit
        // title. When that is too wide for the screen with 20 px spare, split is set and the row
        // is right-aligned 10 px from the edge.
        if (finalBoss) {
            float screenW = graphics.method_51421();
            float idealW = HudType.width(graphics, HudType.Face.LABEL, leftLabel, 1.0f, 0.6f) + 8.0f + measureTitleWidth(graphics);
            labelRowW = rowW0 + Math.round(anim.wobbleSpring.step(Math.max(0.0f, idealW - rowW0), dt));
            split = idealW + 20.0f > screenW;
            labelRowX = labelRowW + 20.0f > screenW ? screenW - 10.0f - labelRowW : Math.round((screenW - labelRowW) / 2.0f);
        }
        // Shards appear only behind the nearest boss and only when the featured row does not fit
        // the screen.
        if (split && origin) {
            // Shard alpha ramps in over 140 ms after a fixed intro offset and is dimmed by the hit
            // fade; flip holds until a later offset.
            renderShards(graphics, y + SLOT_HEIGHT,
                span * (class_3532.method_15363((introT - constant$26()) / 140.0f, 0.0f, 1.0f) * (flash ? 1.0f - hitFade : 1.0f)),
                introT < constant$27());
        }

        // Everything until the matching pop shares this offset: a whole-pixel jitter after a
        // final-tier flash, or a sub-pixel sway otherwise.
        Matrix3x2fStack pose = graphics.method_51448();
        pose.pushMatrix();
        if (finalBoss) {
            pose.translate(Math.round(flickerT * 2.6f * (float) Math.sin(now * 0.13)), Math.round(flickerT * 1.1f * (float) Math.cos(now * 0.19)));
        } else {
            pose.translate(straddle * (float) Math.sin(now * 0.09) * 1.4f, 0.0f);
        }
        // A displayed-tier change on the nearest panel restarts the glow pulse; the initial
        // lastIndex of 0 keeps the first frame from counting as a change.
        if (anim.lastIndex != 0 && anim.lastIndex != display && origin) anim.lastIndexChange = now;
        anim.lastIndex = display;
        // The glow pulse receives the seconds elapsed since the last displayed-tier change.
        if (origin) GlowRenderer.addPulse((now - anim.lastIndexChange) / 1000.0f, 0.20f, 1.0f, 0.90f);

        float rowY = y + SLOT_HEIGHT;
        // Segment borders follow SPLIT_WEIGHTS from the unsmoothed row start; borders[3] equals
        // rowX0 + rowW0.
        float[] borders = new float[4];
        borders[0] = rowX0;
        for (int i = 0; i < 3; i++) {
            borders[i + 1] = borders[i] + rowW0 * SPLIT_WEIGHTS[i];
        }

        float topY = rowY + 2.0f;
        float afterRowY;
        if (finalBoss) {
            afterRowY = drawFeaturedEntry(graphics, boss, anim, rowX0, rowW0, labelRowX, labelRowW, y, now, partial, tick, dt, span, opacity, flySpring, t, leftLabel, displayed, health, introT, introReveal, flickerT, flash, hitFade, flinch, rankIndex, origin, rowY, topY, borders);
            // The boss icon appears in the final layout only during a replayed intro and fades out
            // over its first 400 ms.
            if (anim.introPlayed && introT < constant$28()) {
                renderBossIcon(graphics, mc, boss, anim, rowX0, rowY, span * class_3532.method_15363(1.0f - introT / 400.0f, 0.0f, 1.0f), dt, now);
            }
        } else {
            afterRowY = drawNormalEntry(graphics, mc, boss, anim, rowX0, rowW0, y, now, partial, tick, dt, span, opacity, flySpring, t, leftLabel, tier, display, fillRatio, pulse, flash, hitFade, flinch, rankIndex, origin, rowY, topY, borders);
        }

        // A nonzero ranged target adds a mark below the panel, and the returned bottom replaces
        // the entry's bottom.
        if (rankIndex != 0) {
            afterRowY = BossRender.drawRangedMark(graphics, boss, rankIndex, rowX0, rowW0, afterRowY, opacity, partial);
        }
        pose.popMatrix();
        return afterRowY;
    }

    /**
     * Normal layout: the label and remaining health count, a core bar, three segment bars with
     * damage trails, the boss icon and a sub-row panel. That panel crossfades between attack phase
     * and rank text. Springs advanced here persist in anim, so each must be stepped once per
     * frame. Returns the bottom of the sub-row.
     */
    @SuppressWarnings("unused")
    private static float drawNormalEntry(class_332 graphics, class_310 mc, BossMonster boss, BossAnimState anim, float rowX, float rowW, float y, long now, float partial, long tick, float dt, float span, float opacity, float flySpring, float appear, String leftLabel, int tier, int displayTier, float fillRatio, float pulse, boolean flash, float hitFade, float flinch, int rankIndex, boolean origin, float rowY, float topY, float[] borders) {
        Matrix3x2fStack pose = graphics.method_51448();
        pose.pushMatrix();
        // The label and count slide in from 6 px above as the dim spring approaches 1.
        pose.translate(0.0f, (1.0f - flySpring) * -6.0f);
        BossRender.drawLabel(graphics, HudType.Face.LABEL, leftLabel, rowX + 2.0f, y + 11.0f, 0.0f, 1.05f, 1.6f, 0xFFFAF0, opacity * class_3532.method_15363(appear / 0.5f, 0.0f, 1.0f));
        // Segments above the current tier count in full and the current one counts by its fill
        // ratio; segments below count nothing, and a dying boss's current segment counts zero.
        // Example: caps 100, 50, 50, tier 2, fill 0.4 gives 50 + 20 = 70.
        long curHp = 0, maxHp = 0;
        for (int i = 1; i <= TIER_COUNT; i++) {
            long cap = boss.getSlotCount(i);
            maxHp += cap;
            if (i > tier) curHp += cap;
            else if (i == tier && !(flinch > 0.0f)) curHp += (long) Math.round(fillRatio * cap);
        }
        // The count colour blends from gold toward off-white as the pulse rises from 0.4 to 1.
        int color2 = pulse > 0.40f
            ? class_9848.method_61319((pulse - 0.40f) / 0.60f, 0xF0C860, 0xFFFAF0)
            : 0xF0C860;
        anim.hueSpring.drawCount(graphics, HudType.Face.DISPLAY, curHp, rowX + rowW, y + 12.5f, 1.0f, color2, opacity, 0xFF0B0C10, 1.0f);
        pose.popMatrix();

        // Sweep progress over 1600 ms since the last fade restart, fed to the core bar and the
        // per-segment sweep.
        float visState = class_3532.method_15363((now - anim.fadeStart) / 1600f, 0f, 1f);
        // Core bar overhangs the row 6 px each side. The pulse goes in the angle slot and the
        // sweep as a 0..15 nibble in red.
        drawBar(graphics, STYLE_CORE, 0x00, rowX - 6.0f, rowY, rowW + 12.0f, 16.0f, pulse * 0.70f, 0f,
            toNibble(visState * 1.40f), 0, 0);
        for (int i = 0; i < TIER_COUNT; i++) {
            int segment = i + 1;
            // Segments numbered below the current tier are locked (empty); those above stay full.
            // Every segment locks while dying.
            boolean isActive = segment == tier && flinch <= 0.0f;
            boolean isLocked = !(segment >= tier && !(flinch > 0.0f));

            float targetFill = isLocked ? 0.0f : (isActive ? fillRatio : 1.0f);

            // While a hit is tracked the active target is capped at 1 - hitFade.
            if (flash && isActive) {
                targetFill = Math.min(targetFill, 1.0f - hitFade);
            }
            float visible = anim.springs[i].step(targetFill, dt);
            // After its hold time the trail sinks by 0.35 per dt, but never below the visible
            // fill; inactive segments keep no trail at all.
            if (now > anim.stampTimes[i]) anim.levels[i] = Math.max(visible, anim.levels[i] - 0.35f * dt);
            anim.levels[i] = Math.max(anim.levels[i], visible);
            if (!isActive) anim.levels[i] = visible;
            // The blue channel carries the segment index, with bit 8 marking the first segment.
            // Flag bits carry the active and locked states.
            int kind = i | (i == 0 ? 8 : 0);
            int kindExtra = (isActive ? 0x10 : 0) | (isLocked ? 0x20 : 0);
            // Segments start their sweep staggered by 0.18 each, so segment 2 lags segment 0 by
            // 0.36 of sweep progress.
            float sweep = class_3532.method_15363(visState * 2.0f - i * 0.18f, 0f, 1f);
            int hitArgb = isActive && flash ? Math.round(class_3532.method_15363(hitFade * 1.4f, 0f, 1f) * 255f) : 0;
            // Red packs the pulse into the high nibble (active segment only) and the sweep into
            // the low nibble; green carries the hit strength.
            drawBar(graphics, STYLE_RING, kindExtra, borders[i], topY, borders[i + 1] - borders[i],
                12.0f, visible, anim.levels[i],
                Math.round((isActive ? pulse : 0f) * 15.0f) << 4 | toNibble(sweep), hitArgb, kind);

            // A glow tick marks the fill edge only while the active segment is partly filled.
            // Segments after the first lose 2 px at their left border before the edge is placed.
            if (isActive && visible > 0.004f && visible < 0.999f) {
                float segWidth = borders[i + 1] - borders[i] - (i == 0 ? 0.0f : 2.0f);
                float startX = borders[i] + (i == 0 ? 0.0f : 2.0f) + segWidth * visible;
                GlowRenderer.drawRect(graphics, startX - 2.0f, topY + 2.0f, 2.0f, 8.0f, 0xFFE3A0, 0.5f * span);
            }
        }

        renderBossIcon(graphics, mc, boss, anim, rowX, rowY, span * class_3532.method_15363(appear * 1.6f, 0.0f, 1.0f), dt, now);

        // The sub-row sits 2 px below the 16 px bar row.
        float subRowY = rowY + 16.0f + 2.0f;
        AttackPhase phase = boss.getPhase();
        // Attack text replaces rank text only with no ranged target, a non-silent phase, free
        // movement and no death in progress.
        boolean activePhase = rankIndex == 0 && phase != null && !phase.isSilent()
            && boss.canMoveFreely() && flinch <= 0.0f;
        float animP = anim.pulseSpring.step(activePhase ? 1.0f : 0.0f, dt);
        String targetText = activePhase ? describeAttack(boss, phase).toUpperCase(Locale.ROOT) : constant$29();
        // Fallback order: death text, then hit text using the real tier, then rank name and suffix
        // for the displayed tier.
        String newText = activePhase ? targetText
            : (flinch > 0.0f ? constant$30()
            : (flash ? RANK_NAMES[tier - 1] + constant$31()
            : RANK_NAMES[displayTier - 1] + constant$32() + RANK_SUFFIXES[displayTier - 1]));

        // Records the outgoing text and the change time so both strings can be drawn during the
        // 220 ms transition.
        if (!newText.equals(anim.currentText)) {
            anim.previousText = anim.currentText;
            anim.currentText = newText;
            anim.textChangedAt = now;
        }

        float transitionT = class_3532.method_15363((now - anim.textChangedAt) / 220.0f, 0.0f, 1.0f);
        transitionT = transitionT * transitionT * (3.0f - 2.0f * transitionT);

        float textWidth = HudType.width(graphics, HudType.Face.LABEL, newText, 0.8f, 0.9f);
        float labelPad = activePhase ? 0.0f : 12.0f;
        // Panel width is the text plus 12 px margin, plus 12 px for the rank icon when no phase is
        // shown.
        float targetW = Math.round(textWidth + 12.0f + labelPad);
        float panelW = anim.fadeSpring.step(targetW, dt);

        // A phase panel is centred in the row; otherwise it aligns to the displayed tier's segment
        // border, with tier 4 using the last. Either way it is clamped to stay inside the row.
        float targetX = class_3532.method_15363(activePhase ? rowX + (rowW - targetW) / 2.0f : borders[Math.min(displayTier, 3) - 1],
            rowX, rowX + rowW - targetW);
        float panelX = anim.shakeSpring.step(targetX, dt);
        float hitTint = anim.tintSpring.step(flash && flinch <= 0.0f ? 1.0f : 0.0f, dt);

        float boxX = Math.round(panelX);
        float boxW = Math.round(panelW);
        BossRender.drawPanel(graphics, boxX, subRowY, boxW, 11.0f, 0, 0, 0.0f, 1.0f, opacity);
        BossRender.drawGradientBox(graphics, boxX, subRowY, boxW, 11.0f,
            class_9848.method_61319(hitTint, 0xF0C860, 0xFFFAF0), class_9848.method_61319(hitTint, 0x8A6024, 0xFFE3A0), opacity);

        if (hitTint > 0.01f) {
            GlowRenderer.drawRect(graphics, boxX, subRowY, boxW, 11.0f, 0xFFFAF0, 0.35f * hitTint * opacity);
        }

        int labelHex = activePhase ? 0xF0C860 : 0xFFFAF0;

        // The outgoing text rises 2 px and fades while the new text drops into place from 2 px
        // below.
        if (transitionT < 1.0f && !anim.previousText.isEmpty()) {
            BossRender.drawLabel(graphics, HudType.Face.LABEL, anim.previousText, boxX + 6.0f,
                subRowY + 8.4f - transitionT * 2.0f,
                0.0f, 0.8f, 0.9f, 0xFFFAF0, opacity * (1.0f - transitionT));
        }

        BossRender.drawLabel(graphics, HudType.Face.LABEL, newText, boxX + 6.0f,
            subRowY + 8.4f + (1.0f - transitionT) * 2.0f,
            0.0f, 0.8f, 0.9f, labelHex, opacity * transitionT);

        // A progress line under the text shrinks from full width to zero over the phase duration,
        // counted from the phase start tick.
        if (activePhase && animP > 0.01f) {
            float decay = class_3532.method_15363((tick - boss.getPhaseStartTick() + partial) / phase.duration, 0.0f, 1.0f);
            HudType.box(graphics, boxX + 2.0f, subRowY + 9.0f, (boxW - 4.0f) * (1.0f - decay), 1.0f, BossRender.withAlpha(0xFFE3A0, opacity * animP));
        } else {
            // Without a phase, a small rank badge is drawn at the panel's right end; blue carries
            // the displayed tier index 0..3.
            drawBar(graphics, STYLE_BAR, 0x00, boxX + boxW - labelPad - 1.0f, subRowY + 0.5f, 10.0f, 10.0f, 0f, 0f, 0, hitTint > 0.5f ? 255 : 0, Math.min(displayTier, 4) - 1);
        }

        // Sub-row is 11 px tall plus 3 px spacing.
        return subRowY + 14.0f;
    }

    /**
     * Draws the boss icon left of the row. Its glow eases to 1 when the boss can move freely and
     * is either marked or attacked by the local player. The flare turns slowly with wall-clock
     * time.
     */
    private static void renderBossIcon(class_332 graphics, class_310 mc, BossMonster boss, BossAnimState anim, float rowX, float rowY, float opacity, float dt, long now) {
        boolean owner = mc.field_1724 != null && boss.canMoveFreely() && (MarkerOverlay.isActive(boss.getEntityId()) || boss.getAttackerId() == mc.field_1724.method_5628());
        float glow = anim.glowSpring.step(owner ? 1.0f : 0.0f, dt);
        // Icon centre sits 13 px left of the row, vertically centred on the 16 px bar.
        float cx = rowX - 6.0f - 7.0f, cy = rowY + 8.0f;
        BossRender.drawFlare(graphics, cx, cy - 3.0f, 36.0f, 0.42f + 0.33f * glow, 0.2f + now / 24000.0f, 3, opacity);

        GlowRenderer.drawHalo(graphics, cx, cy, 2.5f, (0.8f + 0.19999999f * glow) * opacity);
    }

    /**
     * Featured final-tier layout: slash intro, a fill panel scaled by health over 2^255 - 1 with a
     * trailing level, the label and large number readout, and a subtitle with phase progress.
     * Returns a fixed bottom 46 px below y.
     */
    @SuppressWarnings("unused")
    private static float drawFeaturedEntry(class_332 graphics, BossMonster boss, BossAnimState anim, float rowX, float rowW, float labelRowX, float labelRowW, float y, long now, float partial, long tick, float dt, float span, float opacity, float flySpring, float appear, String leftLabel, BigInteger displayed, BigInteger health, long introT, float introReveal, float flickerT, boolean flash, float hitFade, float flinch, int rankIndex, boolean origin, float rowY, float topY, float[] borders) {
        Matrix3x2fStack pose = graphics.method_51448();
        // The fill panel extends 4 px past the label row on each side.
        float panX = labelRowX - 4.0f, panW = labelRowW + 8.0f;

        // Slashes play only when the intro was not skipped on entry, and only until a fixed intro
        // time.
        if (anim.introPlayed && introT < constant$33()) {
            renderSlashes(graphics, anim, rowX, rowW, rowY, topY, borders, introT);
        }

        // Fill is health over 2^255 - 1, so armor 0 gives 1.0 and each armor point lowers it by
        // SUBGROUP_ORDER over the modulus. It stays 0 until a fixed intro time.
        float fillTarget = introT < constant$34() ? 0.0f : (float) (health.doubleValue() / PRIME_MODULUS.doubleValue());
        float fillShown = anim.fillSpring.step(fillTarget, dt);
        // Same trail rule as the normal segments: hold until pulseUntil, then sink by 0.35 per dt,
        // never below the shown fill.
        if (now > anim.pulseUntil) anim.fillLevel = Math.max(fillShown, anim.fillLevel - 0.35f * dt);
        anim.fillLevel = Math.max(anim.fillLevel, fillShown);
        float barAlpha = introReveal * (flash ? 1.0f - hitFade : 1.0f);

        if (barAlpha > 0.001f) {
            // Fill style puts the bar alpha in the stamp slot and span, flicker and trail level
            // into the colour channels as bytes.
            drawBar(graphics, STYLE_FILL, 0x00, panX, y, panW, PANEL_HEIGHT, fillShown, barAlpha,
                Math.round(span * 255f), Math.round(flickerT * 255f), Math.round(anim.fillLevel * 255f));
        }

        float density = HudType.density(graphics);
        int shadow = 0xFF0B0C10;
        pose.pushMatrix();
        // Label and number slide in from 6 px above, rounded to whole pixels.
        pose.translate(0.0f, Math.round((1.0f - flySpring) * -6.0f));
        HudType.drawEdged(graphics, HudType.Face.LABEL, leftLabel, labelRowX, y + 15.0f,
            0.0f, 1.0f, 0.6f, HudType.Paint.flat(0xFFFFFAF0), opacity * class_3532.method_15363(appear / 0.5f, 0.0f, 1.0f), shadow, density);
        // The number stays hidden until introReveal passes 0.5 and is fully shown at 1.
        float valueOp = opacity * class_3532.method_15363(introReveal * 2.0f - 1.0f, 0.0f, 1.0f);
        if (valueOp > 0.01f) anim.auraSpring.drawNumber(graphics, HudType.Face.DISPLAY, displayed, labelRowX + labelRowW, y + 15.0f,
            1.0f, 0xFFE3A0, 0xFFFFFF, valueOp, shadow, density);
        pose.popMatrix();

        // Subtitle baseline sits 9 px below the 32 px panel.
        float subNameY = y + 32.0f + 9.0f;
        AttackPhase phase = boss.getPhase();
        boolean activePhase = rankIndex == 0 && phase != null && !phase.isSilent()
            && boss.canMoveFreely() && flinch <= 0.0f;
        float animP = anim.pulseSpring.step(activePhase ? 1.0f : 0.0f, dt);
        String targetText = activePhase ? describeAttack(boss, phase).toUpperCase(Locale.ROOT) : constant$35();
        // Non-phase text falls back to death text, then hit text, then a label built with the
        // final-tier suffix.
        String newText = activePhase ? targetText
            : (flinch > 0.0f ? constant$36() : (flash ? constant$37() : constant$38() + RANK_SUFFIXES[TIER_COUNT]));
        int nameColor = activePhase ? 0xF0C860 : (flash ? 0xFFFAF0 : 0xC6CCD6);
        // Kept at least 6 px from the screen edge when the label row is right-aligned.
        float nameX = Math.max(labelRowX, 6.0f);

        HudType.drawEdged(graphics, HudType.Face.LABEL, newText, nameX, subNameY, 0.0f, 1.0f,
            0.6f, HudType.Paint.flat(0xFF000000 | nameColor), opacity, shadow, density);

        if (activePhase && animP > 0.01f) {
            float decay = class_3532.method_15363((tick - boss.getPhaseStartTick() + partial) / phase.duration, 0.0f, 1.0f);
            // The progress line matches the subtitle's width and shrinks over the phase duration.
            int barW = Math.round(HudType.width(graphics, HudType.Face.LABEL, newText, 1.0f, 0.6f) * (1.0f - decay));
            HudType.box(graphics, nameX, subNameY + 2.0f, barW, 1.0f, BossRender.withAlpha(0xFFE3A0, opacity * animP));
        }

        return y + 32.0f + 14.0f;
    }

    /**
     * Maps 0..1 to a 4-bit value. Example: 0.5 gives round(7.5) = 8; out-of-range input clamps to
     * 0 or 15.
     */
    private static int toNibble(float value) {
        return class_3532.method_15340(Math.round(class_3532.method_15363(value, 0.0f, 1.0f) * MAX_SHADE), 0, (int) MAX_SHADE);
    }

    /**
     * Returns 1 for tier 1 or when no window tick is set. Otherwise it ramps 0 to 1 from 20 to 70
     * ticks after the window tick; 45 ticks after gives 0.5.
     */
    private static float getFadeFactor(BossMonster boss, float partial) {
        if (boss.getTier() < 2) return 1.0f;
        int n = boss.getWindowTick();
        if (n <= 0) return 1.0f;
        long tick = boss.getWorld().method_75260();
        return class_3532.method_15363((tick - n + partial - 20.0f) / 50.0f, 0.0f, 1.0f);
    }

    /** Bootstrap that decodes an encoded constant for the requesting class. */
    private static Object decodeConstant(MethodHandles.Lookup lookup, String name, Class<?> type, String encoded) {
        // The key is seeded from the requesting class name and constant name. Each char is XORed
        // with bits of a linear congruential sequence, so the result depends on both the lookup
        // class and the name.
        int key = lookup.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0xe03a4535;
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            key = key * 1103515245 + 12345;
            chars[i] ^= key >>> 16;
        }
        // A long is assembled from the first four decoded chars as 16-bit pieces, high first; an
        // int from the first two.
        if (type == long.class) {
            return (long) chars[0] << 48 | (long) chars[1] << 32 | (long) chars[2] << 16 | chars[3];
        }
        if (type == int.class) {
            return chars[0] << 16 | chars[1];
        }
        // Any other type is returned as an interned string.
        return new String(chars).intern();
    }

    /**
     * Resolves cell 0 on first call. A failed resolution is cached too, so every later call
     * rethrows the same error rather than retrying. The same pattern repeats in every constant
     * method below.
     */
    private static String constant$0() {
        Linkage$ linked = Linkage$.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage$.keep(0,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(0, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Looks up decodeConstant by name and signature and caches the handle in cell 1. Reflective
     * failures become the matching LinkageError. Constant cells therefore skip index 1.
     */
    private static MethodHandle handle$0() {
        Linkage$ linked = Linkage$.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage$.keep(1, MethodHandles.lookup().findStatic(BossHud.class, "decodeConstant", type$0()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage$.keep(1, null, Linkage$.failure(error));
            } catch (LinkageError error) {
                linked = Linkage$.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Signature matching decodeConstant: lookup, name, type and encoded text, returning Object.
     */
    private static MethodType type$0() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, Class.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Second part of the shard texture id, cached in cell 2.
     */
    private static String constant$1() {
        Linkage$ linked = Linkage$.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage$.keep(2,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class,
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(2, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Fragment shader id parts, cells 3 and 4.
     */
    private static String constant$2() {
        Linkage$ linked = Linkage$.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage$.keep(3,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(3, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant$3() {
        Linkage$ linked = Linkage$.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage$.keep(4,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class,
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(4, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Vertex shader id parts, cells 5 and 6.
     */
    private static String constant$4() {
        Linkage$ linked = Linkage$.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage$.keep(5,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(5, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant$5() {
        Linkage$ linked = Linkage$.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage$.keep(6,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class,
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(6, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Pipeline location id parts, cells 7 and 8.
     */
    private static String constant$6() {
        Linkage$ linked = Linkage$.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage$.keep(7,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(7, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant$7() {
        Linkage$ linked = Linkage$.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage$.keep(8,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class,
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(8, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * RANK_NAMES entries occupy cells 9 to 12.
     */
    private static String constant$8() {
        Linkage$ linked = Linkage$.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage$.keep(9,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(9, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant$9() {
        Linkage$ linked = Linkage$.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage$.keep(10,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(10, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant$10() {
        Linkage$ linked = Linkage$.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage$.keep(11,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class, ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(11, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant$11() {
        Linkage$ linked = Linkage$.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage$.keep(12,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class, ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(12, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * RANK_SUFFIXES entries occupy cells 13 to 16.
     */
    private static String constant$12() {
        Linkage$ linked = Linkage$.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage$.keep(13,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(13, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant$13() {
        Linkage$ linked = Linkage$.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage$.keep(14,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(14, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant$14() {
        Linkage$ linked = Linkage$.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage$.keep(15,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(15, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant$15() {
        Linkage$ linked = Linkage$.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage$.keep(16,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(16, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Divisor of PRIME_MODULUS that yields SUBGROUP_ORDER, cell 17; decoded as a long.
     */
    private static long constant$16() {
        Linkage$ linked = Linkage$.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage$.keep(17,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", long.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(17, null, error);
            }
        }
        return (long) linked.get();
    }

    /**
     * Separator between attack label and suffix in describeAttack, cell 18.
     */
    private static String constant$17() {
        Linkage$ linked = Linkage$.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage$.keep(18,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class, ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(18, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Sample digit used by measureTitleWidth, cell 19.
     */
    private static String constant$18() {
        Linkage$ linked = Linkage$.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage$.keep(19,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(19, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Separator glyph used by measureTitleWidth, cell 20.
     */
    private static String constant$19() {
        Linkage$ linked = Linkage$.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage$.keep(20,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(20, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Hold time added to now when a damage trail is stamped, cell 21.
     */
    private static long constant$20() {
        Linkage$ linked = Linkage$.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage$.keep(21,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", long.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(21, null, error);
            }
        }
        return (long) linked.get();
    }

    /**
     * Amount by which introStart is moved back when the intro is skipped, cell 22.
     */
    private static long constant$21() {
        Linkage$ linked = Linkage$.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage$.keep(22,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", long.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(22, null, error);
            }
        }
        return (long) linked.get();
    }

    /**
     * Trail hold after a final-tier armor rise, cell 23.
     */
    private static long constant$22() {
        Linkage$ linked = Linkage$.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage$.keep(23,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", long.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(23, null, error);
            }
        }
        return (long) linked.get();
    }

    /**
     * Intro time before the featured value shows non-zero, cell 24.
     */
    private static long constant$23() {
        Linkage$ linked = Linkage$.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage$.keep(24,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", long.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(24, null, error);
            }
        }
        return (long) linked.get();
    }

    /**
     * Delay before introReveal starts, cell 25.
     */
    private static long constant$24() {
        Linkage$ linked = Linkage$.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage$.keep(25,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", long.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(25, null, error);
            }
        }
        return (long) linked.get();
    }

    /**
     * Left label text for both layouts, cell 26.
     */
    private static String constant$25() {
        Linkage$ linked = Linkage$.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage$.keep(26,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(26, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Shard fade-in offset, cell 27.
     */
    private static long constant$26() {
        Linkage$ linked = Linkage$.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage$.keep(27,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", long.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(27, null, error);
            }
        }
        return (long) linked.get();
    }

    /**
     * Intro time until shard flip ends, cell 28.
     */
    private static long constant$27() {
        Linkage$ linked = Linkage$.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage$.keep(28,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", long.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(28, null, error);
            }
        }
        return (long) linked.get();
    }

    /**
     * Intro time limit for the final-tier boss icon, cell 29.
     */
    private static long constant$28() {
        Linkage$ linked = Linkage$.cells.get(29);
        if (linked == null) {
            try {
                linked = Linkage$.keep(29,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", long.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(29, null, error);
            }
        }
        return (long) linked.get();
    }

    /**
     * Cells 30 to 33 hold the normal layout's sub-row texts: the idle fallback, the death text,
     * the hit suffix and the rank separator.
     */
    private static String constant$29() {
        Linkage$ linked = Linkage$.cells.get(30);
        if (linked == null) {
            try {
                linked = Linkage$.keep(30,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(30, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant$30() {
        Linkage$ linked = Linkage$.cells.get(31);
        if (linked == null) {
            try {
                linked = Linkage$.keep(31,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(31, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant$31() {
        Linkage$ linked = Linkage$.cells.get(32);
        if (linked == null) {
            try {
                linked = Linkage$.keep(32,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(32, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant$32() {
        Linkage$ linked = Linkage$.cells.get(33);
        if (linked == null) {
            try {
                linked = Linkage$.keep(33,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class, ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(33, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Intro time limit for the slashes, cell 34.
     */
    private static long constant$33() {
        Linkage$ linked = Linkage$.cells.get(34);
        if (linked == null) {
            try {
                linked = Linkage$.keep(34,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", long.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(34, null, error);
            }
        }
        return (long) linked.get();
    }

    /**
     * Intro time before the featured fill target leaves 0, cell 35.
     */
    private static long constant$34() {
        Linkage$ linked = Linkage$.cells.get(35);
        if (linked == null) {
            try {
                linked = Linkage$.keep(35,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", long.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(35, null, error);
            }
        }
        return (long) linked.get();
    }

    /**
     * Cells 36 to 39 hold the featured subtitle texts: the idle fallback, the death text, the hit
     * text and the final rank prefix.
     */
    private static String constant$35() {
        Linkage$ linked = Linkage$.cells.get(36);
        if (linked == null) {
            try {
                linked = Linkage$.keep(36,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(36, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant$36() {
        Linkage$ linked = Linkage$.cells.get(37);
        if (linked == null) {
            try {
                linked = Linkage$.keep(37,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(37, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant$37() {
        Linkage$ linked = Linkage$.cells.get(38);
        if (linked == null) {
            try {
                linked = Linkage$.keep(38,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(38, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant$38() {
        Linkage$ linked = Linkage$.cells.get(39);
        if (linked == null) {
            try {
                linked = Linkage$.keep(39,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(39, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Per-boss animation state, created in renderBossEntry and removed by pruning. Springs carry
     * eased values between frames; the long fields are millisecond timestamps compared against the
     * frame's now.
     */
    private static final class BossAnimState {
        /**
         * One eased fill per segment, indexed by tier - 1.
         */
        final Animations.SmoothFloat[] springs = new Animations.SmoothFloat[TIER_COUNT];
        /**
         * Trailing fill level per segment, never below the matching spring's value.
         */
        final float[] levels = new float[TIER_COUNT];
        /**
         * Until this time the matching trail level holds instead of sinking.
         */
        final long[] stampTimes = new long[TIER_COUNT];
        final Animations.SmoothFloat shakeSpring = new Animations.SmoothFloat(0.16f);
        final Animations.SmoothFloat fadeSpring = new Animations.SmoothFloat(0.12f);
        final Animations.SmoothFloat slideSpring = new Animations.SmoothFloat(0.05f);
        final Animations.SmoothFloat pulseSpring = new Animations.SmoothFloat(0.08f);
        final Animations.SmoothFloat glowSpring = new Animations.SmoothFloat(0.08f);
        final Animations.SmoothFloat flashSpring = new Animations.SmoothFloat(0.12f);
        final Animations.SmoothFloat wobbleSpring = new Animations.SmoothFloat(0.12f);
        final Animations.SmoothFloat tintSpring = new Animations.SmoothFloat(0.10f);
        final Animations.SmoothFloat dimSpring = new Animations.SmoothFloat(0.08f);
        final Animations.SmoothDrift hueSpring = new Animations.SmoothDrift(0.07f);
        /**
         * Not final because entering the final tier replaces it with a fresh drift.
         */
        Animations.SmoothDrift auraSpring = new Animations.SmoothDrift(0.22f);
        final Animations.SmoothFloat fillSpring = new Animations.SmoothFloat(0.12f);
        float fillLevel;
        long pulseUntil;
        boolean inPhase;
        boolean introPlayed;
        long introStart;
        /**
         * Initial flash time decoded from cell 40; renderBossEntry compares it against now to
         * compute the lash strength.
         */
        long flashStart = constant$39();
        /**
         * -1 means no armor value has been seen yet.
         */
        int lastPhase = -1;
        long fadeStart;
        boolean firstFrame;
        String currentText = constant$40();
        String previousText = constant$41();
        long textChangedAt;
        long lastTick = constant$42();
        long startTime;
        /**
         * -1 disables damage detection until a real fill ratio is stored.
         */
        float lastProgress = -1.0f;
        int lastStep;
        /**
         * 0 means no displayed tier recorded; changes away from 0 do not trigger the glow pulse.
         */
        int lastIndex;
        long lastIndexChange = constant$43();

        BossAnimState() {
            for (int i = 0; i < TIER_COUNT; i++) {
                // Segment springs use a slower rate (0.05) than most other springs here.
                springs[i] = new Animations.SmoothFloat(0.05f);
            }
        }

        /** Bootstrap that decodes an encoded constant for the requesting class. */
        private static Object decodeConstant(MethodHandles.Lookup lookup, String name, Class<?> type, String encoded) {
            // Same scheme as the outer decoder but with a different mask. handle$1 binds to this
            // class, so the lookup class name also differs.
            int key = lookup.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0xa057d724;
            char[] chars = encoded.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                key = key * 1103515245 + 12345;
                chars[i] ^= key >>> 16;
            }
            if (type == long.class) {
                return (long) chars[0] << 48 | (long) chars[1] << 32 | (long) chars[2] << 16 | chars[3];
            }
            if (type == int.class) {
                return chars[0] << 16 | chars[1];
            }
            return new String(chars).intern();
        }

        /**
         * Cells 40 to 45 belong to this class's constants and handle.
         */
        private static long constant$39() {
            Linkage$ linked = Linkage$.cells.get(40);
            if (linked == null) {
                try {
                    linked = Linkage$.keep(40,
                            Linkage$.constant(handle$1(), MethodHandles.lookup(), "", long.class,
                            ""), null);
                } catch (LinkageError error) {
                    linked = Linkage$.keep(40, null, error);
                }
            }
            return (long) linked.get();
        }

        /**
         * Handle cached in cell 41, so this class's constants use cells 40 and 42 to 45.
         */
        private static MethodHandle handle$1() {
            Linkage$ linked = Linkage$.cells.get(41);
            if (linked == null) {
                try {
                    linked = Linkage$.keep(41, MethodHandles.lookup().findStatic(BossAnimState.class, "decodeConstant", type$1()), null);
                } catch (ReflectiveOperationException error) {
                    linked = Linkage$.keep(41, null, Linkage$.failure(error));
                } catch (LinkageError error) {
                    linked = Linkage$.keep(41, null, error);
                }
            }
            return (MethodHandle) linked.get();
        }

        /**
         * Same signature as type$0, for this class's decoder.
         */
        private static MethodType type$1() {
            Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, Class.class, String.class};
            return MethodType.methodType(Object.class, parameters);
        }

        /**
         * Initial text values, so the first comparison in drawNormalEntry sees a change only when
         * the text differs.
         */
        private static String constant$40() {
            Linkage$ linked = Linkage$.cells.get(42);
            if (linked == null) {
                try {
                    linked = Linkage$.keep(42,
                            Linkage$.constant(handle$1(), MethodHandles.lookup(), "", String.class, ""), null);
                } catch (LinkageError error) {
                    linked = Linkage$.keep(42, null, error);
                }
            }
            return (String) linked.get();
        }

        private static String constant$41() {
            Linkage$ linked = Linkage$.cells.get(43);
            if (linked == null) {
                try {
                    linked = Linkage$.keep(43,
                            Linkage$.constant(handle$1(), MethodHandles.lookup(), "", String.class, ""), null);
                } catch (LinkageError error) {
                    linked = Linkage$.keep(43, null, error);
                }
            }
            return (String) linked.get();
        }

        /**
         * Initial pulse clock and tier-change clock, cells 44 and 45.
         */
        private static long constant$42() {
            Linkage$ linked = Linkage$.cells.get(44);
            if (linked == null) {
                try {
                    linked = Linkage$.keep(44,
                            Linkage$.constant(handle$1(), MethodHandles.lookup(), "", long.class,
                            ""), null);
                } catch (LinkageError error) {
                    linked = Linkage$.keep(44, null, error);
                }
            }
            return (long) linked.get();
        }

        private static long constant$43() {
            Linkage$ linked = Linkage$.cells.get(45);
            if (linked == null) {
                try {
                    linked = Linkage$.keep(45,
                            Linkage$.constant(handle$1(), MethodHandles.lookup(), "", long.class,
                            ""), null);
                } catch (LinkageError error) {
                    linked = Linkage$.keep(45, null, error);
                }
            }
            return (long) linked.get();
        }
    }

    /** Lazily resolved and cached constants and handles, one cell each. */
    private static final class Linkage$ {
        /**
         * 46 cells cover indices 0 to 45 used above; each cell holds either a value or the error
         * from resolving it.
         */
        static final AtomicReferenceArray<Linkage$> cells = new AtomicReferenceArray<>(46);
        final Object value;
        final LinkageError error;

        Linkage$(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage$ keep(int cell, Object value, LinkageError error) {
            // First writer wins; a thread that loses the race gets the winner's cell, so every
            // caller sees one value per cell.
            cells.compareAndSet(cell, null, new Linkage$(value, error));
            return cells.get(cell);
        }

        /**
         * A cell holding an error rethrows it on every access.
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

        /**
         * Rejects a bootstrap that does not take a Lookup first. Invokes it with lookup, name,
         * type and encoded text, then passes the result through an identity handle of the
         * requested type. A result of the wrong type therefore fails and is wrapped as
         * BootstrapMethodError. Errors pass through unchanged.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective failure to the matching LinkageError. A LinkageError cause is returned
         * as is; otherwise the cause, or the exception itself, is attached.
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

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
