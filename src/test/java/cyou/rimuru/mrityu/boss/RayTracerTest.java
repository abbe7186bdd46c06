package cyou.rimuru.mrityu.boss;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cyou.rimuru.mrityu.Il1lI.FlagBlock;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2350;
import net.minecraft.class_3218;
import net.minecraft.class_4970;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.Test;

class RayTracerTest {
    private final class_3218 world = new MinecraftServer().method_30002();

    RayTracerTest() {
        for (int x = -1; x <= 1; x++) {
            world.method_8497(x, 0);
        }
        world.method_8652(new class_2338(5, 64, 0), new FlagBlock(class_4970.class_2251.method_9637()).method_9564(), 3);
    }

    @Test
    void aBlockInBetweenStopsTheRayAtItsFace() {
        RayTracer.RayResult hit = RayTracer.trace(world, new class_243(0.5, 64.5, 0.5), new class_243(1, 0, 0), 20);
        assertTrue(hit.isHit());
        assertEquals(5.0, hit.getPosition().field_1352, 1e-9);
        assertEquals(class_2350.field_11039, hit.getFace());
        assertFalse(RayTracer.hasClearLine(world, new class_243(0.5, 64.5, 0.5), new class_243(9.5, 64.5, 0.5)));
        assertTrue(RayTracer.hasClearLine(world, new class_243(0.5, 66.5, 0.5), new class_243(9.5, 66.5, 0.5)));
    }

    @Test
    void aRayEndsWhereTheLoadedChunksEnd() {
        RayTracer.RayResult result = RayTracer.trace(world, new class_243(0.5, 70.5, 0.5), new class_243(1, 0, 0), 100);
        assertFalse(result.isHit());
        assertEquals(32.0, result.getPosition().field_1352, 0.2);
        assertFalse(RayTracer.hasClearLine(world, new class_243(0.5, 70.5, 0.5), new class_243(40.5, 70.5, 0.5)));
    }

    @Test
    void blockWalkIsBlockedBySolidBlocksAndUnloadedChunks() {
        assertFalse(BlockRay.clearPath(world, new class_243(0.5, 64.5, 0.5), new class_243(9.5, 64.5, 0.5)));
        assertTrue(BlockRay.clearPath(world, new class_243(0.5, 65.5, 0.5), new class_243(9.5, 65.5, 0.5)));
        assertFalse(BlockRay.clearPath(world, new class_243(0.5, 65.5, 0.5), new class_243(40.5, 65.5, 0.5)));
        assertTrue(BlockRay.clearPath(world, new class_243(0.5, 500, 0.5), new class_243(40.5, 500, 0.5)));
    }
}
