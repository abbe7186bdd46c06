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
    private static final Set<UUID> trespassers = new HashSet<>();

    private TamperWatch() {
    }

    public static void register() {
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            if (reports > 0) LOGGER.warn("{} tamper reports while the server ran", reports);
            reports = 0;
            trespassers.clear();
        });
    }

    public static void trespass(String detail) {
        report();
        LOGGER.warn("Tamper: {}", detail);
    }

    public static void recordTrespass(String detail, class_3222 player) {
        report();
        trespassers.add(player.method_5667());
        LOGGER.warn("Tamper by {}: {}", player.method_5477().getString(), detail);
    }

    public static void flagEntity(Boss boss, String detail, class_1297 entity) {
        report();
        LOGGER.warn("Tamper at boss {}: {} ({})", boss.getUuid(), detail, entity);
    }

    public static void reportTamper(MinecraftServer server, Boss boss, String key, String type, class_3222 player) {
        report();
        LOGGER.warn("Tamper report {} ({}) at tick {}, boss {}, player {}", key, type, server.method_3780(),
                boss == null ? null : boss.getUuid(), player == null ? null : player.method_5477().getString());
    }

    public static void logFlag(UUID bossId, boolean flagged) {
        if (!flagged) {
            LOGGER.info("Boss {} rebuilt from its live record", bossId);
            return;
        }
        report();
        LOGGER.warn("Boss {} rebuilt from saved data that does not match", bossId);
    }

    public static float getMultiplier(class_1309 target) {
        return trespassers.contains(target.method_5667()) ? 10.0F : 1.0F;
    }

    private static void report() {
        reports++;
        TamperCheck.markServerTampered();
    }
}
