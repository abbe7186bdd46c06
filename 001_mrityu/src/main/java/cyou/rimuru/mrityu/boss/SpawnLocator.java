package cyou.rimuru.mrityu.boss;

import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3532;
import net.minecraft.class_5819;

/**
 * Finds where the boss can appear next to a player: a spot at a random bearing, some blocks
 * away, in a loaded chunk, at the boss's hover height over the ground there.
 */
final class SpawnLocator {

    private static final int ATTEMPTS = 12;
    private static final double MIN_DISTANCE = 8.0;
    private static final double MAX_DISTANCE = 14.0;
    private static final double MAX_RISE = 16.0;

    private SpawnLocator() {
    }

    static class_243 findSpawn(class_3218 world, class_3222 player, class_5819 random) {
        class_243 center = player.method_73189();
        for (int i = 0; i < ATTEMPTS; i++) {
            double angle = random.method_43058() * Math.PI * 2.0;
            double distance = MIN_DISTANCE + random.method_43058() * (MAX_DISTANCE - MIN_DISTANCE);
            double x = center.field_1352 + Math.cos(angle) * distance;
            double z = center.field_1350 + Math.sin(angle) * distance;
            double ground = GroundFinder.findGroundY(world, x, z);
            if (Double.isNaN(ground) || Math.abs(ground - center.field_1351) > MAX_RISE) continue;
            return new class_243(class_3532.method_15357(x) + 0.5, ground + BossMonster.spawnHeight, class_3532.method_15357(z) + 0.5);
        }
        return null;
    }
}
