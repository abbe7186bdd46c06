package cyou.rimuru.mrityu.client.boss;

import cyou.rimuru.mrityu.boss.rig.RigConstants;

import net.minecraft.class_243;

/**
 * The boss's strands: one at each limb point of its rig, in left and right pairs from the top
 * down, so strands {@code 2k} and {@code 2k + 1} share the cue level {@code k}.
 */
public final class StrandPoints {
    /** Number of strands. */
    public static final int STRAND_COUNT = RigConstants.LIMB_POINTS.length;

    private StrandPoints() {
    }

    /**
     * Offset of strand {@code index} of the boss {@code bossId} from the boss's origin, in blocks,
     * before the boss's yaw is applied; every boss has its strands at the same points.
     */
    public static class_243 strandOffset(int bossId, int index) {
        double[] point = RigConstants.LIMB_POINTS[index];
        return new class_243(point[0], point[1], point[2]);
    }
}
