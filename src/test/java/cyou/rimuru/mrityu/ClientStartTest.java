package cyou.rimuru.mrityu;

import static cyou.rimuru.mrityu.Stops.assertStopsIn;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cyou.rimuru.mrityu.boss.AttackPhase;
import cyou.rimuru.mrityu.client.boss.BossState;
import cyou.rimuru.mrityu.client.boss.BossTracker;
import cyou.rimuru.mrityu.client.boss.SoundSuppressor;
import cyou.rimuru.mrityu.render.AiPacket;
import cyou.rimuru.mrityu.render.BossContext;
import cyou.rimuru.mrityu.render.BossSyncPacket;
import cyou.rimuru.mrityu.render.CameraState;
import cyou.rimuru.mrityu.render.DamagePacket;
import cyou.rimuru.mrityu.render.EndPacket;
import cyou.rimuru.mrityu.render.ItemRegistry;
import cyou.rimuru.mrityu.render.ModSounds;
import cyou.rimuru.mrityu.render.ScreenFlash;
import cyou.rimuru.rimulib.client.net.RimuNetClient;
import cyou.rimuru.rimulib.net.RimuNet;
import net.minecraft.class_1109;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3419;
import net.minecraft.class_433;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ClientStartTest {
    @BeforeAll
    static void start() {
        // the start registers its receivers, the client ticks, the resets and the revive mob's renderer, then stops at
        // the boss HUD's blank number
        assertStopsIn("client.boss.BossHud", assertThrows(LinkageError.class, () -> new MrityuDemoClient().onInitializeClient()));
    }

    @Test
    void thePoolAndCountdownTheServerSendsReachTheStateTheHudAndGatesRead() {
        if (RimuNet.channelOf(new EndPacket(0, 0, 0, 0, 0f, 0f, 0f)) == null) {
            RimuNet.s2c(EndPacket.TYPE, EndPacket.CODEC);
            RimuNet.s2c(BossSyncPacket.TYPE, BossSyncPacket.CODEC);
        }
        MinecraftServer server = new MinecraftServer();
        class_3222 player = new class_3222(server, server.method_30002(), "Ann");
        RimuNetClient.connect(player);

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

    @Test
    void theApproachAndTheDamageNumbersStopAtTheirBlankNumbers() {
        BossContext approach = new BossContext(AttackPhase.APPROACH.ordinal(), 7, 0, 64, 0, 0, 64, 0,
                0f, 100L, new int[] {0}, 0, 1f, 1f);
        DamagePacket hit = new DamagePacket(7, -1, 35.5f, 0f, 64f, 0f, 0);
        if (RimuNet.channelOf(approach) == null) {
            RimuNet.s2c(BossContext.TYPE, BossContext.CODEC);
        }
        if (RimuNet.channelOf(hit) == null) {
            RimuNet.s2c(DamagePacket.TYPE, DamagePacket.CODEC);
        }
        MinecraftServer server = new MinecraftServer();
        class_3222 player = new class_3222(server, server.method_30002(), "Cid");
        RimuNetClient.connect(player);
        class_310 client = class_310.method_1551();
        client.field_1687 = new class_638(class_1937.field_25179);
        try {
            // the context is tracked, then the approach effect stops at its blank join limit
            assertStopsIn("render.BossApproachEffect", assertThrows(LinkageError.class, () -> RimuNet.send(player, approach)));
            assertNotNull(BossTracker.get(7, 100L));
            // the damage numbers stop at their blank first popup time
            assertStopsIn("client.boss.I1Il",
                    assertThrows(LinkageError.class, () -> RimuNet.send(player, hit)));
        } finally {
            client.field_1687 = null;
        }
    }

    @Test
    void theClientTickRunsTheEffectClockOnceAndLeavingTheWorldRunsTheResetsUpToTheBossHud() {
        class_310 client = class_310.method_1551();
        client.method_1481(new class_638(class_1937.field_25179));
        try {
            client.tick();
            ScreenFlash.onPhase(new AiPacket(3));
            client.tick();
            assertTrue(ScreenFlash.isFlashing());
            // the flash lasts 30 world ticks: the HUD frame after each client tick runs none again
            for (int i = 0; i < 29; i++) {
                client.tick();
                CameraState.renderHud(new class_332(), 0f);
            }
            assertTrue(ScreenFlash.isFlashing());
            client.tick();
            assertFalse(ScreenFlash.isFlashing());
            // quitting from the game menu fires the disconnect; the resets stop at the boss HUD's blank number
            assertStopsIn("client.boss.BossHud",
                    assertThrows(LinkageError.class, () -> new class_433(true).method_47632()));
        } finally {
            client.field_1687 = null;
        }
    }

    @Test
    void theTrackerBeepsFasterNearTheStand() {
        ModSounds.initialize();
        class_310 client = class_310.method_1551();
        class_638 world = new class_638(class_1937.field_25179);
        class_746 player = new class_746(world);
        player.method_31548().method_7374(new class_1799(ItemRegistry.trackerItem));
        client.field_1687 = world;
        client.field_1724 = player;
        try {
            // at the stand a beep at the first tick, then every 3 ticks; 500 blocks away one in 40
            assertEquals(5, beepsIn(client, player, 0.0, 12));
            assertEquals(0, beepsIn(client, player, 500.0, 12));
        } finally {
            client.field_1687 = null;
            client.field_1724 = null;
        }
    }

    private static int beepsIn(class_310 client, class_746 player, double fromStand, int ticks) {
        player.method_5814(-32767.5 + fromStand, 70, 32767.5);
        int before = client.method_1483().soundSystem().played().size();
        for (int i = 0; i < ticks; i++) {
            client.tick();
        }
        return client.method_1483().soundSystem().played().size() - before;
    }
}
