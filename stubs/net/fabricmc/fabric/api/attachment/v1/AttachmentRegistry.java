// Stand-in for Fabric API's attachment registry: creates attachment types saved with their codec.
package net.fabricmc.fabric.api.attachment.v1;

import com.mojang.serialization.Codec;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.class_2960;

public final class AttachmentRegistry {
    private static final Map<class_2960, AttachmentType<?>> TYPES = new LinkedHashMap<>();

    private AttachmentRegistry() {
    }

    public static <A> AttachmentType<A> createPersistent(class_2960 id, Codec<A> codec) {
        AttachmentType<A> type = new Persistent<>(id, codec);
        TYPES.put(id, type);
        return type;
    }

    private record Persistent<A>(class_2960 identifier, Codec<A> persistenceCodec) implements AttachmentType<A> {
    }
}
