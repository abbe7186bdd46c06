package cyou.rimuru.mrityu.render;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import cyou.rimuru.mrityu.Il1lI.I1II1;
import java.util.UUID;
import net.minecraft.class_2540;
import net.minecraft.class_9129;
import org.junit.jupiter.api.Test;

class PacketCodecTest {
    @Test
    void payloadRecordsRoundTripThroughTheirCodecs() {
        class_9129 buf = new class_9129();
        StatePayload.CODEC.encode(buf, new StatePayload(640, -3, 255, 7));
        TextPayload.CODEC.encode(buf, new TextPayload("Mrityu ✦"));
        assertEquals(new StatePayload(640, -3, 255, 7), StatePayload.CODEC.decode(buf));
        assertEquals(new TextPayload("Mrityu ✦"), TextPayload.CODEC.decode(buf));
    }

    @Test
    void packetRecordWritesANegativeCountAsZero() {
        class_2540 buf = new class_2540();
        I1II1.PACKET.writer().accept(new I1II1(300, 1.5f, -4, true, 2f, 3f, 4f), buf);
        assertEquals(new I1II1(300, 1.5f, 0, true, 2f, 3f, 4f), I1II1.PACKET.reader().apply(buf));
    }

    @Test
    void arraysUuidsAndWideNumbersRoundTrip() {
        class_9129 buf = new class_9129();
        UUID owner = UUID.randomUUID();
        BossContext.CODEC.encode(buf, new BossContext(3, -1, 1.25, -60.5, 1e9, 0, 1, 2, 90f, 1L << 40,
                new int[] {5, -7}, 0, 1f, 1f));
        WorldPacket.CODEC.encode(buf, new WorldPacket(4, 1, 1, null, new UUID[] {owner}, new int[] {9},
                new int[] {8, 16, 24}, new int[] {0}));
        StatsPacket.CODEC.encode(buf, new StatsPacket(new UUID[] {owner}, new int[] {1, 2, 3}, new long[] {1L << 35},
                new int[] {9}, new int[] {2}));
        BossContext context = BossContext.CODEC.decode(buf);
        assertEquals(1e9, context.z());
        assertEquals(1L << 40, context.time());
        assertArrayEquals(new int[] {5, -7}, context.data());
        WorldPacket world = WorldPacket.CODEC.decode(buf);
        assertNull(world.selected());
        assertArrayEquals(new UUID[] {owner}, world.uuids());
        assertArrayEquals(new long[] {1L << 35}, StatsPacket.CODEC.decode(buf).values());
    }
}
