package cyou.rimuru.mrityu.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cyou.rimuru.mrityu.hosted.LevelDataScenario;
import cyou.rimuru.mrityu.hosted.ServerTickScenario;
import host.mixin.MixinHost;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import org.junit.jupiter.api.Test;

class ServerMixinTest {
    private static Class<?> hosted(Class<?> scenario) throws ReflectiveOperationException {
        return MixinHost.get("mrityu.mixins.json", "mrityu.client.mixins.json").loadClass(scenario.getName());
    }

    @Test
    void theModsLevelDataEntryIsKeptFromLoadToSave() throws ReflectiveOperationException {
        assertEquals("kept", hosted(LevelDataScenario.class).getMethod("saveAfterLoad", String.class).invoke(null, "kept"));
    }

    @Test
    void everyServerTickStopsAtTheHealthGuardsBlankNumbers() throws ReflectiveOperationException {
        // The tick's end hands the boss events to BossHealthGuard, whose VERSION_TAG is blank; the same
        // class answers the damage hook (allies), the players' pools and the boss's attacks.
        var tick = hosted(ServerTickScenario.class).getMethod("tickOnce");
        Throwable stop = assertThrows(InvocationTargetException.class, () -> tick.invoke(null)).getCause();
        assertInstanceOf(BootstrapMethodError.class, stop);
        assertTrue(Arrays.stream(stop.getStackTrace()).anyMatch(frame -> frame.getClassName().endsWith("boss.BossHealthGuard")));
    }
}
