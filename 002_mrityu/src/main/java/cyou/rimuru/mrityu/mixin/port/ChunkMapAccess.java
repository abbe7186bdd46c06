/*
 * Gives direct access to the Long2ObjectLinkedOpenHashMap of class_3193 holders in class_3898's
 * field_17220, through a generated getter that callers reach by casting.
 */
package cyou.rimuru.mrityu.mixin.port;

import it.unimi.dsi.fastutil.longs.Long2ObjectLinkedOpenHashMap;

import net.minecraft.class_3193;
import net.minecraft.class_3898;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Exposes the chunk map's visible chunk holders. */
@Mixin(class_3898.class)
public interface ChunkMapAccess {
    @Accessor("field_17220") Long2ObjectLinkedOpenHashMap<class_3193> mrityu$visibleChunkMap();
}
