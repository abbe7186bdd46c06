package cyou.rimuru.mrityu.render;

import cyou.rimuru.mrityu.boss.BossAction;
import cyou.rimuru.mrityu.boss.attack.AttackBootstrap;
import cyou.rimuru.mrityu.boss.BossMonster;
import cyou.rimuru.mrityu.boss.BossRegistry;
import cyou.rimuru.mrityu.boss.BossSuspension;
import cyou.rimuru.mrityu.boss.HitPacketHandler;
import cyou.rimuru.mrityu.boss.MotionRecorder;
import cyou.rimuru.mrityu.boss.ProjectileHoming;
import cyou.rimuru.mrityu.boss.ReviveMob;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.class_3218;
import net.minecraft.server.MinecraftServer;

/** The server tick of the fight, level by level, and the boss actions running in each level. */
public final class BossTicker {

    private static final Map<class_3218, List<BossAction>> actions = new HashMap<>();
    private static MinecraftServer server;

    private BossTicker() {
    }

    public static void tick(MinecraftServer current) {
        if (current != server) {
            stop();
            server = current;
        }
        for (class_3218 world : current.method_3738()) {
            HitPacketHandler.flushPending(world);
            ProjectileHoming.tickProjectiles(world);
            List<BossMonster> bosses = BossRegistry.bossesIn(world);
            if (!bosses.isEmpty()) {
                MotionRecorder.record(world, bosses);
                BossSuspension.record(world, bosses);
            }
            for (BossMonster boss : bosses) {
                if (boss.canAct()) {
                    BossRegistry.unregister(boss);
                    continue;
                }
                boss.tickMovement();
            }
            ReviveMob.tickWorld(world);
            AttackBootstrap.tick(world);
            List<BossAction> running = actions.get(world);
            if (running == null) continue;
            for (BossAction action : new ArrayList<>(running)) {
                if (!running.contains(action)) continue;
                if (action.step()) running.remove(action);
            }
            if (running.isEmpty()) actions.remove(world);
        }
        BossRegistry.flush();
    }

    public static void start(class_3218 world, BossAction action) {
        actions.computeIfAbsent(world, key -> new ArrayList<>()).add(action);
    }

    public static boolean isRunning(BossAction action) {
        for (List<BossAction> running : actions.values()) {
            if (running.contains(action)) return true;
        }
        return false;
    }

    public static void cancelWhere(class_3218 world, Predicate<? super BossAction> filter) {
        List<BossAction> running = actions.get(world);
        if (running == null) return;
        for (Iterator<BossAction> it = running.iterator(); it.hasNext();) {
            BossAction action = it.next();
            if (filter.test(action)) {
                it.remove();
                action.cancel();
            }
        }
    }

    public static void stop() {
        List<BossAction> all = new ArrayList<>();
        for (List<BossAction> running : actions.values()) all.addAll(running);
        actions.clear();
        for (BossAction action : all) action.cancel();
        server = null;
    }
}
