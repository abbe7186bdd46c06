package cyou.rimuru.mrityu.boss;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_10741;
import net.minecraft.class_18;
import net.minecraft.class_26;
import net.minecraft.class_4844;
import net.minecraft.server.MinecraftServer;

/**
 * The players' saved fight state, one blob per player UUID as the protected state service writes
 * it, kept in the overworld's saved data so that it outlives a restart.
 */
final class SaveManager extends class_18 {

    private record Entry(UUID player, ByteBuffer data) {
        static final Codec<Entry> CODEC = RecordCodecBuilder.create(instance -> instance
                .group(class_4844.field_25122.fieldOf("player").forGetter(Entry::player),
                        Codec.BYTE_BUFFER.fieldOf("data").forGetter(Entry::data))
                .apply(instance, Entry::new));
    }

    static final Codec<SaveManager> CODEC = RecordCodecBuilder.create(instance -> instance
            .group(Entry.CODEC.listOf().optionalFieldOf("players", List.of()).forGetter(SaveManager::toEntries))
            .apply(instance, SaveManager::new));
    static final class_10741<SaveManager> DATA_TYPE = new class_10741<>("mrityu_players", SaveManager::new,
            CODEC, null);

    private final Map<UUID, byte[]> entries = new LinkedHashMap<>();

    SaveManager() {
    }

    private SaveManager(List<Entry> saved) {
        for (Entry entry : saved) {
            byte[] bytes = new byte[entry.data().remaining()];
            entry.data().duplicate().get(bytes);
            entries.put(entry.player(), bytes);
        }
    }

    private List<Entry> toEntries() {
        List<Entry> list = new ArrayList<>();
        entries.forEach((player, bytes) -> list.add(new Entry(player, ByteBuffer.wrap(bytes))));
        return list;
    }

    static SaveManager forServer(MinecraftServer server) {
        return storage(server).method_17924(DATA_TYPE);
    }

    static class_26 storage(MinecraftServer server) {
        return server.method_30002().method_17983();
    }

    Map<UUID, byte[]> getEntries() {
        return Collections.unmodifiableMap(entries);
    }

    void store(UUID player, byte[] data) {
        entries.put(player, data.clone());
        method_80();
    }

    void remove(UUID player) {
        if (entries.remove(player) != null) {
            method_80();
        }
    }
}
