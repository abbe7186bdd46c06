package cyou.rimuru.mrityu.tamper;

import cyou.rimuru.mrityu.boss.BossHealthGuard;
import cyou.rimuru.mrityu.vault.SessionGuard;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * The players' side of the protected service: each player in a fight has an entry holding the
 * boss it is bound to, its pool (up to {@link BossHealthGuard#MAX_POOL}), the vanilla health and
 * absorption it had when bound, and a stamp that moves on with every change. Entries are stored as
 * sealed records and read back only when their seal holds.
 */
public final class TamperData {

    /** Owner flag and id, pool, health, absorption and stamp, then the 32-byte tag. */
    private static final int RECORD_LENGTH = 1 + 16 + 4 + 4 + 4 + 8 + 32;

    private final Map<UUID, TamperEntry> entries = new LinkedHashMap<>();
    private final Set<UUID> pending = new LinkedHashSet<>();
    private final List<TamperTrespass> trespasses = new ArrayList<>();
    private MinecraftServer server;

    TamperData() {
    }

    public void init(MinecraftServer server) {
        if (server != this.server) {
            entries.clear();
            pending.clear();
            trespasses.clear();
            this.server = server;
        }
        TamperLoader.instance.setServer(server);
    }

    public boolean isReady(MinecraftServer server) {
        return TamperLoader.instance.isReady() && TamperLoader.instance.server() == server;
    }

    public void tick(MinecraftServer server) {
        if (server != this.server) init(server);
    }

    public Iterable<UUID> getTrackedIds() {
        return new ArrayList<>(entries.keySet());
    }

    public boolean hasEntry(UUID playerId) {
        return entries.containsKey(playerId);
    }

    public float getHealth(UUID playerId) {
        TamperEntry entry = entries.get(playerId);
        return entry == null ? -1.0f : entry.pool;
    }

    public float getCachedHealth(UUID playerId) {
        TamperEntry entry = entries.get(playerId);
        return entry == null ? -1.0f : entry.health;
    }

    public UUID getOwner(UUID playerId) {
        TamperEntry entry = entries.get(playerId);
        return entry == null ? null : entry.owner;
    }

    public TamperEntry findEntry(class_3222 player) {
        return entries.get(player.method_5667());
    }

    /** Releases the players bound to the boss and returns their entries. */
    public Iterable<TamperEntry> getEntries(UUID bossId) {
        List<TamperEntry> released = new ArrayList<>();
        for (Iterator<TamperEntry> it = entries.values().iterator(); it.hasNext(); ) {
            TamperEntry entry = it.next();
            if (bossId.equals(entry.owner)) {
                released.add(entry);
                pending.remove(entry.playerId);
                it.remove();
            }
        }
        return released;
    }

    public float getBaseHealth(UUID playerId) {
        TamperEntry entry = entries.get(playerId);
        return entry != null && entry.invalid ? entry.pool : 0.0f;
    }

    public boolean isExempt(class_3222 player) {
        TamperEntry entry = entries.get(player.method_5667());
        return entry != null && entry.pool <= 0.0f;
    }

    public boolean isProtected(class_3222 player) {
        if (!player.method_7325()) return false;
        entries.remove(player.method_5667());
        pending.remove(player.method_5667());
        return true;
    }

    /** Marks a player whose vanilla health ran out outside the pool: its pool is drained. */
    public void markInvalid(class_3222 player) {
        TamperEntry entry = entries.get(player.method_5667());
        if (entry != null && !entry.invalid) {
            entry.invalid = true;
            entry.changed();
        }
    }

    public TamperResult applyTamper(class_3222 player, UUID ownerId, float amount, int flags) {
        TamperEntry entry = entries.get(player.method_5667());
        boolean bound = entry == null;
        if (bound) {
            if (ownerId == null) return null;
            entry = bind(player, ownerId);
        }
        entry.player = player;
        float before = entry.pool;
        entry.pool = Math.max(0.0f, before - amount);
        entry.lastHit = before - entry.pool;
        if (entry.pool != before) entry.changed();
        return new TamperResult(before, entry.pool, bound);
    }

    public int bindTo(class_3222 player, UUID bossId) {
        TamperEntry entry = entries.get(player.method_5667());
        if (entry == null) {
            bind(player, bossId);
            return 1;
        }
        if (bossId.equals(entry.owner)) return 0;
        entry.owner = bossId;
        entry.changed();
        return 2;
    }

    private TamperEntry bind(class_3222 player, UUID bossId) {
        TamperEntry entry = new TamperEntry(player.method_5667(), bossId, BossHealthGuard.MAX_POOL,
                player.method_6032(), (int) player.method_6067(), 1L);
        entry.player = player;
        entries.put(entry.playerId, entry);
        return entry;
    }

    public int getStateFlags(class_3222 player) {
        TamperEntry entry = entries.get(player.method_5667());
        if (entry == null) return 0;
        int flags = entry.flags;
        entry.flags = 0;
        return flags;
    }

    public long getStamp(UUID playerId) {
        TamperEntry entry = entries.get(playerId);
        return entry == null ? -1L : entry.stamp;
    }

    public byte[] getSavedBytes(UUID playerId) {
        TamperEntry entry = entries.get(playerId);
        if (entry == null) return null;
        ByteBuffer out = ByteBuffer.allocate(RECORD_LENGTH - 32);
        out.put((byte) (entry.owner == null ? 0 : 1));
        out.putLong(entry.owner == null ? 0L : entry.owner.getMostSignificantBits());
        out.putLong(entry.owner == null ? 0L : entry.owner.getLeastSignificantBits());
        out.putFloat(entry.pool).putFloat(entry.health).putInt(entry.absorption).putLong(entry.stamp);
        return SessionGuard.seal(counterOf(playerId), out.array());
    }

    public int validateSave(UUID playerId, byte[] data) {
        if (data == null || data.length != RECORD_LENGTH || !SessionGuard.verify(counterOf(playerId), data)) {
            trespasses.add(new TamperTrespass(playerId, "stored record failed its check", true, "save"));
            return 2;
        }
        if (entries.containsKey(playerId)) return 1;
        ByteBuffer in = ByteBuffer.wrap(data);
        boolean owned = in.get() != 0;
        UUID owner = new UUID(in.getLong(), in.getLong());
        entries.put(playerId, new TamperEntry(playerId, owned ? owner : null, in.getFloat(), in.getFloat(),
                in.getInt(), in.getLong()));
        return 0;
    }

    private static long counterOf(UUID playerId) {
        return playerId.getMostSignificantBits() ^ playerId.getLeastSignificantBits();
    }

    public Iterable<class_3222> getPlayers() {
        List<class_3222> spent = new ArrayList<>();
        for (TamperEntry entry : entries.values()) {
            if (entry.pool <= 0.0f && entry.player != null) spent.add(entry.player);
        }
        return spent;
    }

    public class_3222[] getPendingPlayers(MinecraftServer server) {
        if (!isReady(server)) return null;
        List<class_3222> found = new ArrayList<>();
        for (class_3222 player : server.method_3760().method_14571()) {
            if (pending.remove(player.method_5667())) found.add(player);
        }
        return found.toArray(new class_3222[0]);
    }

    /** True when the service no longer holds the player, as after its death was played. */
    public boolean isTampering(class_3222 player) {
        return !entries.containsKey(player.method_5667());
    }

    public boolean isTracking(class_3222 player, UUID bossId) {
        return isLinkedTo(player.method_5667(), bossId);
    }

    public boolean isLinkedTo(UUID playerId, UUID bossId) {
        TamperEntry entry = entries.get(playerId);
        return entry != null && bossId != null && bossId.equals(entry.owner);
    }

    /** True while the boss the player is bound to lives in the service, loaded or not. */
    public boolean isPinned(UUID playerId) {
        TamperEntry entry = entries.get(playerId);
        if (entry == null || entry.owner == null) return false;
        TamperGuard.Stats boss = TamperLoader.instance.statsOf(entry.owner);
        return boss != null && !boss.isActive();
    }

    public int getLevel(UUID bossId) {
        TamperGuard.Stats boss = TamperLoader.instance.statsOf(bossId);
        return boss == null ? 0 : boss.width();
    }

    public void resetState(class_3222 player) {
        entries.remove(player.method_5667());
        pending.remove(player.method_5667());
    }

    public void setHealthValue(class_3222 player, float health) {
        TamperEntry entry = entries.get(player.method_5667());
        if (entry == null) return;
        entry.pool = Math.max(0.0f, Math.min(BossHealthGuard.MAX_POOL, health * BossHealthGuard.DAMAGE_SCALE));
        entry.changed();
    }

    public void touch(class_3222 player) {
        TamperEntry entry = entries.get(player.method_5667());
        if (entry != null) entry.player = player;
    }

    public boolean forwardDamage(Object reason, UUID playerId, UUID bossId, float amount, int typeFlags,
            boolean raw, boolean exempt) {
        if (!isLinkedTo(playerId, bossId)) return false;
        TamperEntry entry = entries.get(playerId);
        float before = entry.pool;
        entry.pool = Math.max(exempt ? Math.min(before, 1.0f) : 0.0f, before - amount);
        entry.lastHit = before - entry.pool;
        if (entry.pool == before) return false;
        entry.changed();
        if (entry.pool <= 0.0f) pending.add(playerId);
        return true;
    }

    public void forwardHeal(UUID playerId, UUID bossId, float amount, boolean sync) {
        if (!isLinkedTo(playerId, bossId)) return;
        TamperEntry entry = entries.get(playerId);
        entry.pool = Math.min(BossHealthGuard.MAX_POOL, entry.pool + amount);
        entry.changed();
    }

    public void forwardReset(Object reason, UUID playerId, UUID bossId, boolean sync) {
        if (!isLinkedTo(playerId, bossId)) return;
        TamperEntry entry = entries.get(playerId);
        entry.pool = BossHealthGuard.MAX_POOL;
        entry.changed();
    }

    public int getAttackMask(Object context, class_3222 player, boolean inHit) {
        if (!entries.containsKey(player.method_5667())) return 0;
        return inHit ? 1 : 2;
    }

    public TamperSnapshot getSnapshot(UUID playerId) {
        TamperEntry entry = entries.get(playerId);
        if (entry == null) return new TamperSnapshot(false, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        int markLeft = (int) Math.max(0L, entry.markUntil - ticks());
        return new TamperSnapshot(true, (int) Math.ceil(entry.pool), Math.round(BossHealthGuard.MAX_POOL),
                entry.absorption, entry.flags, markLeft, entry.owner == null ? 0 : getLevel(entry.owner),
                entry.invalid ? 1 : 0, (int) Math.ceil(entry.health), pending.contains(playerId) ? 1 : 0,
                (int) entry.stamp);
    }

    public boolean acceptModeRequest(class_3222 player) {
        return entries.containsKey(player.method_5667());
    }

    public float getShownDamage(class_3222 player) {
        TamperEntry entry = entries.get(player.method_5667());
        if (entry == null) return 0.0f;
        float shown = entry.lastHit;
        entry.lastHit = 0.0f;
        return shown;
    }

    public void setMark(class_3222 player, int ticks) {
        TamperEntry entry = entries.get(player.method_5667());
        if (entry != null) entry.markUntil = ticks() + ticks;
    }

    public boolean isMarked(UUID playerId) {
        TamperEntry entry = entries.get(playerId);
        return entry != null && ticks() < entry.markUntil;
    }

    public void setStateFlags(class_3222 player, int flags) {
        TamperEntry entry = entries.get(player.method_5667());
        if (entry != null) entry.flags |= flags;
    }

    private long ticks() {
        return server == null ? 0L : server.method_3780();
    }

    public Iterable<TamperTrespass> getTrespasses() {
        List<TamperTrespass> recorded = new ArrayList<>(trespasses);
        trespasses.clear();
        return recorded;
    }

    public static final class TamperEntry {
        private final UUID playerId;
        private UUID owner;
        private float pool;
        private final float health;
        private final int absorption;
        private long stamp;
        private int flags;
        private boolean invalid;
        private float lastHit;
        private long markUntil;
        private class_3222 player;

        private TamperEntry(UUID playerId, UUID owner, float pool, float health, int absorption, long stamp) {
            this.playerId = playerId;
            this.owner = owner;
            this.pool = pool;
            this.health = health;
            this.absorption = absorption;
            this.stamp = stamp;
        }

        private void changed() {
            stamp++;
            flags |= 4;
        }

        public UUID getPlayerId() {
            return playerId;
        }

        public float getHealth() {
            return health;
        }

        public int getAbsorption() {
            return absorption;
        }
    }

    public static final class TamperResult {
        private final float before;
        private final float after;
        private final boolean fullReset;

        private TamperResult(float before, float after, boolean fullReset) {
            this.before = before;
            this.after = after;
            this.fullReset = fullReset;
        }

        public float getBefore() {
            return before;
        }

        public float getAfter() {
            return after;
        }

        public boolean isHurting() {
            return after < before;
        }

        public boolean isLethal() {
            return before > 0.0f && after <= 0.0f;
        }

        public boolean hasEvent() {
            return isHurting();
        }

        public int getEventValue() {
            return Math.round(before - after);
        }

        /** True when the hit bound the player, whose vanilla health goes back to full. */
        public boolean isFullReset() {
            return fullReset;
        }
    }

    /** A player's state as its client is shown it: held, pool, the pool's size, absorption, state bits, mark ticks
     * left, its boss's tier, drained, vanilla health when bound, waiting for its death, and the entry's stamp. */
    public record TamperSnapshot(boolean flag, int first, int second, int third, int fourth, int fifth, int sixth,
                                 int seventh, int eighth, int ninth, int tenth) {
    }

    public static final class TamperTrespass {
        private final UUID playerId;
        private final String reason;
        private final boolean report;
        private final String type;

        private TamperTrespass(UUID playerId, String reason, boolean report, String type) {
            this.playerId = playerId;
            this.reason = reason;
            this.report = report;
            this.type = type;
        }

        public UUID getPlayerId() {
            return playerId;
        }

        public String getReason() {
            return reason;
        }

        public boolean isReport() {
            return report;
        }

        public String getType() {
            return type;
        }
    }
}
