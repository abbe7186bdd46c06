// Stand-in for Minecraft's chunk map of a server world (intermediary class_3898): which players see a chunk.
package net.minecraft;

import it.unimi.dsi.fastutil.longs.Long2ObjectLinkedOpenHashMap;
import java.util.ArrayList;
import java.util.List;

public class class_3898 {
    private static final int VIEW_DISTANCE = 10;

    private final Long2ObjectLinkedOpenHashMap<class_3193> field_17220 = new Long2ObjectLinkedOpenHashMap<>();
    private final class_1937 world;

    public class_3898() {
        this(null);
    }

    public class_3898(class_1937 world) {
        this.world = world;
    }

    /** The players within view distance of the chunk; the flag asks for those at its edge only. */
    public List<class_3222> method_17210(class_1923 chunk, boolean onlyOnWatchDistanceEdge) {
        List<class_3222> players = new ArrayList<>();
        if (world instanceof class_3218 serverWorld) {
            for (class_3222 player : serverWorld.method_18456()) {
                int distance = Math.max(Math.abs((player.method_31477() >> 4) - chunk.field_9181),
                        Math.abs((player.method_31479() >> 4) - chunk.field_9180));
                if (onlyOnWatchDistanceEdge ? distance == VIEW_DISTANCE : distance <= VIEW_DISTANCE) {
                    players.add(player);
                }
            }
        }
        return players;
    }
}
