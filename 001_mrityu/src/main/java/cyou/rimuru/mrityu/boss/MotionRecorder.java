package cyou.rimuru.mrityu.boss;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1309;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/**
 * Records the motion of the living entities around the bosses, one snapshot per tick, newest
 * first, so the gather can pull them back along their path and the rewind can drop what it
 * undid. A frozen entity is not recorded.
 */
public final class MotionRecorder {

    /** Snapshots kept per entity: the longest gather (100 steps) and its start. */
    static final int MAX_HISTORY = 101;
    private static final double RANGE = 64.0;

    private static final Map<UUID, Track> tracks = new HashMap<>();

    private MotionRecorder() {
    }

    record Snapshot(class_243 pos, float yaw, float pitch, boolean gliding, boolean flying, double fallDistance) {
    }

    private static final class Track {
        final ArrayDeque<Snapshot> history = new ArrayDeque<>();
        boolean frozen;
        long seen;
    }

    public static void record(class_3218 world, List<BossMonster> bosses) {
        long now = world.method_75260();
        Set<class_1309> seen = new LinkedHashSet<>();
        for (BossMonster boss : bosses) {
            class_238 box = boss.getBoundingBox().method_1014(RANGE);
            for (class_1309 living : world.method_8390(class_1309.class, box, class_1309::method_5805)) seen.add(living);
        }
        for (class_1309 living : seen) {
            Track track = tracks.computeIfAbsent(living.method_5667(), key -> new Track());
            track.seen = now;
            if (track.frozen) continue;
            track.history.addFirst(snapshot(living));
            while (track.history.size() > MAX_HISTORY) track.history.removeLast();
        }
        for (Iterator<Track> it = tracks.values().iterator(); it.hasNext();) {
            Track track = it.next();
            if (!track.frozen && now - track.seen > MAX_HISTORY) it.remove();
        }
    }

    private static Snapshot snapshot(class_1309 living) {
        boolean flying = living instanceof class_3222 player && player.method_31549().field_7479;
        return new Snapshot(living.method_73189(), living.method_36454(), living.method_36455(),
                living.method_6128(), flying, living.field_6017);
    }

    static List<Snapshot> history(class_1309 living) {
        Track track = tracks.get(living.method_5667());
        return track == null ? new ArrayList<>() : new ArrayList<>(track.history);
    }

    static int historySize(class_3222 player) {
        Track track = tracks.get(player.method_5667());
        return track == null ? 0 : track.history.size();
    }

    /**
     * Stops or resumes recording the entity. On resuming, the given number of newest snapshots
     * is dropped: the steps an action has just undone.
     */
    static void setFrozen(class_1309 living, boolean frozen, int undone) {
        Track track = tracks.computeIfAbsent(living.method_5667(), key -> new Track());
        track.frozen = frozen;
        for (int i = 0; i < undone && !track.history.isEmpty(); i++) track.history.removeFirst();
    }
}
