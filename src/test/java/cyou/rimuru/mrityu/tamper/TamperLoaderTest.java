package cyou.rimuru.mrityu.tamper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.Test;

class TamperLoaderTest {
    @Test
    void theServiceKeepsTheBossPoolTheFightReadsAndWrites() {
        TamperGuard.install();
        TamperLoader service = TamperLoader.instance;
        service.load();
        service.start();
        UUID boss = UUID.randomUUID();
        TamperGuard.Stats view = service.snapshot(boss, 2000.0f);

        service.adjust(boss, null, 300.0f, false);
        assertEquals(1700.0f, view.scale());
        assertFalse(service.isGuarded(boss));
        // a blow past the tier's bar ends the tier, and the boss moves on to the next
        service.adjust(boss, null, 5000.0f, false);
        assertTrue(service.isGuarded(boss));
        assertTrue(service.isOwned(boss));
        assertEquals(2, view.width());
    }

    @Test
    void aPlayersDeathBlowIsConfirmedOnceAndThenTheBossMayBeRecalled() {
        TamperGuard.install();
        TamperLoader service = TamperLoader.instance;
        service.load();
        MinecraftServer server = new MinecraftServer();
        class_3222 player = new class_3222(server, server.method_30002(), "Ann");
        UUID boss = UUID.randomUUID();
        service.snapshot(boss, 2000.0f);
        service.setCount(boss, 4);
        assertEquals(3, service.resolve(boss, player, true));
        assertEquals(2, service.resolve(boss, player, true));

        // BossMonster.tickRevive: the loot drops on the confirming tick only, then the recall may run.
        assertTrue(service.isHidden(boss));
        assertFalse(service.isHidden(boss));
        assertTrue(service.statsOf(boss).isEnabled());
        assertTrue(service.isClosed(boss));
    }
}
