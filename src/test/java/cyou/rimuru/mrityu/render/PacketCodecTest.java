package cyou.rimuru.mrityu.render;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cyou.rimuru.mrityu.Il1lI.I1II1;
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
}
