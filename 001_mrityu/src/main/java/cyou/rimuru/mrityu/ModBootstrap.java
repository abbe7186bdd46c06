/*
 * Static-only helper whose initAll registers boss spawns and the detonator, then one
 * client-to-server payload and several server-to-client ones with RimuNet, then boss packets and
 * the tracker, in that fixed order; MrityuDemo calls it partway through onInitialize.
 */
package cyou.rimuru.mrityu;

import cyou.rimuru.mrityu.render.BossSkillPacket;
import cyou.rimuru.mrityu.render.ModePayload;
import cyou.rimuru.mrityu.Il1lI.I1llI;
import cyou.rimuru.mrityu.Il1lI.I1lll;
import cyou.rimuru.mrityu.boss.BossSpawns;
import cyou.rimuru.mrityu.boss.BossPackets;
import cyou.rimuru.mrityu.boss.BossTracker;
import cyou.rimuru.mrityu.boss.Detonator;
import cyou.rimuru.rimulib.net.RimuNet;

/** Registers the boss handlers and their packets. */
public final class ModBootstrap {

    /**
     * The private constructor keeps the class from being instantiated.
     */
    private ModBootstrap() {}

    public static void initAll() {
        BossSpawns.register();
        Detonator.register();
        RimuNet.c2s(ModePayload.TYPE, ModePayload.CODEC);   // client -> server
        RimuNet.s2c(I1llI.PACKET);
        RimuNet.s2c(I1lll.PACKET);
        BossPackets.register();
        RimuNet.s2c(BossSkillPacket.TYPE, BossSkillPacket.CODEC);
        BossTracker.register();
    }
}
