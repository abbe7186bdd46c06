package cyou.rimuru.mrityu.client.boss;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cyou.rimuru.mrityu.render.BossSyncPacket;
import cyou.rimuru.mrityu.render.EndPacket;
import cyou.rimuru.rimulib.client.net.RimuNetClient;
import cyou.rimuru.rimulib.net.RimuNet;
import net.minecraft.class_1109;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3419;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.Test;

class ClientStateTest {
    @Test
    void thePoolAndCountdownTheServerSendsReachTheStateTheHudAndGatesRead() {
        if (RimuNet.channelOf(new EndPacket(0, 0, 0, 0, 0f, 0f, 0f)) == null) {
            RimuNet.s2c(EndPacket.TYPE, EndPacket.CODEC);
            RimuNet.s2c(BossSyncPacket.TYPE, BossSyncPacket.CODEC);
        }
        MinecraftServer server = new MinecraftServer();
        class_3222 player = new class_3222(server, server.method_30002(), "Ann");
        RimuNetClient.connect(player);
        // the receivers as the client start registers them
        RimuNetClient.<EndPacket>receive(EndPacket.TYPE, BossState::sync);
        RimuNetClient.<BossSyncPacket>receive(BossSyncPacket.TYPE, HeldInputGate::sync);

        RimuNet.send(player, new EndPacket(3000, 4000, 120, 1 | 4, 0f, 64f, 0f));
        assertTrue(BossState.isLimited());
        assertEquals(3000, BossState.health());
        assertEquals(2, BossState.selectSlot(0, 2));
        assertEquals(0, BossState.selectSlot(0, 6));

        class_3414 sound = class_3414.method_47908(class_2960.method_60655("minecraft", "block.stone.break"));
        class_1109 worldSound = new class_1109(sound, class_3419.field_15245, 1f, 1f, null, 0, 64, 0);
        RimuNet.send(player, new BossSyncPacket(40, 7, 0.0, 64.0, 0.0, false));
        assertTrue(BossState.isHolding());
        assertTrue(SoundSuppressor.isSuppressed(worldSound));
        assertFalse(SoundSuppressor.isSuppressed(class_1109.method_4757(sound, 1f, 1f)));

        RimuNet.send(player, new BossSyncPacket(0, 7, 0.0, 64.0, 0.0, false));
        assertFalse(BossState.isHolding());
        RimuNet.send(player, new EndPacket(4000, 4000, 0, 0, 0f, 0f, 0f));
        assertFalse(BossState.isLimited());
    }
}
