package cyou.rimuru.mrityu.render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cyou.rimuru.mrityu.boss.AttackPhase;
import cyou.rimuru.rimulib.client.render.ScreenFx;
import org.junit.jupiter.api.Test;

class ScreenFlashTest {
    @Test
    void aPhaseWindowWithNoAttackPlayingEndsInAFlashThatFadesIn30Ticks() {
        EffectClock clock = new EffectClock();
        ScreenFlash.onPhase(new AiPacket(3));
        assertEquals(-777, ScreenFlash.getStateOverride());
        ScreenFlash.tick(clock.client);
        assertTrue(ScreenFlash.isFlashing());
        ScreenFx fx = new ScreenFx();
        ScreenFlash.applyFlash(fx, 0.0F);
        assertEquals(1.0F, fx.flash, 1.0E-6F);
        for (int i = 0; i < 30; i++) {
            ScreenFlash.tick(clock.client);
        }
        assertFalse(ScreenFlash.isFlashing());
    }

    @Test
    void aWindowThatClosesWhileAnAttackPlaysGivesNoFlashWhenTheAttackEnds() {
        EffectClock clock = new EffectClock();
        int[] data = {14, -1, Float.floatToIntBits(90.0F), 0, 520, 0, 4, 0, 512};
        OrbitEffect.spawn(new BossContext(AttackPhase.QUEUED.ordinal(), 7, 0.0, 65.0, 0.0, 0.0, 65.0, 0.0, 90.0F,
                0L, data, 0, 1.0F, 1.0F));
        ScreenFlash.onPhase(new AiPacket(3));
        for (int i = 0; i <= 200; i++) {
            ScreenFlash.tick(clock.client);
        }
        assertTrue(CloudGate.isActive());
        while (CloudGate.isActive()) {
            clock.ticks(1);
        }
        clock.ticks(1);
        assertFalse(ScreenFlash.isFlashing());
    }
}
