package cyou.rimuru.mrityu.client.mixin;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cyou.rimuru.mrityu.hosted.JoinQuitScenario;
import cyou.rimuru.mrityu.hosted.MirrorScenario;
import cyou.rimuru.mrityu.hosted.TimeHoldScenario;
import host.mixin.MixinHost;
import org.junit.jupiter.api.Test;

class ClientMixinTest {
    private static Object run(Class<?> scenario, String method) throws ReflectiveOperationException {
        return MixinHost.get("mrityu.mixins.json", "mrityu.client.mixins.json").loadClass(scenario.getName())
                .getMethod(method).invoke(null);
    }

    @Test
    void whileTheServerHoldsTimeInputInventoryToastsAndClockHoldThenRelease() throws ReflectiveOperationException {
        long[] steps = (long[]) run(TimeHoldScenario.class, "holdThenRelease");
        // held: key 5 and the scroll leave slot 0, the clock still steps, entities stand still
        assertArrayEquals(new long[] {0, 0, 1, 1}, new long[] {steps[0], steps[1], steps[2], steps[3]});
        // released: key 5 selects slot 4, the scroll moves to slot 3, entities move
        assertArrayEquals(new long[] {4, 3, 1, 0}, new long[] {steps[5], steps[6], steps[7], steps[8]});
        // the toast's clock moved on by the time it was held
        assertTrue(steps[9] - steps[4] >= 30L);
    }

    @Test
    void inTheMirrorDimensionMouseSkyNameTagsAndMusicFollowTheirGates() throws ReflectiveOperationException {
        double[] frames = (double[]) run(MirrorScenario.class, "overworldThenMirror");
        assertArrayEquals(new double[] {50, 0, 1, 1}, new double[] {frames[0], frames[1], frames[2], frames[3]});
        assertArrayEquals(new double[] {427 - 50, 1, 0, 0}, new double[] {frames[4], frames[5], frames[6], frames[7]});
    }

    @Test
    void theJoinAndQuitHooksReachTheStateService() throws ReflectiveOperationException {
        boolean[] kept = (boolean[]) run(JoinQuitScenario.class, "keptAfterJoinAndQuit");
        assertArrayEquals(new boolean[] {false, false}, kept);
    }
}
