package cyou.rimuru.mrityu.boss;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1309;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Living entities the fight holds in place while their death is processed: each is pinned where
 * it stood by a {@link BossControl.Mover}. A held player's own movement packets are refused.
 */
public final class BossForce {

    private static final Map<UUID, BossControl.Mover> held = new HashMap<>();

    private BossForce() {
    }

    static void force(class_1309 living) {
        held.computeIfAbsent(living.method_5667(),
                key -> new BossControl.Mover(living, living.method_73189().method_1019(living.method_5720())));
    }

    static boolean forced(class_1309 living) {
        return held.containsKey(living.method_5667());
    }

    public static boolean pinned(class_3222 player) {
        return held.containsKey(player.method_5667());
    }

    static void zero(class_1309 living) {
        BossControl.Mover mover = held.get(living.method_5667());
        if (mover == null) return;
        mover.setEntity(living);
        mover.tick(mover.origin, living.field_6012);
    }

    static void release(class_1309 living) {
        BossControl.Mover mover = held.remove(living.method_5667());
        if (mover != null) mover.release();
    }

    /**
     * Once per tick: lets go of entities that were removed, and keeps held players still (their
     * deaths are not ticked by the mob side).
     */
    static void tidy(MinecraftServer server) {
        for (Map.Entry<UUID, BossControl.Mover> entry : new ArrayList<>(held.entrySet())) {
            BossControl.Mover mover = entry.getValue();
            if (mover.entity instanceof class_3222 player) {
                class_3222 current = server.method_3760().method_14602(entry.getKey());
                if (current == null) {
                    held.remove(entry.getKey());
                    continue;
                }
                mover.setEntity(current);
                mover.tick(mover.origin, server.method_3780());
            } else if (mover.entity.method_31481()) {
                held.remove(entry.getKey());
                mover.release();
            }
        }
    }

    static void clear() {
        for (BossControl.Mover mover : held.values()) mover.release();
        held.clear();
    }
}
