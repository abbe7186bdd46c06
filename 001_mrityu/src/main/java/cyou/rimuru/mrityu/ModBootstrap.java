package cyou.rimuru.mrityu;

import cyou.rimuru.mrityu.render.BossSkillPacket;
import cyou.rimuru.mrityu.render.ModePayload;
import cyou.rimuru.mrityu.render.BossStatePacket;
import cyou.rimuru.mrityu.render.BossStatePacket2;
import cyou.rimuru.mrityu.boss.BossSpawns;
import cyou.rimuru.mrityu.boss.BossEffectSync;
import cyou.rimuru.mrityu.boss.BossTracker;
import cyou.rimuru.mrityu.boss.Detonator;
import cyou.rimuru.rimulib.net.RimuNet;

/** Registers the boss handlers and their packets. */
public final class ModBootstrap {

    private ModBootstrap() {}

    public static void initAll() {
        BossSpawns.register();
        Detonator.register();
        RimuNet.c2s(ModePayload.TYPE, ModePayload.CODEC);   // client -> server
        RimuNet.s2c(BossStatePacket.TYPE, BossStatePacket.CODEC);
        RimuNet.s2c(BossStatePacket2.TYPE, BossStatePacket2.CODEC);
        BossEffectSync.register();
        RimuNet.s2c(BossSkillPacket.TYPE, BossSkillPacket.CODEC);
        BossTracker.register();
    }
}
