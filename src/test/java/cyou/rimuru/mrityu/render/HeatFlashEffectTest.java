package cyou.rimuru.mrityu.render;

import static cyou.rimuru.mrityu.Stops.assertStopsIn;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cyou.rimuru.mrityu.boss.AttackPhase;
import cyou.rimuru.rimulib.client.render.ScreenFx;
import org.junit.jupiter.api.Test;

class HeatFlashEffectTest {
    @Test
    void theHeatFlashPassRunsFromAge20To73AndTheScreenFlashPeaksAfterIt() {
        EffectClock clock = new EffectClock();
        HeatFlashEffect.install(new BossContext(AttackPhase.COUNTDOWN.ordinal(), -1, 0.0, 70.0, 0.0, 0.0, 70.0, 0.0,
                0.0F, 0L, new int[0], 0, 1.0F, 1.0F));
        clock.ticks(10);
        assertEquals(0, CameraState.collectPasses(0.0F).size());
        assertFalse(HeatFlashEffect.isInHeatWindow());
        clock.ticks(20);
        assertEquals(1, CameraState.collectPasses(0.0F).size());
        assertTrue(HeatFlashEffect.isInHeatWindow());
        clock.ticks(43);
        assertEquals(0, CameraState.collectPasses(0.0F).size());
        ScreenFx fx = new ScreenFx();
        // the effects' flash is written, then the timers' effect stops at its blank numbers
        assertStopsIn("client.boss.EffectTimerManager",
                assertThrows(LinkageError.class, () -> CameraState.applyScreenFx(fx, 0.0F)));
        assertEquals(2.0F, fx.flash, 1.0E-4F);
        clock.ticks(60);
        assertFalse(HeatFlashEffect.isInHeatWindow());
    }
}
