package cyou.rimuru.mrityu.boss;

import static cyou.rimuru.mrityu.Stops.assertStopsIn;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_243;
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
}
