package cyou.rimuru.mrityu.client.boss;

import static cyou.rimuru.mrityu.Stops.assertStopsIn;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class ModeKeyTest {
    @Test
    void theModeKeyStopsAtTheTimersBlankNumbers() {
        // EffectTimerManager's static times are blank numbers: its decoder fails as the class
        // initialises, so the V key is never registered and no ModePayload is sent.
        assertStopsIn("client.boss.EffectTimerManager", assertThrows(LinkageError.class, EffectTimerManager::registerKey2));
    }
}
