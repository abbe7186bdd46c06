package cyou.rimuru.mrityu.boss;

import cyou.rimuru.mrityu.Il1lI.EntityHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_3218;
import net.minecraft.server.MinecraftServer;

/**
 * Which entities a boss fight takes in: the living entities it may hit and bind to a pool. Players
 * in spectator or creative mode, the vanilla bosses, the boss's own stand-in mob and entities whose
 * death the fight has already finished are left out.
 */
public final class BossEligibility {

    private static MinecraftServer server;
    private static final Map<class_1309, class_3218> excluded = new WeakHashMap<>();

    private BossEligibility() {}

    public static void register() {
        ServerLifecycleEvents.SERVER_STARTED.register(started -> server = started);
        ServerLifecycleEvents.SERVER_STOPPED.register(stopped -> {
            server = null;
            excluded.clear();
        });
    }

    public static MinecraftServer getServer() {
        return server;
    }

    public static boolean isEligible(class_1297 entity) {
        if (!(entity instanceof class_1309 living) || !living.method_5805() || living.method_31481()
                || living instanceof ReviveMob || EntityHelper.isImmune(living)) {
            return false;
        }
        if (living instanceof class_1657 player && (player.method_7325() || player.method_7337())) {
            return false;
        }
        return excluded.get(living) != living.method_73183();
    }

    public static void exclude(class_3218 world, class_1309 entity) {
        excluded.put(entity, world);
    }

    public static List<class_1309> livingEntities(class_3218 world) {
        List<class_1309> living = new ArrayList<>();
        for (class_1297 entity : world.method_27909()) {
            if (entity instanceof class_1309 alive) {
                living.add(alive);
            }
        }
        return living;
    }
}
