package cyou.rimuru.mrityu.client.boss;

import cyou.rimuru.mrityu.render.BossContext;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_310;
import net.minecraft.class_638;

/**
 * The boss effects the client was told of, each by its boss's entity id and the tick it began. A
 * {@link BossContext} starts one; a later context for the same boss and tick carries the tick its
 * release came at. The effects and the cue player read their clocks from here.
 */
public final class BossTracker {

    private static final int LIMIT = 32;

    private static final Map<Long, BossState> states = new LinkedHashMap<>();

    private BossTracker() {}

    private static long key(int ownerId, long time) {
        return (long) ownerId << 32 ^ time;
    }

    public static BossState track(BossContext context) {
        BossState state = states.get(key(context.ownerId(), context.time()));
        if (state == null) {
            if (states.size() >= LIMIT) states.remove(states.keySet().iterator().next());
            state = new BossState(context);
            states.put(key(context.ownerId(), context.time()), state);
        } else if (context.level() > 0) {
            state.level = context.level();
        }
        return state;
    }

    public static BossState get(int ownerId, long time) {
        return states.get(key(ownerId, time));
    }

    public static final class BossState {
        public final int kind;
        public final int[] values;
        /** Ticks from the start to the release; -1 while not released. */
        public int level;
        private final long time;
        private final float speed;

        BossState(BossContext context) {
            kind = context.kind();
            values = context.data();
            level = context.level() > 0 ? context.level() : -1;
            time = context.time();
            speed = context.speed();
        }

        public float elapsedTicks(float partial) {
            class_638 world = class_310.method_1551().field_1687;
            return world == null ? Float.NaN : (world.method_75260() - time + partial) * speed;
        }

        public float phaseTicks(float partial) {
            return level >= 0 ? elapsedTicks(partial) - level : Float.NaN;
        }
    }
}
