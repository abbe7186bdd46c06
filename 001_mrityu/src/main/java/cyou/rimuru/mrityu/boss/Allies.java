package cyou.rimuru.mrityu.boss;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * The sides of a boss fight.
 * <p>
 * A player is an ally of a boss while it is in the boss's level within 400 blocks of it, the
 * range in which players and mobs are bound to the boss's pools; the server and the client both
 * use this to pick the players who see a boss's hits, blasts and health bar. On the server a
 * player who comes that close to a boss joins its side and stays on it until cleared or the boss
 * is gone. Players on the same side take no damage from one another, and a boss may only draw
 * into its fight a player who is on its side or, on no side yet, within its range.
 */
public final class Allies {

    /** Squared reach of a boss's side: 400 blocks. */
    static final double RANGE_SQ = 160000.0;

    /** player UUID -> UUID of the boss whose side the player is on. */
    private static final Map<UUID, UUID> sides = new HashMap<>();

    private Allies() {}

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(Allies::tick);
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> clear(handler.field_14140));
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> sides.clear());
    }

    private static void tick(MinecraftServer server) {
        Set<UUID> live = new HashSet<>();
        for (BossMonster boss : BossRegistry.getAll()) {
            live.add(boss.getUuid());
            if (!(boss.getWorld() instanceof class_3218 world)) {
                continue;
            }
            for (class_3222 player : world.method_18456()) {
                if (!sides.containsKey(player.method_5667()) && getAllyDistance(boss, player) <= RANGE_SQ) {
                    sides.put(player.method_5667(), boss.getUuid());
                }
            }
        }
        sides.values().removeIf(bossId -> !live.contains(bossId));
    }

    public static void clear(class_3222 player) {
        sides.remove(player.method_5667());
    }

    public static boolean isAlly(BossMonster boss, class_3222 player) {
        return isAllyOf(boss, player);
    }

    /** {@link #isAlly} for the client's own player. */
    public static boolean isAllyOf(BossMonster boss, class_1657 player) {
        return squaredDistance(boss, player) <= RANGE_SQ;
    }

    public static boolean isAllyNear(class_243 playerPos, class_243 pos) {
        return playerPos.method_1025(pos) <= RANGE_SQ;
    }

    public static double distanceTo(BossMonster boss, class_1657 player) {
        return Math.sqrt(squaredDistance(boss, player));
    }

    public static double getAllyDistance(BossMonster boss, class_3222 player) {
        return squaredDistance(boss, player);
    }

    public static double squaredDistance(BossMonster boss, class_1309 entity) {
        if (boss.getWorld() != entity.method_73183()) {
            return Double.MAX_VALUE;
        }
        return boss.getPosition().method_1025(entity.method_73189());
    }

    public static boolean isAllowed(BossMonster boss, class_3222 player) {
        UUID side = sides.get(player.method_5667());
        return side != null ? side.equals(boss.getUuid()) : isAlly(boss, player);
    }

    public static boolean isAllyDamage(class_1297 target, class_1282 source) {
        class_1297 attacker = source.method_5529();
        if (!(target instanceof class_3222 victim) || !(attacker instanceof class_3222 dealer) || attacker == target) {
            return false;
        }
        UUID side = sides.get(victim.method_5667());
        return side != null && side.equals(sides.get(dealer.method_5667()));
    }
}
