package cyou.rimuru.mrityu.client.boss;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import net.minecraft.class_746;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.Test;

class CameraRotationSmootherTest {
    @Test
    void interpolatesTheLastRotationStepButNotAcrossATeleport() {
        class_746 player = new class_746(new MinecraftServer().method_30002());
        CameraRotationSmoother.reset();
        player.method_5814(1, 64, 1);
        player.method_36456(170);
        CameraRotationSmoother.update(player);
        assertNull(CameraRotationSmoother.interpolate(0.5f));
        player.method_5814(2, 64, 1);
        player.method_36456(-170);
        player.method_36457(40);
        CameraRotationSmoother.update(player);
        assertArrayEquals(new float[] {180, 20}, CameraRotationSmoother.interpolate(0.5f), 1e-4f);
        assertEquals(1.0, player.field_6014);
        player.method_5814(400, 64, 1);
        CameraRotationSmoother.update(player);
        assertNull(CameraRotationSmoother.interpolate(0.5f));
    }
}
