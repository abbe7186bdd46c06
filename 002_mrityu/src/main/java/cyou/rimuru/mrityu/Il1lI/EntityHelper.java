/*
 * Static helpers with no shared state, each working only on its arguments: a type test over four
 * entity classes, applying damage that names a player in its source, adding two status effects,
 * reading one world rule, and sending a packet to every player near a point.
 */
package cyou.rimuru.mrityu.Il1lI;

import cyou.rimuru.rimulib.net.RimuNet;

import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_1510;
import net.minecraft.class_1528;
import net.minecraft.class_1550;
import net.minecraft.class_1928;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_7260;
import net.minecraft.class_7924;
import net.minecraft.class_8110;

/**
 * Small entity utilities: boss-type checks, damage, effects, and sending
 * packets to players near a position.
 */
public final class EntityHelper {
    /**
     * Default radius used by broadcast; players farther than this from pos receive nothing.
     */
    public static final double BROADCAST_RANGE = 512.0;

    private EntityHelper() {}

    /**
     * True for instances of any of the four listed classes, subclasses included; every other type
     * gives false.
     */
    public static boolean isImmune(class_1309 target) {
        return target instanceof class_1510 || target instanceof class_1528
                || target instanceof class_1550 || target instanceof class_7260;
    }

    public static void hurtWithSource(class_3218 world, class_1309 target,
                                      class_3222 player, class_5321<class_8110> damageType, float amount) {
        // Builds a class_1282 from the damageType entry resolved through the world and from
        // player, then hands amount to target's method_5643; nothing is returned, so the caller
        // cannot tell whether the hit took effect.
        target.method_5643(new class_1282(world.method_30349().method_30530(class_7924.field_42534).method_46747(damageType), player), amount);
    }

    public static void grantEffects(class_3222 player) {
        // Both effects are created new on each call with duration 40 and the flags true, false,
        // true; the amplifier is 4 here and 0 on the next line.
        player.method_6092(new class_1293(class_1294.field_5907, 40, 4, true, false, true));
        player.method_6092(new class_1293(class_1294.field_5918, 40, 0, true, false, true));
    }

    public static boolean isRuleEnabled(class_3218 world) {
        // Read from the world's rule set on every call, so the answer follows any change to the
        // rule at runtime.
        return world.method_8450().method_8355(class_1928.field_19388);
    }

    public static void broadcast(class_3218 world, class_243 pos, Object packet) {
        broadcastInRange(world, pos, BROADCAST_RANGE, packet);
    }

    public static void broadcastInRange(class_3218 world, class_243 pos,
                                        double range, Object packet) {
        // PlayerLookup.around gives the players in this world within range of pos; if nobody is
        // near, the loop sends nothing, and each player gets the same packet object.
        for (class_3222 player : PlayerLookup.around(world, pos, range)) {
            RimuNet.send(player, packet);
        }
    }

    public static void broadcastInRange(class_3218 world, class_243 pos,
                                        Object packet, double range) {
        // Same as the overload above with range and packet swapped, so callers can pass either
        // order.
        broadcastInRange(world, pos, range, packet);
    }
}
