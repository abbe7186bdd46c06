package cyou.rimuru.mrityu.boss;

import cyou.rimuru.mrityu.MrityuDemo;
import cyou.rimuru.mrityu.tamper.TamperCheck;
import cyou.rimuru.rimulib.ModLog;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Reports tampering seen around the fight: every report is logged, counted and marks the server
 * as tampered for {@link TamperCheck#isServerTampered()}.
 */
public final class TamperWatch {

    public static final ModLog LOGGER = MrityuDemo.LOGGER;

    private static int reports;
    /** The players a trespass was recorded on. */
    private static final Set<UUID> trespassers = new HashSet<>();

    private TamperWatch() {
    }

    /** Logs at server stop how many reports the run had, and starts the count again. */
    public static void register() {
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            if (reports > 0) LOGGER.warn("{} tamper reports while the server ran", reports);
            reports = 0;
            trespassers.clear();
        });
    }

    /** A trespass with no player to name. */
    public static void trespass(String detail) {
        report();
        LOGGER.warn("Tamper: {}", detail);
    }

    /** A trespass by a player. */
    public static void recordTrespass(String detail, class_3222 player) {
        report();
        trespassers.add(player.method_5667());
        LOGGER.warn("Tamper by {}: {}", player.method_5477().getString(), detail);
    }

    /** Something done to a boss, by the entity if one is known. */
    public static void flagEntity(Boss boss, String detail, class_1297 entity) {
        report();
        LOGGER.warn("Tamper at boss {}: {} ({})", boss.getUuid(), detail, entity);
    }

    /** A report on a boss, a player or both; the type says what the service found. */
    public static void reportTamper(MinecraftServer server, Boss boss, String key, String type, class_3222 player) {
        report();
        LOGGER.warn("Tamper report {} ({}) at tick {}, boss {}, player {}", key, type, server.method_3780(),
                boss == null ? null : boss.getUuid(), player == null ? null : player.method_5477().getString());
    }

    /** A boss rebuilt from saved data: flagged when the saved data did not match. */
    public static void logFlag(UUID bossId, boolean flagged) {
        if (!flagged) {
            LOGGER.info("Boss {} rebuilt from its live record", bossId);
            return;
        }
        report();
        LOGGER.warn("Boss {} rebuilt from saved data that does not match", bossId);
    }

    /** The damage factor for a target: ten for a player a trespass was recorded on, else one. */
    public static float getMultiplier(class_1309 target) {
        return trespassers.contains(target.method_5667()) ? 10.0F : 1.0F;
    }

    private static void report() {
        reports++;
        TamperCheck.markServerTampered();
    }
}
