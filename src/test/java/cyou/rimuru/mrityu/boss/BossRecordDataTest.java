package cyou.rimuru.mrityu.boss;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.Test;

class BossRecordDataTest {
    @Test
    void recordsAreKeptPerActorInTheOverworldsSavedData() {
        MinecraftServer server = new MinecraftServer();
        BossRecordData data = BossRecordData.get4(server);
        UUID actor = UUID.randomUUID();
        assertNull(data.removeRecord(actor));
        assertFalse(data.method_79());
        BossRecordData.BossRecord record = new BossRecordData.BossRecord(actor, class_1937.field_25179,
                new class_243(1, 2, 3), 90f, 0f);
        data.addRecord(record);
        assertTrue(data.method_79());
        assertSame(record, BossRecordData.get4(server).getRecord(actor));
        assertSame(record, data.removeRecord(actor));
        assertNull(data.getRecord(actor));
    }
}
