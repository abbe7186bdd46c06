// Stand-in for Fabric API's attachment type: the id of data attached to a game object, and its save codec.
package net.fabricmc.fabric.api.attachment.v1;

import com.mojang.serialization.Codec;
import net.minecraft.class_2960;

public interface AttachmentType<A> {
    class_2960 identifier();

    Codec<A> persistenceCodec();
}
