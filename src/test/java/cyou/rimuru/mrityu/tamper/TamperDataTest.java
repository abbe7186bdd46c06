package cyou.rimuru.mrityu.tamper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.Test;

class TamperDataTest {
    private final MinecraftServer server = new MinecraftServer();
    private final class_3222 player = new class_3222(server, server.method_30002(), "Ann");

    @Test
    void aPlayersPoolTakesTheFightsHitsUntilALethalOne() {
        TamperData pools = TamperHolder.instance;
        UUID boss = UUID.randomUUID();
        TamperData.TamperResult first = pools.applyTamper(player, boss, 1000.0f, 0);
        assertTrue(first.isFullReset());
        assertEquals(3000.0f, first.getAfter());
        assertFalse(first.isLethal());
        assertTrue(pools.applyTamper(player, null, 3500.0f, 0).isLethal());
        assertTrue(pools.isExempt(player));
        assertTrue(pools.isLinkedTo(player.method_5667(), boss));
    }

    @Test
    void aStoredBlobThatFailsItsCheckIsRefusedAndRecorded() {
        TamperData pools = TamperHolder.instance;
        pools.getTrespasses();
        assertEquals(2, pools.validateSave(player.method_5667(), new byte[3]));
        TamperData.TamperTrespass trespass = pools.getTrespasses().iterator().next();
        assertEquals(player.method_5667(), trespass.getPlayerId());
        assertFalse(pools.hasEntry(player.method_5667()));
    }
}
