package cyou.rimuru.mrityu.client.boss;

import cyou.rimuru.mrityu.boss.BossMonster;

import net.minecraft.class_11659;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_3532;
import net.minecraft.class_4587;

/**
 * Renders the {@link BossMonster}: fills a {@link LightSource} from the boss and hands it to
 * {@link BossLightApi} for drawing.
 */
public final class BossRenderer {
    private static final double RENDER_SPREAD = 12.0;

    private BossRenderer() {}

    /**
     * Fills a new light state from the boss and returns it. Also makes sure the boss's {@link BossSound} is playing.
     */
    public static LightSource captureState(BossMonster boss, float partialTicks, class_243 cameraPos) {
        LightSource state = new LightSource();
        BossStateCapture.capture(boss, state, partialTicks, cameraPos);
        // registers the boss's BossSound if it isn't playing yet
        BossSound.playFor(boss);

        state.chargeProgress = boss.deathTicks > 0 ? boss.deathTicks - 1 + partialTicks : Float.NaN;
        state.angle = class_3532.method_17821(partialTicks, boss.prevYaw, boss.bodyYaw);
        state.orbRadius = boss.getEntityId();
        state.slamming = boss.isSlamming();
        // fades out over 10 ticks
        state.fade = boss.hurtTime > 0
                ? class_3532.method_15363((boss.hurtTime - partialTicks) / 10f, 0f, 1f) : 0f;
        state.prevFade = state.field_61820;
        BossLightApi.fillLight(boss, state, partialTicks);
        return state;
    }

    /** The boss's box, expanded by 12 blocks horizontally and 2 vertically. */
    public static class_238 boundingBox(BossMonster boss) {
        return boss.getBoundingBox().method_1009(RENDER_SPREAD, 2.0, RENDER_SPREAD);
    }

    /** Renders the light through {@link BossLightApi#renderLight}. */
    public static void render(LightSource state, class_4587 matrices, class_11659 queue) {
        BossLightApi.renderLight(state, matrices, queue);
    }

}
