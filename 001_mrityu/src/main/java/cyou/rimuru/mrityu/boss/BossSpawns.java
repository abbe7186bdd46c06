package cyou.rimuru.mrityu.boss;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.server.MinecraftServer;

/**
 * Brings the bosses back with the level: when the server has started, each saved spawn record
 * builds its boss; when it has stopped, the records are let go.
 */
public final class BossSpawns {

    private BossSpawns() {
    }

    public static void register() {
        ServerLifecycleEvents.SERVER_STARTED.register(BossSpawns::load);
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> ChunkDataRegistry.unload());
    }

    /** Builds a boss from every saved record; a record the service refuses builds none. */
    static void load(MinecraftServer server) {
        ChunkDataRegistry.load(server);
        for (TrackedPosition record : ChunkDataRegistry.records()) {
            BossMonster boss = BossMonster.fromSpawn(server, record, BossRegistry.nextEntityId());
            if (boss != null) BossRegistry.add(boss, record);
        }
    }
}
