package cyou.rimuru.mrityu.boss;

import cyou.rimuru.mrityu.MrityuDemo;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Adds up what each boss's fight takes: the pool points its attacks take from players and the
 * points the mobs bound to its pool lose, and how many of each die. Once the boss is gone, or the
 * server stops, the totals of its fight are logged once.
 */
public final class BossDamageLog {

    private static final class Tally {
        float playerDamage;
        int playerDeaths;
        float mobDamage;
        int mobDeaths;
    }

    /** boss UUID -> totals of its fight so far. */
    private static final Map<UUID, Tally> tallies = new LinkedHashMap<>();

    private BossDamageLog() {}

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(BossDamageLog::tick);
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            tallies.forEach(BossDamageLog::report);
            tallies.clear();
        });
    }

    static void log(class_3218 world, class_3222 player, class_1282 source, float amount, boolean lethal) {
        UUID bossId = source instanceof BossDamageSource bossSource && bossSource.sourceUuid != null
                ? bossSource.sourceUuid : BossHealthGuard.getOwnerId(player);
        if (bossId == null) {
            return;
        }
        Tally tally = tallies.computeIfAbsent(bossId, id -> new Tally());
        tally.playerDamage += amount;
        if (lethal) {
            tally.playerDeaths++;
        }
    }

    static void logDamage(class_3218 world, class_1309 entity, class_1282 source, float amount, boolean lethal) {
        BossHealthManager.BossState state = entity.getAttached(BossHealthManager.bossStateType);
        if (state == null) {
            return;
        }
        Tally tally = tallies.computeIfAbsent(state.getOwner(), id -> new Tally());
        tally.mobDamage += amount;
        if (lethal) {
            tally.mobDeaths++;
        }
    }

    private static void tick(MinecraftServer server) {
        if (tallies.isEmpty() || server.method_3780() % 20 != 0) {
            return;
        }
        tallies.entrySet().removeIf(entry -> {
            if (BossRegistry.isRegistered(server, entry.getKey())) {
                return false;
            }
            report(entry.getKey(), entry.getValue());
            return true;
        });
    }

    private static void report(UUID bossId, Tally tally) {
        MrityuDemo.LOGGER.info("Fight of boss {}: {} pool points taken from players ({} died), {} from mobs ({} died)",
                bossId, Math.round(tally.playerDamage), tally.playerDeaths, Math.round(tally.mobDamage), tally.mobDeaths);
    }
}
