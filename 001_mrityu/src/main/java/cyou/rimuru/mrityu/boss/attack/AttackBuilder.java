package cyou.rimuru.mrityu.boss.attack;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import cyou.rimuru.mrityu.geometry.Shapes;
import net.minecraft.class_243;
import net.minecraft.class_3218;

/**
 * One stage of a boss move in the attack catalogue. A move is written with {@link #create} and the
 * {@link MoveBuilder} it returns; {@link MoveBuilder#build} hands over its first stage, and every
 * stage lists all of them in {@link #stages}. A stage runs one of two sides, which the boss picks when
 * it starts the move.
 */
public final class AttackBuilder {

    public enum AttackKind {
        SINGLE, COMBO, RANGED, LANE, STANDARD, HEAVY, ORBIT
    }

    /** What a player did that the boss's tracker answers: asked for its state, or raised a state flag. */
    public enum Skill {
        REQUEST, FLAG
    }

    public enum PatternKind {
        ringPattern
    }

    public final AttackKind kind;
    public final int id;
    public final String key;
    public String label = "";
    public String suffix = "";
    public String tag = "";
    public String sound = "";
    public int stage = 1;
    public int level;
    /** Ticks from the stage's start to its tick 0, where step ticks count from. */
    public int windup;
    public int duration;
    public int count;
    public boolean lock;
    public boolean linger;
    public boolean looping;
    public boolean ranged;
    public PatternKind pattern;
    public float[] patternArgs;
    /** Whether the client draws the stage's telegraphs. */
    public boolean enabled = true;
    public final List<AttackMath> markers = new ArrayList<>();
    public AttackBuilder[] stages;
    private final Side[] sides = {new Side(), new Side()};

    private AttackBuilder(AttackKind kind, int id, String key) {
        this.kind = kind;
        this.id = id;
        this.key = key;
    }

    public static MoveBuilder create(AttackKind kind, int id, String key) {
        return new MoveBuilder(new AttackBuilder(kind, id, key));
    }

    public AttackBuilder[] allStages() {
        return stages != null ? stages : new AttackBuilder[] {this};
    }

    public int duration() {
        int total = 0;
        for (AttackBuilder each : allStages()) {
            total += each.windup + each.duration;
        }
        return total;
    }

    public Side side(boolean flipped) {
        return sides[flipped ? 1 : 0];
    }

    public int stepCount(boolean flipped) {
        return side(flipped).steps().size();
    }

    public AttackStep step(boolean flipped, int index) {
        return side(flipped).steps().get(index);
    }

    public int count() {
        return markers.size();
    }

    public AttackMath lane(int index) {
        return markers.get(index);
    }

    public AttackBuilder withId(int number) {
        return stages != null && number >= 1 && number <= stages.length ? stages[number - 1] : this;
    }

    private AttackBuilder next(int number) {
        AttackBuilder next = new AttackBuilder(kind, id, key);
        next.label = label;
        next.suffix = suffix;
        next.tag = tag;
        next.sound = sound;
        next.stage = number;
        next.windup = windup;
        next.duration = duration;
        return next;
    }

    public record MoveContext(class_3218 world, AttackFrame caster, class_243[] targets, long seed) {
    }

    /** A hit; a positive {@code holdTicks} keeps it shown that long after its start. */
    public record AttackStep(int start, int duration, AimMath aim, Function<MoveContext, AimMath> shape,
                             float damage, double knockback, int holdTicks) {
    }

    public record Action(int tick, Consumer<MoveContext> run) {
    }

    public record PointStep(int tick, Function<MoveContext, Shapes.PointShape> points) {
    }

    public record Side(List<AttackStep> steps, List<Action> actions, List<PointStep> points) {
        Side() {
            this(new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
        }
    }

    public static final class MoveBuilder {
        private final List<AttackBuilder> stages = new ArrayList<>();
        private AttackBuilder current;
        private boolean flipped;
        private boolean finished;

        private MoveBuilder(AttackBuilder first) {
            stages.add(first);
            current = first;
        }

        public MoveBuilder titles(String label, String suffix) {
            current.label = label;
            current.suffix = suffix;
            return this;
        }

        public MoveBuilder tag(String tag) {
            current.tag = tag;
            return this;
        }

        public MoveBuilder soundEvent(String sound) {
            current.sound = sound;
            return this;
        }

        public MoveBuilder windup(int ticks) {
            current.windup = ticks;
            return this;
        }

        public MoveBuilder duration(int ticks) {
            current.duration = ticks;
            return this;
        }

        public MoveBuilder addMarker(AttackMath marker) {
            current.markers.add(marker);
            return this;
        }

        public MoveBuilder stage(int number) {
            current = current.next(number);
            stages.add(current);
            return this;
        }

        public MoveBuilder firstSide() {
            flipped = false;
            return this;
        }

        public MoveBuilder secondSide() {
            flipped = true;
            return this;
        }

        public MoveBuilder aimFixed(int start, int duration, AimMath aim, float damage, double knockback, int holdTicks) {
            return add(new AttackStep(start, duration, aim, null, damage, knockback, holdTicks));
        }

        public MoveBuilder aimFixed(int start, int duration, AimMath aim, float damage) {
            return aimFixed(start, duration, aim, damage, 0.0D, 0);
        }

        public MoveBuilder aimDynamic(int start, int duration, Function<MoveContext, AimMath> shape, float damage,
                                      double knockback, int holdTicks) {
            return add(new AttackStep(start, duration, null, shape, damage, knockback, holdTicks));
        }

        public MoveBuilder onTick(int tick, Consumer<MoveContext> action) {
            for (AttackBuilder stage : targets()) {
                stage.side(flipped).actions().add(new Action(tick, action));
            }
            return this;
        }

        public MoveBuilder particles(int tick, Function<MoveContext, Shapes.PointShape> points) {
            for (AttackBuilder stage : targets()) {
                stage.side(flipped).points().add(new PointStep(tick, points));
            }
            return this;
        }

        public MoveBuilder finish() {
            finished = true;
            return this;
        }

        public MoveBuilder levels(int... levels) {
            for (int i = 0; i < levels.length && i < stages.size(); i++) {
                stages.get(i).level = levels[i];
            }
            return this;
        }

        public MoveBuilder lock() {
            stages.forEach(stage -> stage.lock = true);
            return this;
        }

        public MoveBuilder linger() {
            stages.forEach(stage -> stage.linger = true);
            return this;
        }

        public MoveBuilder looping() {
            stages.forEach(stage -> stage.looping = true);
            return this;
        }

        public MoveBuilder ranged() {
            stages.forEach(stage -> stage.ranged = true);
            return this;
        }

        public MoveBuilder shape(PatternKind pattern, float... args) {
            for (AttackBuilder stage : stages) {
                stage.pattern = pattern;
                stage.patternArgs = args;
            }
            return this;
        }

        public AttackBuilder count(int count) {
            stages.forEach(stage -> stage.count = count);
            return build();
        }

        public AttackBuilder build() {
            AttackBuilder[] all = stages.toArray(new AttackBuilder[0]);
            for (AttackBuilder stage : all) {
                stage.stages = all;
            }
            return all[0];
        }

        private MoveBuilder add(AttackStep step) {
            for (AttackBuilder stage : targets()) {
                stage.side(flipped).steps().add(step);
            }
            return this;
        }

        private List<AttackBuilder> targets() {
            return finished ? stages : List.of(current);
        }
    }
}
