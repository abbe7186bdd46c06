package cyou.rimuru.mrityu.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cyou.rimuru.mrityu.hosted.LevelDataScenario;
import host.mixin.MixinHost;
import org.junit.jupiter.api.Test;

class ServerMixinTest {
    @Test
    void theModsLevelDataEntryIsKeptFromLoadToSave() throws ReflectiveOperationException {
        Class<?> scenario = MixinHost.get("mrityu.mixins.json", "mrityu.client.mixins.json")
                .loadClass(LevelDataScenario.class.getName());
        assertEquals("kept", scenario.getMethod("saveAfterLoad", String.class).invoke(null, "kept"));
    }
}
