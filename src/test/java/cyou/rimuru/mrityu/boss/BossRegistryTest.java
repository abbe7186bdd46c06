package cyou.rimuru.mrityu.boss;

import static cyou.rimuru.mrityu.Stops.assertStopsIn;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cyou.rimuru.mrityu.tamper.TamperGuard;
import cyou.rimuru.mrityu.tamper.TamperLoader;
import java.util.UUID;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_2509;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.Test;

class BossRegistryTest {
    @Test
    void aSpawnStopsAtTheMonstersBlankNumbersAndLeavesNoBoss() {
        MinecraftServer server = new MinecraftServer();
        // BossMonster's static numbers (phaseLimit, ...) are blank: the class cannot initialise, so no
        // boss exists to tick, hit, bind mobs to, drop loot or store a spawn record.
        BootstrapMethodError stop = assertThrows(BootstrapMethodError.class,
                () -> BossRegistry.spawn(server.method_30002(), new class_243(0.5, 64, 0.5), 0f));
        assertStopsIn("boss.BossMonster", stop);
        assertTrue(BossRegistry.getAll().isEmpty());
    }

    @Test
    void aRecordAsStoredAndReadBackBindsTheBossToItsOwnHealthUnflagged() {
        TamperGuard.install();
        TamperLoader.instance.load();
        TrackedPosition stored = new TrackedPosition(UUID.randomUUID(), class_1937.field_25179,
                new class_243(1, 64, 2), 90f);
        stored.ticksAlive = 3;
        stored.seal(2000.0f);
        TrackedPosition read = TrackedPosition.codec.parse(class_2509.field_11560,
                TrackedPosition.codec.encodeStart(class_2509.field_11560, stored).getOrThrow()).getOrThrow();
        // As BossMonster.buildFromData binds it: 0 keeps the record's tier and flags.
        assertEquals(0, TamperLoader.instance.match(read.ownerId, read.extraData, read.settingsCodec(), read.maxHeight));
        TamperGuard.Stats view = TamperLoader.instance.statsOf(read.ownerId);
        assertEquals(2000.0f, view.speed());
        assertEquals(2000.0f, view.scale());
        assertTrue(view.isVisible());
    }
}
