package cyou.rimuru.mrityu;

import cyou.rimuru.mrityu.Il1lI.I1llI;
import cyou.rimuru.mrityu.Il1lI.I1lll;
import cyou.rimuru.mrityu.Il1lI.ClientStandState;
import cyou.rimuru.mrityu.boss.AttackPhase;
import cyou.rimuru.mrityu.client.boss.BossHud;
import cyou.rimuru.mrityu.client.boss.BossSound;
import cyou.rimuru.mrityu.client.boss.BossState;
import cyou.rimuru.mrityu.client.boss.BossTracker;
import cyou.rimuru.mrityu.client.boss.EffectTimerManager;
import cyou.rimuru.mrityu.client.boss.HeldInputGate;
import cyou.rimuru.mrityu.client.boss.I1Il;
import cyou.rimuru.mrityu.client.boss.MarkerOverlay;
import cyou.rimuru.mrityu.client.boss.lIlI;
import cyou.rimuru.mrityu.render.AiPacket;
import cyou.rimuru.mrityu.render.BossApproachEffect;
import cyou.rimuru.mrityu.render.BossContext;
import cyou.rimuru.mrityu.render.BossRegistry;
import cyou.rimuru.mrityu.render.BossSkillPacket;
import cyou.rimuru.mrityu.render.BossSyncPacket;
import cyou.rimuru.mrityu.render.CameraState;
import cyou.rimuru.mrityu.render.DamagePacket;
import cyou.rimuru.mrityu.render.EndPacket;
import cyou.rimuru.mrityu.render.HeldItemSound;
import cyou.rimuru.mrityu.render.OrbitEffect;
import cyou.rimuru.mrityu.render.ScreenFlash;
import cyou.rimuru.mrityu.render.StatePayload;
import cyou.rimuru.mrityu.render.StatsPacket;
import cyou.rimuru.mrityu.render.WorldPacket;
import cyou.rimuru.rimulib.client.net.RimuNetClient;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.minecraft.class_6344;

/**
 * Client initializer: the server's packets, the client ticks and the per-connection reset on leaving a world.
 * The boss HUD is drawn as a layer of the in-game HUD.
 */
public final class MrityuDemoClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        RimuNetClient.<BossContext>receive(BossContext.TYPE, context -> {
            BossTracker.track(context);
            AttackPhase kind = AttackPhase.fromIndex(context.kind());
            if (kind == AttackPhase.APPROACH) {
                BossApproachEffect.trigger(context);
            } else if (kind == AttackPhase.QUEUED) {
                OrbitEffect.spawn(context);
            }
        });
        RimuNetClient.<DamagePacket>receive(DamagePacket.TYPE, I1Il::onDamage);
        RimuNetClient.<AiPacket>receive(AiPacket.TYPE, ScreenFlash::onPhase);
        RimuNetClient.<EndPacket>receive(EndPacket.TYPE, BossState::sync);
        RimuNetClient.<WorldPacket>receive(WorldPacket.TYPE, MarkerOverlay::register);
        RimuNetClient.<StatsPacket>receive(StatsPacket.TYPE, I1Il::onStats);
        RimuNetClient.<StatePayload>receive(StatePayload.TYPE, ClientStandState::receiveState);
        RimuNetClient.<BossSyncPacket>receive(BossSyncPacket.TYPE, HeldInputGate::sync);
        RimuNetClient.<I1llI>receive(I1llI.PACKET, EffectTimerManager::recordEvent);
        RimuNetClient.<I1lll>receive(I1lll.PACKET, EffectTimerManager::setConfig);
        RimuNetClient.<BossSkillPacket>receive(BossSkillPacket.TYPE, EffectTimerManager::extendSlow);
        ClientTickEvents.END_CLIENT_TICK.register(ClientStandState::tick);
        ClientTickEvents.END_CLIENT_TICK.register(HeldItemSound::onClientTick);
        ClientTickEvents.END_CLIENT_TICK.register(CameraState::update);
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            BossSound.clearActive();
            MarkerOverlay.clear();
            BossHud.clearCache();
            EffectTimerManager.reset();
            I1Il.clear();
            lIlI.reset();
        });
        EntityRendererRegistry.register(BossRegistry.bossType, class_6344::new);

        BossHud.preload();

        EffectTimerManager.registerKey2();
        ClientTickEvents.END_CLIENT_TICK.register(EffectTimerManager::tick);
    }
}
