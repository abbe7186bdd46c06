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
 * stage lists all of them in {@link #stages}. A stage has its timings, the markers its shapes aim at
 * and, on each of two sides, the hits, actions and point sets it runs; the boss picks a side when
 * it starts the move.
 */
public final class AttackBuilder {

    /** What sort of move this is. */
    public enum AttackKind {
        SINGLE, COMBO, RANGED, LANE, STANDARD, HEAVY, ORBIT
    }

    /** What a player did that the boss's tracker answers: asked for its state, or raised a state flag. */
    public enum Skill {
        REQUEST, FLAG
    }

    /** The pattern a move's {@link MoveBuilder#shape} gives, with its numbers. */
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
    /** This stage's number, from 1. */
    public int stage = 1;
    /** The boss phase this stage is used at, or 0 when the move gives none. */
    public int level;
    /** Ticks from the stage's start to its tick 0, where step ticks count from. */
    public int windup;
    /** Ticks the stage lasts. */
    public int duration;
    /** The number a move ends with in {@link MoveBuilder#count}, or 0. */
    public int count;
    /** Flags a move sets when it ends, for the boss to read. */
    public boolean lock;
    public boolean linger;
    public boolean looping;
    public boolean ranged;
    public PatternKind pattern;
    public float[] patternArgs;
    /** Whether the client draws the stage's telegraphs. */
    public boolean enabled = true;
    /** The points the stage's shapes aim at, by index. */
    public final List<AttackMath> markers = new ArrayList<>();
    /** Every stage of the move, in order. */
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

    /** Every stage of the move, this one alone when it has no list of stages. */
    public AttackBuilder[] allStages() {
        return stages != null ? stages : new AttackBuilder[] {this};
    }

    /** Ticks the whole move runs: each stage's windup and duration, one stage after another. */
    public int duration() {
        int total = 0;
        for (AttackBuilder each : allStages()) {
            total += each.windup + each.duration;
        }
        return total;
    }

    /** The first side, or the second when {@code flipped}. */
    public Side side(boolean flipped) {
        return sides[flipped ? 1 : 0];
    }

    /** Number of hits on a side. */
    public int stepCount(boolean flipped) {
        return side(flipped).steps().size();
    }

    /** Hit {@code index} of a side. */
    public AttackStep step(boolean flipped, int index) {
        return side(flipped).steps().get(index);
    }

    /** Number of markers. */
    public int count() {
        return markers.size();
    }

    /** Marker {@code index}. */
    public AttackMath lane(int index) {
        return markers.get(index);
    }

    /** Stage {@code number} of the move, or this stage for a number the move has no stage for. */
    public AttackBuilder withId(int number) {
        return stages != null && number >= 1 && number <= stages.length ? stages[number - 1] : this;
    }

    // A later stage starts with this stage's names and timings and no markers or steps.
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

    /**
     * What a move sees when its shapes are built and its actions run: the world, the caster's frame,
     * the positions of the stage's markers, by index, and the seed of this cast.
     */
    public record MoveContext(class_3218 world, AttackFrame caster, class_243[] targets, long seed) {
    }

    /**
     * A hit: from {@code start} for {@code duration} ticks, whoever the shape covers takes
     * {@code damage} and is pushed by {@code knockback}. The shape is either fixed ({@code aim}) or
     * built when the step starts ({@code shape}). A positive {@code holdTicks} keeps it shown that
     * long after its start.
     */
    public record AttackStep(int start, int duration, AimMath aim, Function<MoveContext, AimMath> shape,
                             float damage, double knockback, int holdTicks) {
    }

    /** Something a move does at a tick. */
    public record Action(int tick, Consumer<MoveContext> run) {
    }

    /** A set of points a move lays down at a tick. */
    public record PointStep(int tick, Function<MoveContext, Shapes.PointShape> points) {
    }

    /** What a stage runs on one side. */
    public record Side(List<AttackStep> steps, List<Action> actions, List<PointStep> points) {
        Side() {
            this(new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
        }
    }

    /**
     * Writes a move stage by stage. Names and timings go to the current stage; steps go to the
     * current side of the current stage, or to every stage once {@link #finish} has been called.
     */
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

        /** Ends the stages: what is added from here on goes to every stage. */
        public MoveBuilder finish() {
            finished = true;
            return this;
        }

        /** The boss phase each stage is used at, in stage order. */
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

        /** Gives every stage the count and builds the move. */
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
