/*
 * Static helpers that look up bosses held by AltModeGate and return only those whose canAct() is
 * false, and only while the client's field_1687 is non-null. getBossMobById reuses getBossById and
 * narrows the result to BossMonster, while getAllBosses passes AltModeGate's list through
 * unfiltered.
 */
package cyou.rimuru.mrityu.render;

import java.util.ArrayList;
import java.util.List;

import cyou.rimuru.mrityu.boss.Boss;
import cyou.rimuru.mrityu.boss.BossMonster;
import cyou.rimuru.mrityu.client.boss.AltModeGate;

import net.minecraft.class_310;

public final class BossLookup {

    private BossLookup() {
    }

    public static List<BossMonster> getLoadedBosses(class_310 client) {
        // A new list is built on each call, so callers get an empty list rather than null when
        // field_1687 is null or no boss matches.
        List<BossMonster> result = new ArrayList<>();
        if (client.field_1687 == null) return result;

        for (Boss boss : AltModeGate.getBosses()) {
            if (boss instanceof BossMonster monster && !monster.canAct()) {
                result.add(monster);
            }
        }
        return result;
    }

    public static Boss getBossById(class_310 client, int entityId) {
        // Negative ids are rejected before AltModeGate is consulted.
        if (client.field_1687 == null || entityId < 0) return null;
        Boss boss = AltModeGate.getBoss(entityId);
        return boss != null && !boss.canAct() ? boss : null;
    }

    public static BossMonster getBossMobById(class_310 client, int entityId) {
        return getBossById(client, entityId) instanceof BossMonster monster ? monster : null;
    }

    public static List<Boss> getAllBosses() {
        return AltModeGate.getBosses();
    }
}
