package cyou.rimuru.mrityu.boss;

import java.util.UUID;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * The end of a fight for its players. A player bound to a boss (through its health pool) whose
 * boss is down takes no damage and is spared by the blast until the boss has restored its
 * players and left; at a server stop the bosses' records are written out. TargetedBeamSkill extends it,
 * so it is a BossAction too.
 */
public abstract class BossEnd extends BossAction {

    BossEnd(AttackPhase phase, BossMonster boss, long seed) {
        super(phase, boss, seed);
    }

    static boolean isEligible(class_1657 player) {
        return player instanceof class_3222 sp && BossHealthGuard.getOwnerId(sp) != null;
    }

    static boolean isBossActive(UUID playerId) {
        BossMonster boss = bossOf(playerId);
        return boss != null && boss.canMoveFreely();
    }

    static boolean isEndDamage(class_1297 target, class_1282 source) {
        if (!(target instanceof class_3222 player)) return false;
        BossMonster boss = bossOf(player.method_5667());
        return boss != null && !boss.canMoveFreely();
    }

    public static void finish() {
        BossRegistry.storeAll();
    }

    private static BossMonster bossOf(UUID playerId) {
        MinecraftServer server = BossRegistry.server();
        class_3222 player = server == null ? null : server.method_3760().method_14602(playerId);
        UUID owner = player == null ? null : BossHealthGuard.getOwnerId(player);
        return owner == null ? null : BossRegistry.byUuid(owner);
    }
}
