package cyou.rimuru.mrityu.mixin;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import cyou.rimuru.mrityu.hosted.LevelDataScenario;
import cyou.rimuru.mrityu.hosted.ServerHooksScenario;
import host.mixin.MixinHost;
import org.junit.jupiter.api.Test;

class ServerMixinTest {
    private static Class<?> hosted(Class<?> scenario) throws ReflectiveOperationException {
        return MixinHost.get("mrityu.mixins.json", "mrityu.client.mixins.json").loadClass(scenario.getName());
    }

    private static Object run(String method) throws ReflectiveOperationException {
        return hosted(ServerHooksScenario.class).getMethod(method).invoke(null);
    }

    @Test
    void theModsLevelDataEntryIsKeptFromLoadToSave() throws ReflectiveOperationException {
        assertEquals("kept", hosted(LevelDataScenario.class).getMethod("saveAfterLoad", String.class).invoke(null, "kept"));
    }

    @Test
    void noPlayerCanBeMadeAndTheServerTickEndsAtTheHealthGuardsBlankNumbers() throws ReflectiveOperationException {
        // the player's first health set (LivingEntityLifeMixin) and the tick's end (MinecraftServerLifeMixin) reach
        // BossHealthGuard, whose VERSION_TAG is blank; so no command, move, action, shot or player life hook runs
        assertArrayEquals(new String[] {"BossHealthGuard", "BossHealthGuard"}, (String[]) run("joinThenTick"));
    }

    @Test
    void withNoCountdownTheClockStepsOnceAndNothingIsFrozen() throws ReflectiveOperationException {
        assertArrayEquals(new long[] {1, 0, 0}, (long[]) run("clockWithoutCountdown"));
    }

    @Test
    void withNoBossTheJournalIsOffAndTheForeignHandGuardLetsChangesThrough() throws ReflectiveOperationException {
        assertArrayEquals(new boolean[] {false, true, true, true, true}, (boolean[]) run("journalAndForeignHandWithoutBoss"));
    }

    @Test
    void theMirrorsArenaFloorCannotBeReplaced() throws ReflectiveOperationException {
        assertArrayEquals(new boolean[] {false, true, true}, (boolean[]) run("floorInMirror"));
    }

    @Test
    void theProjectileTrackersBracketsLetTheSpawnsThrough() throws ReflectiveOperationException {
        assertArrayEquals(new long[] {2, 1, 1}, (long[]) run("bracketedSpawns"));
    }
}
