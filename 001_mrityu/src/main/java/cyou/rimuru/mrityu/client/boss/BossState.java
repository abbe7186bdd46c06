package cyou.rimuru.mrityu.client.boss;

import cyou.rimuru.mrityu.boss.BossMonster;
import cyou.rimuru.mrityu.render.EndPacket;

/**
 * The local player's part in a fight, as the HUD and the gates read it. The server syncs the
 * player's pool with {@link EndPacket}: while it tracks the player, the player is engaged and the
 * hotbar is cut down to its first {@link #BAYS} slots. The boss the player last struck is the
 * current target. While time is held, toasts and the vanilla hotbar, crosshair and effects wait.
 */
public final class BossState {

    private static final int BAYS = 4;

    public static boolean engaged;

    private static int health;
    private static int maxHealth;

    private static int targetId = -1;

    private BossState() {}

    public static void sync(EndPacket packet) {
        engaged = (packet.flags() & 1) != 0;
        health = packet.health();
        maxHealth = packet.maxHealth();
    }

    public static void target(int entityId) {
        targetId = entityId;
    }

    public static BossMonster currentTarget() {
        return targetId >= 0 && AltModeGate.getBoss(targetId) instanceof BossMonster boss && !boss.canAct()
                ? boss : null;
    }

    public static boolean isActive() {
        return engaged || currentTarget() != null;
    }

    public static boolean isHolding() {
        return HeldInputGate.isHeld();
    }

    public static boolean isLimited() {
        return engaged;
    }

    public static int limit() {
        return BAYS;
    }

    public static int selectSlot(int current, int incoming) {
        return incoming >= 0 && incoming < limit() ? incoming : current;
    }

    public static int health() {
        return health;
    }

    public static int maxHealth() {
        return maxHealth;
    }
}
