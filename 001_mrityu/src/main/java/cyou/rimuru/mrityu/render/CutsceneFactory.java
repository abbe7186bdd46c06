/*
 * Builds the approach cinematic for a BossApproachEffect as four timed cuts: a zoom from a narrow
 * pose to a wide pose, a held wide pose, a rising orbit, and that orbit frozen at its end state.
 * The cutscene's clock reads the effect's animation time, so the cut boundaries follow the effect
 * rather than a separate timer.
 */
package cyou.rimuru.mrityu.render;

import cyou.rimuru.rimulib.client.api.FilmApi;
import cyou.rimuru.rimulib.client.cinematic.CameraPose;
import cyou.rimuru.rimulib.client.cinematic.Cutscene;

import java.util.List;

import cyou.rimuru.mrityu.boss.AttackPhase;
import net.minecraft.class_243;

final class CutsceneFactory {
    private static final float narrowFov = 18.0F;
    private static final float wideFov = 66.0F;
    private static final float maxFov = 70.0F;
    private static final double eyeHeight = 10.3;
    private static final double orbitRadius = 16.0;
    private static final double riseDistance = 6.0;
    private static final int frameCount = 10;

    private CutsceneFactory() {
    }

    static Cutscene create(BossApproachEffect effect) {
        class_243 anchor = effect.getAnchorPos();
        CameraPose pose = FilmApi.pose(anchor, effect.getRingOffsets(), narrowFov);
        CameraPose pose1 = FilmApi.pose(anchor, effect.getBossPos().method_1031(0.0, eyeHeight, 0.0), wideFov);
        // Both the cut boundaries and the clock are shifted by 20. So the first cut ends when the
        // animation time reaches 140, which is clock value 120.
        int offset = 20;
        int cut1 = 140 - offset;
        int cut2 = 272 - offset;
        int cut3 = 336 - offset;
        int cut4 = 456 - offset;
        // The last cut passes a fixed progress of 1, freezing the orbit at its raised height and
        // widest view.
        List cuts = List.of(
                FilmApi.cut(0, cut1, (subject, f, f1) -> lerpPose(pose, pose1, f1)),
                FilmApi.cut(cut1, cut2, (subject, f, f1) -> pose1),
                FilmApi.cut(cut2, cut3, (subject, f, f1) -> orbitPose(effect, f, f1)),
                FilmApi.cut(cut3, cut4, (subject, f, f1) -> orbitPose(effect, f, 1.0F))
        );
        AttackPhase phase = AttackPhase.APPROACH;
        Cutscene cutscene = FilmApi.film(effect.getSubject(), phase.tier(), phase.cinematicStyle, phase.cinematicFlags, cuts);
        cutscene.hardCut();
        return cutscene.shared(cut4)
                .rig((cutscene2, pose2, f, f1) -> pose2)
                .clock(f -> {
                    return effect.getAnimTime(f) - offset;
                });
    }

    // Interpolates the field of view so that tan(fov/2) changes geometrically
    private static CameraPose lerpPose(CameraPose pose, CameraPose pose1, float f) {
        // Example from 18 to 66 degrees at f = 0.5: tan 9° ≈ 0.158 and tan 33° ≈ 0.649. Their
        // geometric mean ≈ 0.321 gives about 35.6°, narrower than the linear midpoint of 42°.
        double tan = Math.tan(Math.toRadians(pose.fov()) * 0.5);
        float fov = (float) Math.toDegrees(2.0 * Math.atan(tan * Math.pow(Math.tan(Math.toRadians(pose1.fov()) * 0.5) / tan, f)));
        return new CameraPose(pose.position(), pose.look().method_35590(pose1.look(), f), fov, 0.0F);
    }

    private static CameraPose orbitPose(BossApproachEffect effect, float f, float f1) {
        class_243 anchor = effect.getAnchorPos();
        class_243 nearest = effect.findNearestBossPos(f);
        // The camera stays above the anchor, follows the nearest boss's height relative to
        // getBossPos, and rises by 16 as f1 goes to 1. The look target drops from 10.3 to 6.0
        // above the boss while the field of view widens from 66 to 70.
        class_243 camPos = anchor.method_1031(0.0, nearest.field_1351 - effect.getBossPos().field_1351 + (16.0 * f1), 0.0);
        class_243 lookAt = nearest.method_1031(0.0, 10.3 + (-4.300000000000001 * f1), 0.0);
        return new CameraPose(camPos, lookAt, 66.0F + (4.0F * f1), 0.0F);
    }
}
