package cyou.rimuru.mrityu.boss;

import cyou.rimuru.mrityu.boss.attack.AttackBuilder;
import cyou.rimuru.mrityu.render.BossSkillPacket;
import cyou.rimuru.rimulib.net.RimuNet;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_3222;

/**
 * Follows how the fight goes for each player. A player whose pool falls below a quarter is
 * slowed for a while ({@link BossSkillPacket} kind {@value #SLOW}, in ticks); a heavy hit that
 * lands on the boss staggers it, which the HUD shows from its last-hit tick.
 */
public final class BossTracker {

    /** Skill kind the client reads as a slow. */
    static final int SLOW = 1;
    private static final int SLOW_TICKS = 40;

    private static final Map<UUID, Long> slowedUntil = new HashMap<>();

    private BossTracker() {
    }

    public static void register() {
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> slowedUntil.remove(handler.field_14140.method_5667()));
    }

    /** The player's pool fell below a quarter: it is slowed, once per slow. */
    static void onPlayerTick(class_3222 player) {
        long now = player.method_51469().method_75260();
        Long until = slowedUntil.get(player.method_5667());
        if (until != null && now < until) return;
        slowedUntil.put(player.method_5667(), now + SLOW_TICKS);
        if (RimuNet.canSend(player, BossSkillPacket.TYPE)) RimuNet.send(player, new BossSkillPacket(SLOW, SLOW_TICKS));
    }

    public static void onSkill(AttackBuilder.Skill skill, BossMonster boss, class_3222 player) {
        if (skill == AttackBuilder.Skill.FLAG) onPlayerTick(player);
    }

    static void react(BossMonster boss, class_1297 attacker, class_1282 source, boolean heavy) {
        if (heavy && attacker instanceof class_3222) boss.updateLastHit();
    }
}
