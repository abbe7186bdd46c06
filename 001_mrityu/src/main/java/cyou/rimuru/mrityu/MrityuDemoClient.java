package cyou.rimuru.mrityu;

import cyou.rimuru.mrityu.Il1lI.I1llI;
import cyou.rimuru.mrityu.Il1lI.I1lll;
import cyou.rimuru.mrityu.Il1lI.Il1II;
import cyou.rimuru.mrityu.client.boss.BossHud;
import cyou.rimuru.mrityu.client.boss.BossState;
import cyou.rimuru.mrityu.client.boss.BossTracker;
import cyou.rimuru.mrityu.client.boss.EffectTimerManager;
import cyou.rimuru.mrityu.client.boss.HeldInputGate;
import cyou.rimuru.mrityu.client.boss.I1Il;
import cyou.rimuru.mrityu.client.boss.MarkerOverlay;
import cyou.rimuru.mrityu.render.AiPacket;
import cyou.rimuru.mrityu.render.BossApproachEffect;
import cyou.rimuru.mrityu.render.BossContext;
import cyou.rimuru.mrityu.render.BossSkillPacket;
import cyou.rimuru.mrityu.render.BossSyncPacket;
import cyou.rimuru.mrityu.render.DamagePacket;
import cyou.rimuru.mrityu.render.EndPacket;
import cyou.rimuru.mrityu.render.HeldItemSound;
import cyou.rimuru.mrityu.render.ScreenFlash;
import cyou.rimuru.mrityu.render.StatePayload;
import cyou.rimuru.mrityu.render.StatsPacket;
import cyou.rimuru.mrityu.render.WorldPacket;
import cyou.rimuru.rimulib.client.net.RimuNetClient;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

/**
 * Client initializer. It hands each packet the server sends to the client class that takes it in,
 * ticks the stand state and the tracker's beep, loads the boss HUD (drawn as a layer of the in-game HUD) and registers the mode key with its
 * per-tick check.
 */
public final class MrityuDemoClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        RimuNetClient.<BossContext>receive(BossContext.TYPE, context -> {
            BossTracker.track(context);
            BossApproachEffect.trigger(context);
        });
        RimuNetClient.<DamagePacket>receive(DamagePacket.TYPE, I1Il::do__3);
        RimuNetClient.<AiPacket>receive(AiPacket.TYPE, ScreenFlash::onPhase);
        RimuNetClient.<EndPacket>receive(EndPacket.TYPE, BossState::sync);
        RimuNetClient.<WorldPacket>receive(WorldPacket.TYPE, MarkerOverlay::register);
        RimuNetClient.<StatsPacket>receive(StatsPacket.TYPE, I1Il::do__4);
        RimuNetClient.<StatePayload>receive(StatePayload.TYPE, Il1II::do_);
        RimuNetClient.<BossSyncPacket>receive(BossSyncPacket.TYPE, HeldInputGate::sync);
        RimuNetClient.<I1llI>receive(I1llI.PACKET, EffectTimerManager::recordEvent);
        RimuNetClient.<I1lll>receive(I1lll.PACKET, EffectTimerManager::setConfig);
        RimuNetClient.<BossSkillPacket>receive(BossSkillPacket.TYPE, EffectTimerManager::extendSlow);
        ClientTickEvents.END_CLIENT_TICK.register(Il1II::do__2);
        ClientTickEvents.END_CLIENT_TICK.register(HeldItemSound::onClientTick);

        BossHud.preload();

        EffectTimerManager.registerKey2();
        ClientTickEvents.END_CLIENT_TICK.register(EffectTimerManager::tick);
    }
}
