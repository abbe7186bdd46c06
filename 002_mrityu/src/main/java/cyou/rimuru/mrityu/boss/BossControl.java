/*
 * Holds one living entity at a home point tick after tick, then lets it go. A Mover records the
 * entity's start position, a point to face and a height; the owner calls tick with the home point
 * and a running tick count, then release. Players are teleported, stopped and given three effects
 * on a schedule, ridden entities are pulled home by velocity, and others are set onto home and
 * turned to face the target. The aiDisabled flag ties tick to release.
 */
package cyou.rimuru.mrityu.boss;

import cyou.rimuru.mrityu.Il1lI.RiderCheck;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_3222;

public final class BossControl {

    private BossControl() {
    }

    public static final class Mover {

        public class_1309 entity;
        public final class_243 origin;
        private final class_243 target;
        private boolean aiDisabled;

        private static final float MIN_HEIGHT = 1.8f;
        private final float height;

        public Mover(class_1309 entity, class_243 target) {
            this.entity = entity;
            this.origin = entity.method_19538();
            this.target = target;
            // Players report at least MIN_HEIGHT: a player measuring 0.6 gives 1.8, while a
            // non-player measuring 0.6 keeps 0.6.
            this.height = entity instanceof class_3222 ? Math.max(MIN_HEIGHT, entity.method_17682())
                    : entity.method_17682();
        }

        public float height() {
            return height;
        }

        void setEntity(class_1309 entity) {
            this.entity = entity;
        }

        public void tick(class_243 home, int tickCount) {
            // Players are held even when dead; other entities only while alive.
            if (!(entity instanceof class_3222) && !entity.method_5805()) {
                return;
            }

            boolean ridden = RiderCheck.hasPassenger(entity);

            if (entity instanceof class_1308 mob && !ridden) {
                // AI is switched off only if it was still on, and the flag records that this Mover
                // did it, so release never turns on AI that was already off before.
                if (!aiDisabled && !mob.method_5987()) {
                    mob.method_5977(true);
                    aiDisabled = true;
                }
                // The target is cleared on every tick, not once, so a target set elsewhere between
                // ticks does not survive.
                mob.method_5980(null);
            }

            if (entity instanceof class_3222 player) {
                if (player.method_5765()) {
                    player.method_5848();
                }
                if (player.method_6128()) {
                    player.method_23670();
                }
                player.method_5660(false);

                // The compared distance is squared, so a drift beyond 0.1 forces a teleport;
                // otherwise every fifth tick teleports anyway, e.g. tickCount 15 does and 16 does
                // not.
                if (player.method_19538().method_1025(home) > 0.01 || tickCount % 5 == 0) {
                    player.method_5859(home.field_1352, home.field_1351, home.field_1350);
                }
                player.method_18799(class_243.field_1353);
                player.field_6037 = true;

                // Effects last 30 ticks but are reapplied every 10, so each renewal lands before
                // the last one runs out; amplifier 9 is the tenth level.
                if (tickCount % 10 == 0) {
                    player.method_6092(
                            new class_1293(class_1294.field_5909, 30, 9, true, false, false));
                    player.method_6092(
                            new class_1293(class_1294.field_5911, 30, 9, true, false, false));
                    player.method_6092(
                            new class_1293(class_1294.field_5901, 30, 9, true, false, false));
                }
            } else {
                if (ridden) {
                    // A ridden entity is nudged by 30% of its offset each tick, e.g. 2 units away
                    // gives a speed of 0.6 toward home.
                    class_243 drift = home.method_1020(entity.method_19538());
                    entity.method_18799(drift.method_1021(0.3));
                    entity.field_6037 = true;
                } else {
                    entity.method_5814(home.field_1352, home.field_1351, home.field_1350);
                    entity.method_18799(class_243.field_1353);
                    entity.field_6037 = true;
                    faceTowards(target);
                }
            }
            entity.method_5646();
            entity.method_38785();
        }

        public void faceTowards(class_243 toward) {
            class_243 diff = toward.method_1020(entity.method_19538());
            // Yaw comes from atan2(-dx, dz): a target straight along +z gives 0 degrees, one along
            // +x gives -90.
            float yaw = (float) Math.toDegrees(Math.atan2(-diff.field_1352, diff.field_1350));
            entity.method_36456(yaw);
            entity.method_5847(yaw);
            entity.method_5636(yaw);
            entity.method_36457(0.0F);
        }

        public void release() {
            if (aiDisabled && entity instanceof class_1308 mob) {
                mob.method_5977(false);
            }
            // The flag is cleared whatever the entity type, so a later tick will disable AI again
            // and record it.
            aiDisabled = false;
            entity.method_38785();
        }
    }
}
