package cyou.rimuru.mrityu.client.boss;

import cyou.rimuru.mrityu.boss.rig.Rig;
import cyou.rimuru.mrityu.boss.rig.RigConstants;

/**
 * The limb bones of the boss's rig: for each of the rig's limb points, the bone whose pivot lies
 * nearest it. A cue blends these bones differently from the rest of the body.
 */
final class LimbBones {
    private static boolean[] limbs;

    private LimbBones() {
    }

    static boolean isLimb(int bone) {
        if (limbs == null) {
            limbs = findLimbs(BossRigAssets.rig());
        }
        return bone >= 0 && bone < limbs.length && limbs[bone];
    }

    private static boolean[] findLimbs(Rig rig) {
        if (rig == null) {
            return new boolean[0];
        }
        boolean[] found = new boolean[rig.count()];
        for (double[] point : RigConstants.LIMB_POINTS) {
            int nearest = nearestBone(rig, point);
            if (nearest >= 0) {
                found[nearest] = true;
            }
        }
        return found;
    }

    static int nearestBone(Rig rig, double[] point) {
        int nearest = -1;
        double best = Double.MAX_VALUE;
        double[] source = new double[3];
        double[] pivot = new double[3];
        for (int bone = 0; bone < rig.count(); bone++) {
            // pivots are stored with Z negated; limb points are in blocks from the boss's origin
            double[] stored = rig.positions[bone];
            source[0] = stored[0];
            source[1] = stored[1];
            source[2] = -stored[2];
            RigConstants.convertPoint(source, pivot);
            double dx = pivot[0] - point[0], dy = pivot[1] - point[1], dz = pivot[2] - point[2];
            double distance = dx * dx + dy * dy + dz * dz;
            if (distance < best) {
                best = distance;
                nearest = bone;
            }
        }
        return nearest;
    }
}
