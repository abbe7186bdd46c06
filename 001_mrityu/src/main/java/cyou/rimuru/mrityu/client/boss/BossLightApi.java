package cyou.rimuru.mrityu.client.boss;

import cyou.rimuru.mrityu.boss.AttackPhase;
import cyou.rimuru.mrityu.boss.BossMonster;
import cyou.rimuru.mrityu.boss.rig.BoneCurve;
import cyou.rimuru.mrityu.boss.rig.PoseBuffer;
import cyou.rimuru.mrityu.boss.rig.Rig;
import cyou.rimuru.mrityu.boss.rig.RigConstants;

import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import java.util.Map;

import net.minecraft.class_11659;
import net.minecraft.class_4587;

/**
 * The boss's light body. A frame is the rig's bone transforms ({@link Rig#computePose}) for the
 * rig posed by its clips at a time: {@link SequenceBlender} rotates the clips, per source, and the
 * cue state {@link IIlI} lays the attack cues over a boss's pose. A source is a boss's entity id, or
 * -2 for the body the arena camera shows before the boss arrives. Without the rig and its clips
 * (read by {@link BossRigAssets}) there is no frame, and nothing is drawn.
 */
public final class BossLightApi {
    private static final int ARENA_SOURCE = -2;
    /** The nine points of a frame, in blocks from the body's origin: chest, head, the limbs, the base. */
    private static final double[][] POINTS = new double[9][];
    private static final Int2ObjectOpenHashMap<double[]> shown = new Int2ObjectOpenHashMap<>();
    /** For a boss that took over the arena's body: the boss time the arena's body started at. */
    private static final Int2ObjectOpenHashMap<Double> origins = new Int2ObjectOpenHashMap<>();
    private static int[] pointBones;

    static {
        POINTS[0] = RigConstants.ROOT_OFFSET;
        POINTS[1] = RigConstants.ROOT_SIZE;
        System.arraycopy(RigConstants.LIMB_POINTS, 0, POINTS, 2, 6);
        POINTS[8] = new double[3];
    }

    private BossLightApi() {
    }

    public static float glowScale(float t) {
        return AttackPhase.BossCurveTable.sample(t);
    }

    public static double[] sampleFrame(double time) {
        PoseBuffer pose = pose(ARENA_SOURCE, time);
        return pose == null ? null : frameOf(pose);
    }

    public static void extractPoints(double[] frame, double[] out) {
        Rig rig = BossRigAssets.rig();
        if (pointBones == null) {
            pointBones = new int[POINTS.length];
            for (int i = 0; i < POINTS.length; i++) {
                pointBones[i] = Math.max(0, LimbBones.nearestBone(rig, POINTS[i]));
            }
        }
        double[] point = new double[3];
        for (int i = 0; i < POINTS.length; i++) {
            double[] p = POINTS[i];
            // a rig pivot stores Z negated; a point is in blocks, the frame in the rig's units
            Rig.transformPoint(frame, pointBones[i], p[0] / RigConstants.SCALE_FACTOR,
                    p[1] / RigConstants.SCALE_FACTOR + RigConstants.FLOOR_OFFSET, -p[2] / RigConstants.SCALE_FACTOR, point);
            out[i * 3] = point[0];
            out[i * 3 + 1] = point[1];
            out[i * 3 + 2] = -point[2];
        }
    }

    public static void attachToBoss(int source, int bossId, double time) {
        SequenceBlender.reset(bossId);
        origins.put(bossId, Double.valueOf(time));
        double[] last = shown.remove(source);
        if (last != null) {
            shown.put(bossId, last);
        }
    }

    public static double[] blendFrame(int source, double time, double x, double y, double z, float yaw, double[] frame) {
        double[] last = shown.get(source);
        double weight = SequenceBlender.weightAt(source, time);
        double[] blended = frame.clone();
        if (last != null && last.length == frame.length && weight < 1.0) {
            for (int i = 0; i < blended.length; i++) {
                blended[i] = last[i] + (frame[i] - last[i]) * weight;
            }
        }
        shown.put(source, blended);
        return blended;
    }

    public static void fillLight(BossMonster boss, LightSource state, float partialTicks) {
        int id = boss.getEntityId();
        Double origin = origins.get(id);
        double time = boss.age + partialTicks - (origin == null ? 0.0 : origin);
        state.sourceId = id;
        state.yaw = state.angle;
        PoseBuffer pose = pose(id, time);
        if (pose == null) {
            return;
        }
        IIlI.applyCues(boss, partialTicks, 0.0F, pose);
        state.frame = frameOf(pose);
        state.blendedFrame = blendFrame(id, time, state.field_53325, state.field_53326, state.field_53327, state.yaw, state.frame);
        state.lightLevel = glowScale((float) time);
        state.blend = (float) SequenceBlender.weightAt(id, time);
        double[] points = new double[27];
        extractPoints(state.frame, points);
        state.origin = new double[] {points[0], points[1], points[2]};
    }

    /**
     * Draws the body. The host's render queue is a stand-in that takes no commands (README), so a
     * body is posed ({@link #fillLight}) but not drawn.
     */
    public static void renderLight(LightSource state, class_4587 matrices, class_11659 queue) {
    }

    private static PoseBuffer pose(int source, double time) {
        Rig rig = BossRigAssets.rig();
        Map<String, BoneCurve> clips = BossRigAssets.clips();
        if (rig == null || !hasAll(clips, SequenceBlender.NAMES) || !hasAll(clips, SequenceBlender.EXTRA_NAMES)) {
            return null;
        }
        PoseBuffer pose = new PoseBuffer(rig.count());
        SequenceBlender.update(source, time, clips, pose);
        return pose;
    }

    private static boolean hasAll(Map<String, BoneCurve> clips, String[] names) {
        for (String name : names) {
            if (!clips.containsKey(name)) {
                return false;
            }
        }
        return true;
    }

    private static double[] frameOf(PoseBuffer pose) {
        Rig rig = BossRigAssets.rig();
        double[] frame = new double[rig.count() * 12];
        rig.computePose(pose, frame);
        return frame;
    }
}
