package cyou.rimuru.mrityu.render;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_638;
import org.junit.jupiter.api.Test;

class ArenaMeshTest {
    @Test
    void theApproachFlashReadsTheArenaFacesThatBorderAir() {
        class_638 world = new class_638(class_1937.field_25179);
        class_2338 stand = MathUtil.blockPos(70);
        world.method_8652(stand, class_2246.field_27165.method_9564(), 3);
        world.method_8652(new class_2338(stand.method_10263(), 71, stand.method_10260()), class_2246.field_27165.method_9564(), 3);
        ArenaMesh mesh = new ArenaMesh(world, 64);
        mesh.buildStep();
        assertFalse(mesh.isBuilt());
        mesh.buildAll();
        assertTrue(mesh.isBuilt());
        assertEquals(10, mesh.faceCount);
        assertEquals(1, mesh.stateCount);
        int[] first = Arrays.copyOf(mesh.faces, 5);
        assertArrayEquals(new int[]{stand.method_10263() - mesh.origin.method_10263(), 6,
                stand.method_10260() - mesh.origin.method_10260(), 0, 0}, first);
    }
}
