package cyou.rimuru.mrityu.boss.attack;

import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Collects the moves the attack definitions add, by id, and logs what goes wrong on the way. The
 * catalogue {@link #fromId} reads is one sink filled by {@link AttackDispatcher#runAll} on first use.
 */
public final class AttackSink {
    private static final Logger LOGGER = LoggerFactory.getLogger(AttackSink.class);
    private static Map<Integer, AttackBuilder> catalogue;

    private final Map<Integer, AttackBuilder> moves = new LinkedHashMap<>();

    public void add(AttackBuilder move) {
        moves.put(move.id, move);
    }

    public void report(String message) {
        LOGGER.error(message);
    }

    public static AttackBuilder fromId(int id) {
        return catalogue().get(id);
    }

    public static AttackBuilder fromKey(String key) {
        for (AttackBuilder move : catalogue().values()) {
            if (move.key.equals(key)) {
                return move;
            }
        }
        return null;
    }

    private static Map<Integer, AttackBuilder> catalogue() {
        if (catalogue == null) {
            AttackSink sink = new AttackSink();
            AttackDispatcher.runAll(sink);
            catalogue = sink.moves;
        }
        return catalogue;
    }
}
