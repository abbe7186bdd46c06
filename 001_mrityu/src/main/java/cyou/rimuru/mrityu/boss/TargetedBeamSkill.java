/*
 * Sets up a beam skill. At construction it picks a target point, the first nearby player or else a
 * point 30 units along the boss's local z axis, and places the beam origin 30 blocks beyond that
 * target, on the far side from the boss, at a block center. Both points are registered with
 * trackPosition. On tick 0 it creates and starts a BeamEffect unless the world is
 * DimensionKeys.DIMENSION. At tick 50 it retargets the beam at the participants, it updates the
 * beam every tick, and it removes the beam from tick 122 on. Damage goes through
 * BossAttacks.strikeWithDamage for each entity.
 */
package cyou.rimuru.mrityu.boss;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.class_3532;

final class TargetedBeamSkill
        extends BossEnd {

  private final class_243 origin;
  private final class_243 targetPos;
  /**
   * This stays null when tick 0 runs in the excluded dimension, so every later use checks for null
   * first.
   */
  private BeamEffect activeBeam;

  TargetedBeamSkill(
          BossMonster boss,
          long lifetime
  ) {
    super(
            AttackPhase.TARGETED_BEAM,
            boss,
            lifetime
    );

    class_243 bossPos =
            boss.getPosition();

    List<?> players =
            playersNear(
                    world,
                    bossPos
            );

    class_243 targetPos;
    if (players.isEmpty()) {
      class_243 diagonal =
              new class_243(
                      0.0D,
                      0.0D,
                      30.0D
              );

      targetPos =
              boss.rotatePoint(
                      diagonal
              );
    } else {
      targetPos =
              ((class_1657) players.get(0))
                      .method_73189();
    }

    // The Y part is zeroed so the direction, and therefore the origin offset, is horizontal only.
    class_243 direction =
            new class_243(
                    targetPos.field_1352
                            - bossPos.field_1352,
                    0.0D,
                    targetPos.field_1350
                            - bossPos.field_1350
            );

    // A target within about 0.01 blocks of the boss horizontally gives no usable direction, so the
    // boss's local forward point, moved into world space and made relative to the boss, is used
    // instead.
    if (direction.method_1027()
            < 0.0001D) {
      class_243 look =
              new class_243(
                      0.0D,
                      0.0D,
                      1.0D
              );

      direction =
              boss.rotatePoint(
                      look
              );

      direction =
              new class_243(
                      direction.field_1352
                              - bossPos.field_1352,
                      0.0D,
                      direction.field_1350
                              - bossPos.field_1350
              );
    }

    // If the direction is still degenerate, it falls back to world +z, so normalizing never
    // divides by a near-zero length.
    if (direction.method_1027()
            < 1.0E-6D) {
      direction =
              new class_243(
                      0.0D,
                      0.0D,
                      1.0D
              );
    }

    class_243 directionUnit =
            direction.method_1029();

    // place the beam origin 30 blocks past the target, away from the boss
    double originX =
            class_3532.method_15357(
                    targetPos.field_1352
                            + directionUnit.field_1352
                            * 30.0D
            ) + 0.5D;

    // For example, a target x of 10.3 with a unit x of 0.6 gives 28.3, which floors to 28 and
    // becomes 28.5; z is handled the same way.
    double originZ =
            class_3532.method_15357(
                    targetPos.field_1350
                            + directionUnit.field_1350
                            * 30.0D
            ) + 0.5D;

    double originY;
    // Shifting block coordinates right by 4 gives chunk coordinates, so findSurfaceY only runs when
    // method_8393 reports that chunk; otherwise the floored target height is used.
    if (world.method_8393(
            class_3532.method_15357(
                    originX
            ) >> 4,
            class_3532.method_15357(
                    originZ
            ) >> 4
    )) {
      originY =
              findSurfaceY(
                      world,
                      originX,
                      originZ
              );
    } else {
      originY =
              Math.floor(
                      targetPos.field_1351
              );
    }

    origin =
            new class_243(
                    originX,
                    originY,
                    originZ
            );

    this.targetPos =
            targetPos;

    trackPosition(
            origin
    );

    trackPosition(
            this.targetPos
    );
  }

  @Override
  protected void tick(int localTick) {
    // The beam is only created on tick 0, so an action that skips tick 0 never shows a beam.
    if (localTick == 0
            && world.method_27983()
            != DimensionKeys.DIMENSION) {
      BossMonster boss =
              getBoss();

      this.activeBeam =
              new BeamEffect(
                      world,
                      origin,
                      targetPos,
                      seed,
                      boss
              );

      activeBeam.start();
    }

    BeamEffect beam =
            activeBeam;

    if (beam == null) {
      return;
    }

    // At tick 50 the beam switches its targets to the positions of the current participants at
    // that moment.
    if (localTick == 50) {
      beam.setTargets(
              getPlayerPositions()
      );
    }

    beam.update(
            localTick
    );

    // From tick 122 on, remove is called again on every tick that still arrives.
    if (localTick >= 122) {
      beam.remove();
    }
  }

  private List<class_243>
  getPlayerPositions() {
    List<class_243> positions =
            new ArrayList<>();

    for (class_3222 player
            : participants()) {
      positions.add(
              player.method_73189()
      );
    }

    return positions;
  }

  @Override
  protected float getThreat(
          UUID uuid
  ) {
    return threatOf(uuid);
  }

  @Override
  protected void damageEntities(
          List<class_1309> entities
  ) {
    BossMonster boss =
            getBoss();

    for (class_1309 entity
            : entities) {
      BossAttacks
              .strikeWithDamage(
                      world,
                      entity,
                      boss
              );
    }
  }

  @Override
  protected void onCancel() {
    BeamEffect beam =
            activeBeam;

    if (beam != null) {
      // Interrupts only a beam that was created; activeBeam itself is left set.
      beam.interrupt();
    }
  }

  @Override
  protected void tryFinish() {
    super.tryFinish();

    BeamEffect beam =
            activeBeam;

    if (beam == null) {
      return;
    }

    // finish runs super.finish first, then completes the beam before removing it, and does nothing
    // more if no beam was created.
    beam.complete();
    beam.remove();
  }

}
