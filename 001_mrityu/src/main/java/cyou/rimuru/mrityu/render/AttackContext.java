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
 * One boss attack as the client plays it: one stage of a catalogue move, with its link and the frame
 * it is cast in ({@link #orbit}). Its time runs on the move's axis (tick 0 after the windup, negative
 * before), taken from the effect's ticks each frame; every whole tick it passes, the link renders into
 * it and its particles move on.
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

    void renderLink() {
        cyou.rimuru.mrityu.Il1lI.II11.runWith(this, renderer);
    }

    void finish() {
        finished = true;
        particles.clear();
        if (sound != null) {
            sound.stopAll();
        }
    }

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

    public boolean hasReached(float t) {
        return t > time - 1.0F && t <= time;
    }

    public float fade(float t, float span) {
        return Easing.decayAfter(time, t, span);
    }

    public boolean isFlipped() {
        return (seed & 1) != 0;
    }

    /** Whether the attack is shown in full (a hidden attack plays its sounds low). */
    public boolean isFocused() {
        return !hidden;
    }

    public int bossId() {
        return bossId;
    }

    /** The boss's level the attack was cast at. */
    public int comboCount() {
        return level;
    }

    public long phase() {
        return startTime;
    }

    public float randomAt(int index) {
        int hash = seed * 0x9E3779B1 + attackId * 0x85EBCA6B + index * 0xC2B2AE35;
        hash ^= hash >>> 16;
        hash *= 0x7FEB352D;
        hash ^= hash >>> 15;
        return (hash >>> 8) / (float) (1 << 24);
    }

    public int size() {
        return positions.length;
    }

    /** Whether target {@code index} is a fixed, present position. */
    public boolean isActive(int index) {
        return index >= 0 && index < active.length && active[index];
    }

    public class_243 position(int index) {
        return index >= 0 && index < positions.length && positions[index] != null ? positions[index] : basePosition();
    }

    public class_243[] samples() {
        class_243[] samples = new class_243[positions.length];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = position(i);
        }
        return samples;
    }

    public class_243 basePosition() {
        return orbit.attack.origin();
    }

    public class_1297 sourceEntity() {
        return class_310.method_1551().field_1724;
    }

    public BlockKind soundAt(int index) {
        class_638 world = class_310.method_1551().field_1687;
        return world == null ? BlockKind.DEFAULT : PaletteCache.of(world, position(index)).kind();
    }

    private AttackBuilder.MoveContext moveContext() {
        return new AttackBuilder.MoveContext(null, orbit.attack, samples(), seed);
    }

    public AimMath aim(int index) {
        AttackBuilder.AttackStep step = attack.step(isFlipped(), index);
        return step.shape() == null ? null : step.shape().apply(moveContext());
    }

    /** The tick the targets of step {@code index} are fixed at. */
    public int height(int index) {
        return index < attack.count() ? attack.lane(index).tick() : -attack.windup;
    }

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

    public final class Labels {
        private final java.util.List<Label> shown = new java.util.ArrayList<>();

        public class_243 createText(class_243 pos) {
            return pos;
        }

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
