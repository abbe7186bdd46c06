package cyou.rimuru.mrityu.tamper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1937;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.server.MinecraftServer;

/**
 * The protected state service. It keeps one record per boss: health, maximum health, tier (1 to
 * 4), energy (0 to 64), the shield of the last tier, death, and where the boss stands. The boss
 * reads its record through {@link #statsOf} and changes it only through the members below.
 *
 * <p>The boss calls these members under its own names: computeScore = match, findView = statsOf,
 * countItems = spawnAt, isEnabled = isGuarded, isOwned = isSealed, isSuspended = isOwned,
 * cancel = configure, checkDamage = resolve, createView = snapshot, syncTamper = remove,
 * isHidden = isMarked, setRange = setScale, adjustSpeed = adjust, setScale = setValue,
 * isActive = isHidden, isTrackedBy = isClosed.</p>
 */
public final class TamperLoader implements TamperGuard {

    public static TamperLoader instance;

    private static final float TIER_ONE_FLOOR = 0.5f;
    private static final float TIER_TWO_FLOOR = 0.25f;
    private static final int MAX_ENERGY = 64;
    private static final int ENERGY_TICKS = 20;

    private final Map<UUID, Record> records = new HashMap<>();
    private MinecraftServer server;
    private boolean loaded;
    private boolean started;

    TamperLoader() {
    }

    public void load() {
        clear();
        loaded = true;
    }

    public void start() {
        started = loaded;
    }

    /** Reloads the core, so a world joined or left by hand keeps no records of the one before. */
    public TamperLoader loadedInstance() {
        load();
        return this;
    }

    @Override
    public void setServer(MinecraftServer server) {
        this.server = server;
    }

    @Override
    public MinecraftServer server() {
        return server;
    }

    @Override
    public boolean isReady() {
        return started && server != null;
    }

    @Override
    public void clear() {
        records.clear();
    }

    @Override
    public Stats snapshot(UUID id, float maxHealth) {
        Record record = new Record(maxHealth);
        records.put(id, record);
        return record;
    }

    /**
     * Binds a boss rebuilt from its saved data: 1 when the service already keeps its live record;
     * otherwise a record is made from the saved maximum health, and the result is 0 when the saved
     * bytes match the bytes the position gives now, 2 when they do not (that record does not
     * count as engaged).
     */
    @Override
    public int match(UUID id, byte[] authed, byte[] candidate, float maximumScore) {
        if (records.containsKey(id)) return 1;
        Record record = new Record(maximumScore);
        record.flagged = !Arrays.equals(authed, candidate);
        records.put(id, record);
        return record.flagged ? 2 : 0;
    }

    @Override
    public Stats statsOf(UUID id) {
        return records.get(id);
    }

    @Override
    public void setCount(UUID id, int tier) {
        Record record = records.get(id);
        if (record != null) record.setTier(tier);
    }

    @Override
    public void spawnAt(UUID id, class_3218 world, double x, double y, double z) {
        Record record = records.get(id);
        if (record == null || record.dead) return;
        record.dimension = world.method_27983();
        record.x = x;
        record.y = y;
        record.z = z;
    }

    @Override
    public float adjust(UUID id, class_3222 player, float amount, boolean flag) {
        Record record = records.get(id);
        if (record == null) return 0.0f;
        if (!record.dead && record.tier < 4) record.health = Math.max(record.floor(), record.health - amount);
        return record.health;
    }

    @Override
    public boolean isGuarded(UUID id) {
        Record record = records.get(id);
        return record != null && (record.tier < 4 ? record.health <= record.floor() : record.dead);
    }

    @Override
    public boolean isOwned(UUID id) {
        Record record = records.get(id);
        if (record == null || record.dead || record.tier >= 4 || record.health > record.floor()) return false;
        record.setTier(record.tier + 1);
        return true;
    }

    @Override
    public int resolve(UUID id, class_3222 player, boolean flag) {
        Record record = records.get(id);
        if (record == null || record.dead) return 4;
        if (record.shield) {
            if (player == null) return 0;
            record.shield = false;
            return 3;
        }
        record.health = 0.0f;
        record.dead = true;
        record.revivable = player == null;
        return 2;
    }

    @Override
    public void configure(UUID id) {
        Record record = records.get(id);
        if (record != null) record.shield = record.tier >= 4 && !record.dead;
    }

    @Override
    public void setScale(UUID id, float maxHealth) {
        Record record = records.get(id);
        if (record == null || record.dead || !(maxHealth > 0.0f)) return;
        record.health = record.health / record.maxHealth * maxHealth;
        record.maxHealth = maxHealth;
    }

    @Override
    public void setValue(UUID id, float cost) {
        Record record = records.get(id);
        if (record != null) record.energy = Math.max(0, record.energy - (int) Math.ceil(cost));
    }

    /** The boss's tick: a living boss gains one energy each second, up to 64. */
    @Override
    public void remove(UUID id) {
        Record record = records.get(id);
        if (record == null || record.dead) return;
        if (++record.ticks % ENERGY_TICKS == 0 && record.energy < MAX_ENERGY) record.energy++;
    }

    @Override
    public boolean isSealed(UUID id) {
        return isDead(id);
    }

    @Override
    public boolean isMarked(UUID id) {
        return isDead(id);
    }

    /**
     * Dead and not yet confirmed: the boss's death is confirmed once, so it drops its loot once,
     * and it may then be recalled.
     */
    @Override
    public boolean isHidden(UUID id) {
        Record record = records.get(id);
        if (record == null || !record.dead || record.revivable) return false;
        record.revivable = true;
        return true;
    }

    @Override
    public boolean isClosed(UUID id) {
        Record record = records.get(id);
        return record != null && record.dead && record.revivable;
    }

    private boolean isDead(UUID id) {
        Record record = records.get(id);
        return record != null && record.dead;
    }

    private static final class Record implements Stats {
        float health;
        float maxHealth;
        int tier = 1;
        int energy;
        int ticks;
        boolean shield;
        boolean dead;
        boolean revivable;
        boolean flagged;
        class_5321<class_1937> dimension;
        double x;
        double y;
        double z;

        Record(float maxHealth) {
            this.maxHealth = maxHealth;
            this.health = maxHealth;
        }

        void setTier(int tier) {
            this.tier = tier;
            shield = tier >= 4 && !dead;
        }

        float floor() {
            return switch (tier) {
                case 1 -> maxHealth * TIER_ONE_FLOOR;
                case 2 -> maxHealth * TIER_TWO_FLOOR;
                case 3 -> 1.0f;
                default -> 0.0f;
            };
        }

        @Override public float scale() { return health; }
        @Override public float speed() { return maxHealth; }
        @Override public int width() { return tier; }
        @Override public int height() { return energy; }
        @Override public boolean isLocked() { return shield; }
        @Override public boolean isVisible() { return !flagged; }
        @Override public boolean isActive() { return dead; }
        @Override public boolean isSealed() { return dead; }
        @Override public boolean isEnabled() { return revivable; }
        @Override public class_5321<class_1937> dimension() { return dimension; }
        @Override public double x() { return x; }
        @Override public double y() { return y; }
        @Override public double z() { return z; }
    }

    // The contract's other members: no code in either part calls them, so what they do is not
    // known, and they refuse rather than guess.

    @Override public boolean setWorldActive(class_3218 world, boolean active) { throw new UnsupportedOperationException(); }
    @Override public boolean isWorldTracked(class_3218 world) { throw new UnsupportedOperationException(); }
    @Override public boolean tryAttach(UUID id, class_3222 player) { throw new UnsupportedOperationException(); }
    @Override public void flush() { throw new UnsupportedOperationException(); }
    @Override public boolean verify(UUID id, class_3222 player) { throw new UnsupportedOperationException(); }
    @Override public byte[][] allKeys() { throw new UnsupportedOperationException(); }
    @Override public UUID mapId(UUID id) { throw new UnsupportedOperationException(); }
    @Override public void reset() { throw new UnsupportedOperationException(); }
    @Override public int count() { throw new UnsupportedOperationException(); }
    @Override public boolean isActive() { return started; }
    @Override public boolean isLive() { throw new UnsupportedOperationException(); }
    @Override public void store(Object owner, UUID valueId, int value) { throw new UnsupportedOperationException(); }
    @Override public boolean contains(Object owner) { throw new UnsupportedOperationException(); }
    @Override public void apply(Object owner, int value) { throw new UnsupportedOperationException(); }
    @Override public void setFlag(Object owner, boolean value) { throw new UnsupportedOperationException(); }
    @Override public boolean hasId(UUID id) { throw new UnsupportedOperationException(); }
    @Override public long timestampOf(UUID id) { throw new UnsupportedOperationException(); }
    @Override public boolean isPinned(UUID id) { throw new UnsupportedOperationException(); }
    @Override public boolean isBound(UUID id) { throw new UnsupportedOperationException(); }
    @Override public double[] positionOf(UUID id, class_3218 world) { throw new UnsupportedOperationException(); }
    @Override public UUID[] ids() { throw new UnsupportedOperationException(); }
    @Override public byte[] transform(UUID id, byte[] value) { throw new UnsupportedOperationException(); }
    @Override public long score(UUID id, byte[] first, byte[] second) { throw new UnsupportedOperationException(); }
    @Override public byte[] keyOf(UUID id) { throw new UnsupportedOperationException(); }
    @Override public void storeKey(UUID id, byte[] key) { throw new UnsupportedOperationException(); }
    @Override public byte[] readKey(UUID id) { throw new UnsupportedOperationException(); }
    @Override public byte[] sealKey(UUID id) { throw new UnsupportedOperationException(); }
    @Override public byte[][] sealedKeys() { throw new UnsupportedOperationException(); }
    @Override public UUID toUuid(byte[] id) { throw new UnsupportedOperationException(); }
    @Override public int size() { throw new UnsupportedOperationException(); }
    @Override public Entry[] entries() { throw new UnsupportedOperationException(); }
    @Override public Class<?> type() { throw new UnsupportedOperationException(); }
}
