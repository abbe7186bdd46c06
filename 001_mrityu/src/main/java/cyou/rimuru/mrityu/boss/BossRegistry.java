package cyou.rimuru.mrityu.boss;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.server.MinecraftServer;

/**
 * The live bosses of the server, each with the spawn record it is saved under. A boss's changes
 * are written to its record when it is marked dirty (at the end of the tick) or at once when it
 * tracks a change; a released boss has no record any more, so it does not come back with the
 * level.
 */
public final class BossRegistry {

    private static final Map<UUID, Entry> bosses = new LinkedHashMap<>();
    /** Boss entity ids count down from the top, away from the ids of the level's entities. */
    private static int nextEntityId = Integer.MAX_VALUE;
    private static MinecraftServer server;

    private record Entry(BossMonster boss, TrackedPosition record) {
    }

    private BossRegistry() {
    }

    public static void register() {
        ServerLifecycleEvents.SERVER_STOPPED.register(stopped -> clear());
    }

    // --- Spawning ---

    public static BossMonster spawn(class_3218 world, class_243 pos, float yaw) {
        TrackedPosition record = new TrackedPosition(UUID.randomUUID(), world.method_27983(), pos, yaw);
        BossMonster boss = new BossMonster(world, record.ownerId, nextEntityId());
        boss.placeAt(pos);
        boss.setBodyYaw(yaw);
        boss.yaw = yaw;
        boss.prevYaw = yaw;
        boss.refreshTamperState();
        add(boss, record);
        trackChange(boss);
        return boss;
    }

    static int nextEntityId() {
        return nextEntityId--;
    }

    static void add(BossMonster boss, TrackedPosition record) {
        if (boss.getWorld() instanceof class_3218 world) server = world.method_8503();
        boss.dimension = boss.getWorld().method_27983();
        boss.stampTime = boss.getWorld().method_75260();
        bosses.put(boss.getUuid(), new Entry(boss, record));
    }

    // --- Lookups ---

    public static Collection<BossMonster> getAll() {
        List<BossMonster> all = new ArrayList<>();
        for (Entry entry : bosses.values()) all.add(entry.boss());
        return all;
    }

    public static List<BossMonster> bossesIn(class_1937 world) {
        List<BossMonster> found = new ArrayList<>();
        for (Entry entry : bosses.values()) {
            if (entry.boss().getWorld() == world) found.add(entry.boss());
        }
        return found;
    }

    public static BossMonster byUuid(UUID uuid) {
        Entry entry = uuid == null ? null : bosses.get(uuid);
        return entry == null ? null : entry.boss();
    }

    public static Boss byEntityId(class_1937 world, int entityId) {
        for (Entry entry : bosses.values()) {
            if (entry.boss().getEntityId() == entityId && entry.boss().getWorld() == world) return entry.boss();
        }
        return null;
    }

    public static boolean isRegistered(MinecraftServer onServer, UUID uuid) {
        BossMonster boss = byUuid(uuid);
        return boss != null && boss.getWorld() instanceof class_3218 world && world.method_8503() == onServer;
    }

    static MinecraftServer server() {
        return server;
    }

    public static boolean isOpen(class_1937 world) {
        return world instanceof class_3218 sw && sw.method_8503().method_3847(sw.method_27983()) == sw;
    }

    /** Whether the chunk at the position is loaded, so the boss there can be hit. */
    public static boolean canSpawnAt(class_3218 world, class_2338 pos) {
        return world.method_22340(pos);
    }

    // --- Changes ---

    public static void markDirty(BossMonster boss) {
        boss.dirty = true;
    }

    public static void trackChange(BossMonster boss) {
        store(boss);
    }

    /** The boss has dropped its loot: its record is dropped, and its revival window opens. */
    public static void release(BossMonster boss) {
        ChunkDataRegistry.remove(boss.getUuid());
        ReviveHandler.open(boss);
    }

    public static void unregister(BossMonster boss) {
        bosses.remove(boss.getUuid());
        ChunkDataRegistry.remove(boss.getUuid());
        ReviveHandler.clearRevive(boss);
        BossSuspension.forget(boss);
    }

    public static void flush() {
        for (Entry entry : new ArrayList<>(bosses.values())) {
            entry.boss().syncFromTamper();
            if (entry.boss().dirty) store(entry.boss());
        }
    }

    static void storeAll() {
        for (Entry entry : new ArrayList<>(bosses.values())) store(entry.boss());
    }

    static void clear() {
        for (Entry entry : bosses.values()) {
            ReviveHandler.clearRevive(entry.boss());
            BossSuspension.forget(entry.boss());
        }
        bosses.clear();
        server = null;
    }

    private static void store(BossMonster boss) {
        boss.dirty = false;
        Entry entry = bosses.get(boss.getUuid());
        if (entry == null || !boss.isPersistent() || ReviveHandler.isOpen(boss)) return;
        TrackedPosition record = entry.record();
        record.dimension = boss.getWorld().method_27983();
        record.position = boss.getPosition();
        record.yaw = boss.bodyYaw;
        record.ticksAlive = boss.getTier();
        record.teleportCount = boss.deathTicks;
        record.attempts = boss.getAggroStage();
        record.active = boss.getAggroStage() == 0;
        record.silent = boss.getAggroStage() != 0;
        record.walkSpeed = boss.getAi().getRotation();
        record.seal(boss.getMaxHealth());
        ChunkDataRegistry.refreshStored(record);
    }
}
