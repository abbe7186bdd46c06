package cyou.rimuru.mrityu.boss.rig;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.junit.jupiter.api.Test;

class RigMathTest {
    @Test
    void childTransformsComposeOntoTheirParent() {
        double[] parent = new double[12];
        Rig.eulerToMatrix(0, 0, 90, parent);
        parent[9] = 10;
        double[] child = new double[12];
        Rig.eulerToMatrix(0, 0, 0, child);
        child[9] = 2;
        double[] world = new double[12];
        Rig.multiply(parent, 0, child, 0, world, 0);
        double[] point = new double[3];
        Rig.transformPoint(world, 0, 1, 0, 0, point);
        assertArrayEquals(new double[] {10, 3, 0}, point, 1e-9);
    }

    @Test
    void blendingWeighsOffsetsAndScalesAroundOne() {
        PoseBuffer nav = new PoseBuffer(2);
        PoseBuffer scratch = new PoseBuffer(2);
        nav.offsets[3] = 4;
        scratch.offsets[3] = 8;
        scratch.scales[3] = 3;
        nav.blendFrom(scratch, new int[] {1}, 0.5, 0.5);
        assertArrayEquals(new double[] {0, 0, 0, 6, 0, 0}, nav.offsets, 1e-9);
        assertArrayEquals(new double[] {1, 1, 1, 2, 1, 1}, nav.scales, 1e-9);
    }
}
