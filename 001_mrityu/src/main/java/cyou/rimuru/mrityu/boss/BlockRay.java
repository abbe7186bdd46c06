/*
 * Tests whether the straight segment between two points crosses any solid block by walking the
 * block grid one cell at a time from the start cell to the end cell. clearPath does the walk and
 * hands each newly entered cell to isBlocking, which reads the block state from an already loaded
 * chunk section. The start and end cells themselves are never tested, so a point embedded in a
 * block can still see out.
 */
package cyou.rimuru.mrityu.boss;

import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2826;
import net.minecraft.class_3218;
import net.minecraft.class_3532;

final class BlockRay {
    private BlockRay() {}

    // Walks the block grid along the segment; false as soon as a block with a collision shape lies in between.
    static boolean clearPath(class_3218 world, class_243 from, class_243 to) {
        double dx = to.field_1352 - from.field_1352;
        double dy = to.field_1351 - from.field_1351;
        double dz = to.field_1350 - from.field_1350;
        int x = class_3532.method_15357(from.field_1352);
        int y = class_3532.method_15357(from.field_1351);
        int z = class_3532.method_15357(from.field_1350);
        int endX = class_3532.method_15357(to.field_1352);
        int endY = class_3532.method_15357(to.field_1351);
        int endZ = class_3532.method_15357(to.field_1350);
        // Each axis steps by +1, -1 or 0 cells depending on the sign of the segment's extent along
        // it.
        int stepX = dx > 0 ? 1 : dx < 0 ? -1 : 0;
        int stepY = dy > 0 ? 1 : dy < 0 ? -1 : 0;
        int stepZ = dz > 0 ? 1 : dz < 0 ? -1 : 0;
        // tDelta is the fraction of the segment needed to cross one whole cell on that axis, e.g.
        // dx = 4 gives 0.25; a motionless axis gets MAX_VALUE so it is never chosen.
        double tDeltaX = stepX == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dx);
        double tDeltaY = stepY == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dy);
        double tDeltaZ = stepZ == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dz);
        // tMax is the fraction at which the first cell boundary on that axis is crossed, e.g.
        // from.x = 2.3 and dx = 4 gives (3 - 2.3) * 0.25 = 0.175.
        double tMaxX = stepX == 0 ? Double.MAX_VALUE : tDeltaX * (stepX > 0 ? x + 1 - from.field_1352 : from.field_1352 - x);
        double tMaxY = stepY == 0 ? Double.MAX_VALUE : tDeltaY * (stepY > 0 ? y + 1 - from.field_1351 : from.field_1351 - y);
        double tMaxZ = stepZ == 0 ? Double.MAX_VALUE : tDeltaZ * (stepZ > 0 ? z + 1 - from.field_1350 : from.field_1350 - z);
        class_2338.class_2339 pos = new class_2338.class_2339();

        // The walk is capped at 1024 cell steps; running out of steps returns true, the same as
        // reaching the end.
        for (int step = 0; step < 1024; step++) {
            // Start and end in the same cell is reported clear without any block lookup.
            if (x == endX && y == endY && z == endZ) return true;
            // Only one axis advances per step; on ties Y wins over X and Z wins over both, so
            // diagonal moves pass through an edge-adjacent cell that is also tested.
            if (tMaxX < tMaxY && tMaxX < tMaxZ) {
                x += stepX;
                tMaxX += tDeltaX;
            } else if (tMaxY < tMaxZ) {
                y += stepY;
                tMaxY += tDeltaY;
            } else {
                z += stepZ;
                tMaxZ += tDeltaZ;
            }
            if (x == endX && y == endY && z == endZ) return true;
            if (isBlocking(world, pos.method_10103(x, y, z))) return false;
        }
        return true;
    }

    // Blocks outside the world height never block; an unloaded chunk always does.
    private static boolean isBlocking(class_3218 world, class_2338.class_2339 pos) {
        if (pos.method_10264() < world.method_31607() || pos.method_10264() >= world.method_31600()) return false;
        // Shifting by 4 turns block coordinates into chunk coordinates with floor rounding, so x =
        // -1 falls in chunk -1.
        var chunk = world.method_14178().method_21730(pos.method_10263() >> 4, pos.method_10260() >> 4);
        if (chunk == null) return true;
        class_2826 section = chunk.method_38259(chunk.method_31602(pos.method_10264()));
        if (section.method_38292()) return false;
        // Masking with 15 gives the 0..15 offset inside the section, also for negatives: -1 & 15
        // is 15.
        var state = section.method_12254(pos.method_10263() & 15, pos.method_10264() & 15, pos.method_10260() & 15);
        return !state.method_26220(world, pos).method_1110();
    }
}
