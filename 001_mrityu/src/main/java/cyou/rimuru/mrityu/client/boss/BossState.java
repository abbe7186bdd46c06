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

    /** Hotbar slots left to the player while engaged. */
    private static final int BAYS = 4;

    /** Whether the server tracks the local player in a fight. */
    public static boolean engaged;

    /** The player's pool as last synced, and its full size. */
    private static int health;
    private static int maxHealth;

    /** Entity id of the boss the player last struck; -1 for none. */
    private static int targetId = -1;

    private BossState() {}

    /** A pool sync from the server. */
    public static void sync(EndPacket packet) {
        engaged = (packet.flags() & 1) != 0;
        health = packet.health();
        maxHealth = packet.maxHealth();
    }

    /** The player struck this boss. */
    public static void target(int entityId) {
        targetId = entityId;
    }

    /** The boss the player last struck, while it is still live; else null. */
    public static BossMonster currentTarget() {
        return targetId >= 0 && AltModeGate.getBoss(targetId) instanceof BossMonster boss && !boss.canAct()
                ? boss : null;
    }

    /** Whether a fight concerns the player: it is engaged, or it has a live target. */
    public static boolean isActive() {
        return engaged || currentTarget() != null;
    }

    /** Whether toasts and the vanilla HUD wait: while time is held. */
    public static boolean isHolding() {
        return HeldInputGate.isHeld();
    }

    /** Whether the hotbar is cut down to {@link #limit()} slots. */
    public static boolean isLimited() {
        return engaged;
    }

    public static int limit() {
        return BAYS;
    }

    /** The slot to select when {@code incoming} is asked for: kept at {@code current} past the limit. */
    public static int selectSlot(int current, int incoming) {
        return incoming >= 0 && incoming < limit() ? incoming : current;
    }

    /** The pool as last synced. */
    public static int health() {
        return health;
    }

    public static int maxHealth() {
        return maxHealth;
    }
}
