package cyou.rimuru.mrityu.client.boss;

import cyou.rimuru.mrityu.boss.Boss;
import cyou.rimuru.mrityu.boss.BossRegistry;

import java.util.ArrayList;
import java.util.List;

/**
 * The bosses the client can see. No packet carries a boss to the client; the client reads the
 * bosses of the server that runs in the same game (a single-player world), as its registry holds
 * them.
 */
public final class AltModeGate {

    private AltModeGate() {}

    public static List<Boss> getBosses() {
        return new ArrayList<>(BossRegistry.getAll());
    }

    public static Boss getBoss(int entityId) {
        for (Boss boss : BossRegistry.getAll()) {
            if (boss.getEntityId() == entityId) return boss;
        }
        return null;
    }
}
