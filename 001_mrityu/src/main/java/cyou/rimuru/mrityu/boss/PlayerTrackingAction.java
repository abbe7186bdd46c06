/*
 * Binds a BossAction to one player's UUID. On event 40 it starts a BossCountdown, and on event 73
 * it moves the boss to a spawn point and turns it toward the player or the anchor.
 * BossCountdown.onOwnerLeft is called when the boss is missing, after event 73, and on cancel.
 */
package cyou.rimuru.mrityu.boss;

import java.util.UUID;

import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.class_3532;

/** Places the boss near the tracked player when event 73 fires. */
final class PlayerTrackingAction extends BossAction {
    private final UUID playerUuid;

    /**
     * Only the UUID is kept, so the player is looked up again at event 73 rather than held by this
     * action.
     */
    PlayerTrackingAction(BossMonster boss, class_3222 player, class_243 origin) {
        super(AttackPhase.NONE, boss, origin, player.method_73189(),
                boss.getRandom().method_43055());
        this.playerUuid = player.method_5667();
        params.add(player.method_5628());
    }

    @Override
    public int getPhase() {
        return 0;
    }

    /** Measures from the anchor rather than the player's current position. */
    @Override
    public class_243 getOrigin() {
        return anchor;
    }

    /** Effectively removes the leash. */
    @Override
    public double getRange() {
        return 30_000_000.0D;
    }

    @Override
    protected void tick(int eventId) {
        // A null boss ends handling for this tick before any event id is checked.
        BossMonster boss = getBoss();
        if (boss == null) {
            BossCountdown.onOwnerLeft(world.method_8503(), ownerId);
            return;
        }
        if (eventId == 40) {
            BossCountdown.startWith(world.method_8503(), boss,
                    43, true);
        }
        if (eventId == 73) {
            // Look the player up again; fall back to the anchor when they are gone or in another world.
            class_3222 player = world.method_8503().method_3760()
                    .method_14602(playerUuid);
            // A missing player, or one in a different world, skips SpawnLocator entirely. A null
            // result from SpawnLocator falls back to the anchor offset by 2.0 on its second axis.
            class_243 spawn = player == null
                    || player.method_51469() != world
                            ? null
                            : SpawnLocator.findSpawn(world, player,
                                    boss.getRandom());
            if (spawn == null) {
                spawn = anchor.method_1031(0.0, 2.0, 0.0);
            }
            boss.resetTo(spawn);
            // The boss faces the player when the player is present in this world, and the anchor
            // otherwise. The angle comes from two coordinate differences between target and spawn,
            // and then 90 degrees is subtracted.
            class_243 target = player == null
                    || player.method_51469() != world
                            ? anchor
                            : player.method_73189();
            // Radians to degrees at float precision.
            float yaw = (float)(class_3532.method_15349(
                    target.field_1350 - spawn.field_1350,
                    target.field_1352 - spawn.field_1352)
                    * 57.2957763671875) - 90.0F;
            // Body yaw, prevYaw and yaw all get the same value, so the previous and current
            // headings agree.
            boss.setBodyYaw(yaw);
            boss.prevYaw = yaw;
            boss.yaw = yaw;
            boss.setFlag(32, false);
            BossCountdown.onOwnerLeft(world.method_8503(), ownerId);
        }
    }

    @Override
    protected void onCancel() {
        // Cancelling also calls onOwnerLeft, so the call happens whether the action reaches event
        // 73 or stops earlier.
        BossCountdown.onOwnerLeft(world.method_8503(), ownerId);
    }
}
