package cyou.rimuru.mrityu.boss;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_3222;

/**
 * What the boss's skills leave for later: a rewind that ends while a player is dead or away
 * restores that player when it respawns or joins again.
 */
public final class BossSkills {

    private static final Map<UUID, BossSuspension.PlayerOrigin> pending = new HashMap<>();

    private BossSkills() {
    }

    public static void register() {
        ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> restorePending(newPlayer));
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> restorePending(handler.field_14140));
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> pending.clear());
    }

    static void restoreLater(UUID player, BossSuspension.PlayerOrigin origin) {
        pending.put(player, origin);
    }

    private static void restorePending(class_3222 player) {
        BossSuspension.PlayerOrigin origin = pending.remove(player.method_5667());
        if (origin != null) origin.restore(player);
    }
}
