package cyou.rimuru.mrityu.boss;

import cyou.rimuru.mrityu.render.BossSyncPacket;
import cyou.rimuru.rimulib.net.RimuNet;

import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Boss action that drives the global countdown and syncs it to every player
 * through {@link BossSyncPacket}.
 */
public final class BossCountdown extends BossAction {

    /** Remaining countdown ticks; zero when no countdown runs. */
    private static volatile int remainingTicks = 0;
    private static MinecraftServer cachedServer;
    /** UUID of the boss that started the countdown. */
    private static UUID ownerUuid;
    /** The owner's {@code getEntityId()}, sent with every sync. */
    private static int ownerIndex = -1;
    /** The owner's rotated anchor position, sent with every sync. */
    private static class_243 anchorPos = class_243.field_1353;
    /** True when the countdown was started as forced; see {@link #onOwnerLeft}. */
    private static boolean forced;
    /** When non-null, {@link #isExemptEntity} exempts every other entity below {@link #timeLimit}. */
    private static UUID targetUuid;
    /** Limit compared against by {@link #isExemptEntity} while {@link #targetUuid} is set. */
    private static long timeLimit;
    private final UUID linkedUuid;

    BossCountdown(BossMonster boss, long time) {
        this(boss, time, null);
    }

    /**
     * @param linkedUuid entity tied to this action, or {@code null}
     */
    BossCountdown(BossMonster boss, long time, UUID linkedUuid) {
        super(AttackPhase.COUNTDOWN, boss, boss.getPosition(), boss.getPosition(), time);
        this.linkedUuid = linkedUuid;
    }

    @Override public int getPhase() { return 0; }

    @Override
    protected void tick(int phaseTick) {
        BossMonster boss = getBoss();

        // At tick 20 the boss starts a 100-tick countdown.
        if (phaseTick == 20 && boss != null) start(world.method_8503(), boss, 100);

        // Once the owning boss is gone, stop its countdown.
        if (phaseTick > 20 && boss == null && ownerId.equals(ownerUuid)) {
            stop(world.method_8503());
        }
    }

    @Override
    protected void tryFinish() {
        // Only the owning boss stops the countdown: always when linked to an
        // entity, otherwise only while no target restriction is set.
        if (ownerId.equals(ownerUuid) && (linkedUuid != null || targetUuid == null)) {
            stop(world.method_8503());
        }
    }

    /** @return whether the global countdown is still running. */
    public static boolean isActive() {
        return remainingTicks > 0;
    }

    /**
     * Sets the target restriction used by {@link #isExemptEntity}.
     */
    static void setTarget(UUID uuid, long limit) {
        targetUuid = uuid;
        timeLimit = limit;
    }

    /**
     * @return {@code true} when a target restriction is set and {@code entity}
     *         is below the limit but is not the target itself.
     */
    public static boolean isExemptEntity(class_1297 entity) {
        UUID target = targetUuid;
        return target != null
                && entity != null
                && entity.method_73183().method_75260() < timeLimit
                && !target.equals(entity.method_5667());
    }

    static void start(MinecraftServer server, BossMonster boss, int time) {
        startWith(server, boss, time, false);
    }

    /** @param forced whether the countdown is forced; see {@link #onOwnerLeft}. */
    static void startWith(MinecraftServer server, BossMonster boss, int time, boolean forced) {
        BossCountdown.forced = forced;
        cachedServer = server;
        ownerUuid = boss.getUuid();
        ownerIndex = boss.getEntityId();
        anchorPos = boss.rotatePoint(BossMonster.anchorA);
        remainingTicks = time + 1;
        sendSync(server);
    }

    /**
     * Stops a forced countdown when the given UUID is its owner's.
     */
    static void onOwnerLeft(MinecraftServer server, UUID uuid) {
        if (forced && uuid != null && uuid.equals(ownerUuid)) {
            stop(server);
        }
    }

    static void stop(MinecraftServer server) {
        if (remainingTicks <= 0) return;
        remainingTicks = 0;
        ownerUuid = null;
        targetUuid = null;
        if (server == null || server != cachedServer) return;

        sendSync(server);
        // Resync every player's open screen handler.
        for (class_3222 p : server.method_3760().method_14571()) {
            p.field_7512.method_34252();
        }
    }

    public static void tick(MinecraftServer server) {
        if (remainingTicks <= 0) return;

        // A countdown started on another server is dropped.
        if (server != cachedServer) {
            remainingTicks = 0;
            ownerUuid = null;
            targetUuid = null;
            return;
        }

        if (remainingTicks == 1) {
            stop(server);
            return;
        }

        remainingTicks--;
        // Clear this server flag and update every player's connection each tick.
        server.field_47142.field_46964 = false;
        for (class_3222 player : server.method_3760().method_14571()) {
            player.field_13987.method_75005();
        }
        if (remainingTicks % 10 == 0) {
            sendSync(server);
        }
    }

    private static void sendSync(MinecraftServer server) {
        // Clients receive one less than the remaining ticks.
        BossSyncPacket packet = new BossSyncPacket(
                Math.max(0, remainingTicks - 1),
                ownerIndex,
                anchorPos.field_1352, anchorPos.field_1351, anchorPos.field_1350, forced);
        for (class_3222 player : server.method_3760().method_14571()) {
            RimuNet.send(player, packet);
        }
    }

    static void reset() {
        remainingTicks = 0;
        forced = false;
        cachedServer = null;
        ownerUuid = null;
        targetUuid = null;
        ownerIndex = -1;
    }
}
