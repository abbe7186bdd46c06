package cyou.rimuru.mrityu.boss;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_10741;
import net.minecraft.class_18;
import net.minecraft.class_2509;
import net.minecraft.class_26;
import net.minecraft.server.MinecraftServer;

/**
 * The bosses' spawn records as the level saves them: a {@link DropSaveData} in the overworld's
 * saved data, loaded when the server starts and handed back to the storage each time it saves.
 */
public final class ChunkDataRegistry {

    private static DropSaveData data;
    private static class_26 storage;
    private static boolean saveFailed;

    private ChunkDataRegistry() {
    }

    static void load(MinecraftServer server) {
        storage = server.method_30002().method_17983();
        data = storage.method_17924(DropSaveData.ITEM_TYPE);
        saveFailed = false;
    }

    static void unload() {
        data = null;
        storage = null;
        saveFailed = false;
    }

    static boolean isLoaded() {
        return data != null;
    }

    static boolean isSaveFailed() {
        return saveFailed;
    }

    static List<TrackedPosition> records() {
        return data == null ? List.of() : new ArrayList<>(data.itemsByOwner.values());
    }

    static void refreshStored(TrackedPosition record) {
        if (data == null) return;
        data.itemsByOwner.put(record.ownerId, record);
        data.method_80();
    }

    static void remove(UUID ownerId) {
        if (data != null && data.itemsByOwner.remove(ownerId) != null) data.method_80();
    }

    static List<TrackedPosition> collectEntries(DropSaveData saved) {
        return new ArrayList<>(saved.itemsByOwner.values());
    }

    static List<ByteBuffer> toByteBuffers(DropSaveData saved) {
        return saved.toBuffers();
    }

    /**
     * Called as the storage starts a save: the records are put back under their type so the
     * storage writes them, and a save that cannot encode them is noted.
     */
    public static void attachSavedData(class_26 saving, Map<class_10741<?>, Optional<class_18>> entries) {
        if (saving != storage || data == null) return;
        entries.put(DropSaveData.ITEM_TYPE, Optional.of(data));
        saveFailed = DropSaveData.CODEC.encodeStart(class_2509.field_11560, data).error().isPresent();
    }
}
