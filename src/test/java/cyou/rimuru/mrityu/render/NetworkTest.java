package cyou.rimuru.mrityu.render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cyou.rimuru.mrityu.Il1lI.I1I1l;
import cyou.rimuru.mrityu.Il1lI.I1llI;
import cyou.rimuru.rimulib.client.net.RimuNetClient;
import cyou.rimuru.rimulib.net.RimuNet;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class NetworkTest {
    private static final MinecraftServer SERVER = new MinecraftServer();
    private static final class_3222 PLAYER = new class_3222(SERVER, SERVER.method_30002(), "Ann");
    private static final class_3222 OTHER = new class_3222(SERVER, SERVER.method_30002(), "Bob");
    private static final List<Object> received = new ArrayList<>();

    @BeforeAll
    static void registerChannels() {
        if (RimuNet.channelOf(new DamagePacket(0, 0, 0f, 0f, 0f, 0f, 0)) == null) {
            RimuNet.s2c(DamagePacket.TYPE, DamagePacket.CODEC);
        }
        RimuNet.s2c(I1llI.PACKET);
        RimuNet.c2s(ModePayload.TYPE, ModePayload.CODEC);
        RimuNet.c2s(I1I1l.PACKET);
        RimuNet.receive(ModePayload.TYPE, (payload, context) -> received.add(List.of(payload, context.player())));
        RimuNet.receive(I1I1l.PACKET, (payload, context) -> received.add(List.of(payload, context.player())));
        RimuNetClient.connect(PLAYER);
    }

    @Test
    void aServerPacketReachesTheConnectedClientsReceiverDecoded() {
        List<Object> client = new ArrayList<>();
        RimuNetClient.<DamagePacket>receive(DamagePacket.TYPE, client::add);
        RimuNetClient.<I1llI>receive(I1llI.PACKET, client::add);
        assertTrue(RimuNet.canSend(PLAYER, DamagePacket.TYPE));
        assertFalse(RimuNet.canSend(OTHER, DamagePacket.TYPE));
        DamagePacket hit = new DamagePacket(12, -1, 35.5f, 1f, 2f, 3f, 4);
        RimuNet.send(PLAYER, hit);
        RimuNet.send(OTHER, hit);
        RimuNet.send(PLAYER, new I1llI(12, 6, 3, 0f, 64f, 0f));
        assertEquals(List.of(hit, new I1llI(12, 6, 3, 0f, 64f, 0f)), client);
        assertNotSame(hit, client.get(0));
    }

    @Test
    void aClientPayloadReachesTheServerHandlerWithItsPlayer() {
        received.clear();
        RimuNetClient.sendToServer(new ModePayload(1));
        RimuNetClient.sendToServer(new I1I1l(7, 1f, 2f, 3f));
        assertEquals(List.of(List.of(new ModePayload(1), PLAYER), List.of(new I1I1l(7, 1f, 2f, 3f), PLAYER)), received);
    }
}
