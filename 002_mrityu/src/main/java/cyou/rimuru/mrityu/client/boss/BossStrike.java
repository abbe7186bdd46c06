package cyou.rimuru.mrityu.client.boss;

import cyou.rimuru.mrityu.Il1lI.I1I1l;
import cyou.rimuru.mrityu.boss.Boss;
import cyou.rimuru.rimulib.client.net.RimuNetClient;

import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_746;

/**
 * A boss is no entity of the client's level, so the vanilla attack cannot reach it. When the
 * player's crosshair is on a boss within reach, this takes the attack: the hit is sent to the
 * server as a {@link I1I1l} naming the boss and the point struck, and the vanilla attack and
 * mining give way.
 */
public final class BossStrike {

    /** The server's reach for a hit on a boss, from the eyes. */
    private static final double REACH = 3.0;
    /** The server's margin around the boss's box. */
    private static final double MARGIN = 0.5;

    private BossStrike() {}

    /** Strikes the boss the crosshair is on; true when a hit was sent, so the vanilla attack is dropped. */
    public static boolean tryStrike(class_310 client) {
        Boss boss = targetedBoss(client);
        if (boss == null) return false;
        class_243 point = strikePoint(client.field_1724, boss);
        RimuNetClient.sendToServer(new I1I1l(boss.getEntityId(),
                (float) point.field_1352, (float) point.field_1351, (float) point.field_1350));
        BossState.target(boss.getEntityId());
        return true;
    }

    /** The boss the crosshair is on within reach, nearest first, or null. */
    public static Boss targetedBoss(class_310 client) {
        class_746 player = client.field_1724;
        if (player == null || client.field_1687 == null) return null;
        class_243 eye = player.method_33571();
        Boss nearest = null;
        double best = Double.MAX_VALUE;
        for (Boss boss : AltModeGate.getBosses()) {
            if (!boss.canDespawn() || boss.getWorld().method_27983() != client.field_1687.method_27983()) continue;
            class_243 point = strikePoint(player, boss);
            if (point == null) continue;
            double distance = eye.method_1022(point);
            if (distance < best) {
                best = distance;
                nearest = boss;
            }
        }
        // A block or an entity under the crosshair nearer than the boss takes the attack itself.
        class_239 aimed = client.field_1765;
        if (nearest != null && aimed != null && aimed.method_17783() != class_239.class_240.field_1333
                && eye.method_1022(aimed.method_17784()) < best) {
            return null;
        }
        return nearest;
    }

    private static class_243 strikePoint(class_746 player, Boss boss) {
        class_243 eye = player.method_33571();
        class_243 reach = eye.method_1019(player.method_5720().method_1021(REACH));
        class_238 box = boss.getBoundingBox().method_1014(MARGIN);
        return box.method_1006(eye) ? eye : box.method_992(eye, reach).orElse(null);
    }
}
