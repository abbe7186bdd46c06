package cyou.rimuru.mrityu.render;

import cyou.rimuru.mrityu.boss.attack.AimMath;
import cyou.rimuru.mrityu.boss.attack.AttackBuilder;
import cyou.rimuru.mrityu.boss.attack.AttackTable;
import cyou.rimuru.mrityu.geometry.PointMath;
import cyou.rimuru.mrityu.geometry.Shapes;

import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.minecraft.class_2902;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_638;

/**
 * One boss attack as the client plays it: the catalogue move (one stage of it), its link, the frame
 * it is cast in ({@link #orbit}), its target positions with a flag each, its seed and its level. Its
 * time runs on the move's axis (tick 0 after the windup, negative before), taken from the effect's
 * ticks each frame; every whole tick it passes, the link renders into it and its particles move on.
 * It keeps what it shows: particles, telegraph shapes, labels, sounds and the link's renderer.
 */
public final class AttackContext {
    public final AttackBuilder attack;
    public final AttackLink link;
    final OrbitMath orbit;
    final HudRenderer renderer;
    public boolean hidden;
    int phaseOffset;
    int interval = 1;
    int bossId;
    public boolean finished;

    private final long startTime;
    private final int attackId;
    private final int level;
    private final int seed;
    private final class_243[] positions;
    private final boolean[] active;
    private final ParticleEngine particles = new ParticleEngine();
    private final ShapeBuffer shapes = new ShapeBuffer();
    private final Labels labels = new Labels();
    private SoundPlayer sound;
    private float time;
    private int lastTick;
    private boolean started;

    AttackContext(AttackBuilder attack, AttackLink link, long startTime, int attackId, int level, int seed,
                  OrbitMath orbit, class_243[] positions, boolean[] active) {
        this.attack = attack;
        this.link = link;
        this.startTime = startTime;
        this.attackId = attackId;
        this.level = level;
        this.seed = seed;
        this.orbit = orbit;
        this.positions = positions;
        this.active = active;
        this.renderer = new HudRenderer(AttackTable.AttackOptions.fromKey(attack.tag), attack.id);
        this.time = -attack.windup;
        this.lastTick = -attack.windup - 1;
    }

    // ── Playing, driven by the attack's effect ───────────────────────────

    /**
     * Moves the time to the effect's {@code elapsed} ticks: each whole tick passed is one link tick (every
     * {@link #interval} ticks) and one particle tick; then the frame's time is set and the frame's shapes
     * and layers start empty.
     */
    void beginFrame(float elapsed) {
        if (!started) {
            started = true;
            cyou.rimuru.mrityu.Il1lI.II11.runInit(this);
        }
        float target = elapsed - attack.windup + phaseOffset;
        while (lastTick < (int) Math.floor(target)) {
            lastTick++;
            time = lastTick;
            if (Math.floorMod(lastTick, interval) == 0) {
                cyou.rimuru.mrityu.Il1lI.II11.runTick(this);
            }
            particles.tick();
        }
        time = target;
        shapes.clear();
        renderer.begin();
    }

    /** The link's layers of this frame. */
    void renderLink() {
        cyou.rimuru.mrityu.Il1lI.II11.runWith(this, renderer);
    }

    /** Ends the attack: its sounds stop and its particles go. */
    void finish() {
        finished = true;
        particles.clear();
        if (sound != null) {
            sound.stopAll();
        }
    }

    // ── The attack ──────────────────────────────────────────────────────

    public AttackBuilder attack() {
        return attack;
    }

    /** The attack's key, which names its sounds. */
    public String getId() {
        return attack.key;
    }

    /** Time on the move's axis: the tick during a link tick, the frame's time otherwise. */
    public float getTime() {
        return time;
    }

    /** Whether {@code t} was passed in the last whole tick. */
    public boolean hasReached(float t) {
        return t > time - 1.0F && t <= time;
    }

    /** Strength of a burst at {@code t}: rising just after it, then fading over {@code span} ticks. */
    public float fade(float t, float span) {
        return Easing.decayAfter(time, t, span);
    }

    /** Which of the move's two sides plays: the seed's lowest bit. */
    public boolean isFlipped() {
        return (seed & 1) != 0;
    }

    /** Whether the attack is shown in full (a hidden attack plays its sounds low). */
    public boolean isFocused() {
        return !hidden;
    }

    /** The entity id of the boss that cast the attack. */
    public int bossId() {
        return bossId;
    }

    /** The boss's level the attack was cast at. */
    public int comboCount() {
        return level;
    }

    /** The tick the attack started at. */
    public long phase() {
        return startTime;
    }

    /** A number in [0, 1) fixed by the attack's seed and {@code index}. */
    public float randomAt(int index) {
        int hash = seed * 0x9E3779B1 + attackId * 0x85EBCA6B + index * 0xC2B2AE35;
        hash ^= hash >>> 16;
        hash *= 0x7FEB352D;
        hash ^= hash >>> 15;
        return (hash >>> 8) / (float) (1 << 24);
    }

    // ── Its targets ─────────────────────────────────────────────────────

    public int size() {
        return positions.length;
    }

    /** Whether target {@code index} is a fixed, present position. */
    public boolean isActive(int index) {
        return index >= 0 && index < active.length && active[index];
    }

    /** Target {@code index}, or the cast origin when there is none. */
    public class_243 position(int index) {
        return index >= 0 && index < positions.length && positions[index] != null ? positions[index] : basePosition();
    }

    /** The target positions in order, the cast origin for each one that has none. */
    public class_243[] samples() {
        class_243[] samples = new class_243[positions.length];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = position(i);
        }
        return samples;
    }

    /** Where the attack is cast from. */
    public class_243 basePosition() {
        return orbit.attack.origin();
    }

    /** What the targets lead: the local player. */
    public class_1297 sourceEntity() {
        return class_310.method_1551().field_1724;
    }

    /** The kind of ground under target {@code index}. */
    public BlockKind soundAt(int index) {
        class_638 world = class_310.method_1551().field_1687;
        return world == null ? BlockKind.DEFAULT : PaletteCache.of(world, position(index)).kind();
    }

    // ── Its shapes ──────────────────────────────────────────────────────

    private AttackBuilder.MoveContext moveContext() {
        return new AttackBuilder.MoveContext(null, orbit.attack, samples(), seed);
    }

    /** The shape step {@code index} builds when it starts, or null for a fixed step. */
    public AimMath aim(int index) {
        AttackBuilder.AttackStep step = attack.step(isFlipped(), index);
        return step.shape() == null ? null : step.shape().apply(moveContext());
    }

    /** The tick the targets of step {@code index} are fixed at. */
    public int height(int index) {
        return index < attack.count() ? attack.lane(index).tick() : -attack.windup;
    }

    /** The ground cells laid with step {@code index}, on the client's ground, or null. */
    public AttackHit hit(int index) {
        List<AttackBuilder.PointStep> steps = attack.side(isFlipped()).points();
        if (index >= steps.size()) {
            return null;
        }
        AttackBuilder.PointStep step = steps.get(index);
        Shapes.PointShape shape = step.points().apply(moveContext());
        class_638 world = class_310.method_1551().field_1687;
        int[] offsets = new int[shape.points().size()];
        for (int i = 0; i < offsets.length; i++) {
            PointMath.Point point = shape.points().get(i);
            offsets[i] = world == null ? 0 : world.method_8624(class_2902.class_2903.field_13203,
                    class_3532.method_15357(point.x()), class_3532.method_15357(point.z())) - 1;
        }
        return new AttackHit(shape.points(), offsets, step.tick());
    }

    // ── What it shows ───────────────────────────────────────────────────

    public ParticleEngine particles() {
        return particles;
    }

    public ShapeBuffer shapes() {
        return shapes;
    }

    public Labels textLayer() {
        return labels;
    }

    public SoundPlayer sound() {
        if (sound == null) {
            sound = new SoundPlayer();
            sound.setBoss(this);
        }
        return sound;
    }

    /** Labels shown in the world over an attack: each rises from its place from its start time on. */
    public final class Labels {
        private final java.util.List<Label> shown = new java.util.ArrayList<>();

        /** The place a label is shown at. */
        public class_243 createText(class_243 pos) {
            return pos;
        }

        /** Shows {@code text} at {@code pos} from {@code start}, at {@code scale} and {@code alpha}. */
        public void drawText(float start, String text, float scale, float alpha, class_243 pos) {
            shown.add(new Label(start, text, scale, alpha, pos));
        }

        public java.util.List<Label> shown() {
            return shown;
        }
    }

    public record Label(float start, String text, float scale, float alpha, class_243 pos) {
    }
}
