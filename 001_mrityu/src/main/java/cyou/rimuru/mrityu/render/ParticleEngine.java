package cyou.rimuru.mrityu.render;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import net.minecraft.class_243;

import org.joml.Vector3f;

/**
 * The particles of one attack effect: bursts thrown in a cone, rings spread flat around a point and
 * streams running from one point to another.
 */
public final class ParticleEngine {
    public enum ParticleKind {
        CHIPS,
        DUST,
        SHARDS,
        LEAVES,
        SPARKS,
        FLAKES
    }

    /** Share of its speed a particle keeps each tick, and its fall per tick. */
    private static final double DRAG = 0.9;
    private static final double GRAVITY = 0.04;
    private static final int STREAM_TICKS = 10;

    private final List<Particle> particles = new ArrayList<>();

    /**
     * Throws {@code count} particles from {@code pos} within {@code spread} degrees of {@code direction},
     * at {@code speed} blocks a tick, living {@code life} ticks; {@code seed} picks the directions, so a
     * burst thrown again at the same tick looks the same.
     */
    public void spawn(class_243 pos, int count, Vector3f direction, float spread, float speed, float life, float size,
                      int color, ParticleKind kind, ParticleTexture texture, long seed) {
        Random random = new Random(seed);
        Vector3f axis = new Vector3f(direction).normalize();
        for (int i = 0; i < count; i++) {
            double tilt = Math.toRadians(spread) * Math.sqrt(random.nextDouble());
            double turn = random.nextDouble() * Math.PI * 2.0;
            Vector3f side = Math.abs(axis.y) < 0.99F ? new Vector3f(0, 1, 0).cross(axis).normalize()
                    : new Vector3f(1, 0, 0).cross(axis).normalize();
            Vector3f other = new Vector3f(axis).cross(side);
            Vector3f dir = new Vector3f(axis).mul((float) Math.cos(tilt))
                    .add(new Vector3f(side).mul((float) (Math.sin(tilt) * Math.cos(turn))))
                    .add(new Vector3f(other).mul((float) (Math.sin(tilt) * Math.sin(turn))));
            float scale = speed * (0.6F + 0.4F * random.nextFloat());
            add(pos, new class_243(dir.x * scale, dir.y * scale, dir.z * scale), life, size, color, color, kind, texture);
        }
    }

    public void spawnRing(class_243 pos, Vector3f up, int count, float speed, float life, float size, int color,
                          ParticleKind kind, ParticleTexture texture) {
        Vector3f axis = new Vector3f(up).normalize();
        Vector3f side = Math.abs(axis.y) < 0.99F ? new Vector3f(0, 1, 0).cross(axis).normalize()
                : new Vector3f(1, 0, 0).cross(axis).normalize();
        Vector3f other = new Vector3f(axis).cross(side);
        for (int i = 0; i < count; i++) {
            double angle = Math.PI * 2.0 * i / Math.max(1, count);
            Vector3f dir = new Vector3f(side).mul((float) Math.cos(angle)).add(new Vector3f(other).mul((float) Math.sin(angle)));
            add(pos, new class_243(dir.x * speed, dir.y * speed, dir.z * speed), life, size, color, color, kind, texture);
        }
    }

    public Stream emit(class_243 from, class_243 to, float width, int color, int endColor, ParticleTexture texture) {
        return new Stream(from, to, width, color, endColor, texture);
    }

    public void tick() {
        Iterator<Particle> iterator = particles.iterator();
        while (iterator.hasNext()) {
            Particle particle = iterator.next();
            particle.age++;
            if (particle.age >= particle.life) {
                iterator.remove();
                continue;
            }
            particle.pos = particle.pos.method_1019(particle.velocity);
            particle.velocity = particle.falls
                    ? particle.velocity.method_1021(DRAG).method_1031(0.0, -GRAVITY, 0.0)
                    : particle.velocity;
        }
    }

    public List<Particle> particles() {
        return particles;
    }

    public void clear() {
        particles.clear();
    }

    private Particle add(class_243 pos, class_243 velocity, float life, float size, int color, int endColor,
                         ParticleKind kind, ParticleTexture texture) {
        Particle particle = new Particle(pos, velocity, Math.max(1, Math.round(life)), size, color, endColor, kind, texture);
        particles.add(particle);
        return particle;
    }

    public static final class Particle {
        public class_243 pos;
        public class_243 velocity;
        public int age;
        public final int life;
        public final float size;
        public final int color;
        public final int endColor;
        public final ParticleKind kind;
        public final ParticleTexture texture;
        boolean falls = true;

        Particle(class_243 pos, class_243 velocity, int life, float size, int color, int endColor, ParticleKind kind,
                 ParticleTexture texture) {
            this.pos = pos;
            this.velocity = velocity;
            this.life = life;
            this.size = size;
            this.color = color;
            this.endColor = endColor;
            this.kind = kind;
            this.texture = texture;
        }
    }

    public final class Stream {
        private final class_243 from;
        private final class_243 to;
        private final float width;
        private final int color;
        private final int endColor;
        private final ParticleTexture texture;

        private Stream(class_243 from, class_243 to, float width, int color, int endColor, ParticleTexture texture) {
            this.from = from;
            this.to = to;
            this.width = width;
            this.color = color;
            this.endColor = endColor;
            this.texture = texture;
        }

        public void start() {
            class_243 velocity = to.method_1020(from).method_1021(1.0 / STREAM_TICKS);
            add(from, velocity, STREAM_TICKS, width, color, endColor, ParticleKind.DUST, texture).falls = false;
        }
    }
}
