package cyou.rimuru.mrityu.render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class EasingTest {
    @Test
    void curvesClampTheirInputAndBackOutOvershoots() {
        assertEquals(0f, Easing.ease(Easing.CUBIC_IN, -2f));
        assertEquals(1f, Easing.ease(Easing.EXPO_OUT, 3f));
        assertTrue(Easing.ease(Easing.BACK_OUT, 0.8f) > 1f);
        assertEquals(Easing.ease(Easing.SMOOTHSTEP, 0.3f), Easing.ease(99, 0.3f));
        assertEquals(1f, Easing.easeRange(Easing.LINEAR, 5.001f, 5f, 5f));
    }

    @Test
    void envelopesRiseThenFall() {
        assertEquals(0f, Easing.decayAfter(0.5f, 1f, 2f));
        assertEquals(1f, Easing.decayAfter(2.5f, 1f, 2f), 1e-6f);
        assertEquals((float) Math.exp(-1), Easing.decayAfter(4.5f, 1f, 2f), 1e-6f);
        assertEquals(0f, Easing.pulse(2f, 2f, 2f, 4f));
        assertEquals(1f, Easing.pulse(3f, 2f, 3f, 4f), 1e-6f);
    }
}
