package cyou.rimuru.mrityu.boss;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.class_2487;
import net.minecraft.class_2520;

/**
 * The mod's own entry in the primary level data: read with the level data when the world loads and written
 * back into it each time the world saves, so it outlives a restart.
 */
public final class LevelDataStore {

    private static final String NAME_KEY = "mrityu";
    private static final Map<Object, class_2520> entries = new WeakHashMap<>();

    private LevelDataStore() {}

    public static String getNameKey() {
        return NAME_KEY;
    }

    public static void loadHolderNbt(Object levelData, class_2520 entry) {
        synchronized (entries) {
            entries.put(levelData, entry);
        }
    }

    public static void saveHolderNbt(Object levelData, class_2487 data) {
        class_2520 entry;
        synchronized (entries) {
            entry = entries.get(levelData);
        }
        if (entry != null) data.method_10566(NAME_KEY, entry);
    }
}
