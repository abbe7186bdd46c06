package cyou.rimuru.mrityu.render;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_638;

/**
 * The kind of ground at a point, read from the blocks the arena is built of: the block the point stands
 * on (the first solid block at or below it, within a few blocks) is matched against the blocks of
 * {@link BlockReplacer}, the first kind in order whose block it is. Any other block, or none, is
 * {@link BlockKind#DEFAULT}. The kind of each block is kept once found.
 */
public record PaletteCache(class_2680 state, BlockKind kind) {
    private static final int DEPTH = 4;
    private static final Map<class_2248, BlockKind> KINDS = new HashMap<>();

    public static PaletteCache of(class_638 world, class_243 pos) {
        class_2338 at = class_2338.method_49637(pos.field_1352, pos.field_1351, pos.field_1350);
        for (int dy = 0; dy <= DEPTH; dy++) {
            class_2680 state = world.method_8320(new class_2338(at.method_10263(), at.method_10264() - dy, at.method_10260()));
            if (!state.method_26215()) {
                return new PaletteCache(state, KINDS.computeIfAbsent(state.method_26204(), PaletteCache::kindOf));
            }
        }
        return new PaletteCache(null, BlockKind.DEFAULT);
    }

    private static BlockKind kindOf(class_2248 block) {
        class_2680 none = null;
        for (BlockKind kind : BlockKind.values()) {
            class_2680 replaced = BlockReplacer.replaceBlock(kind, none);
            if (replaced != null && replaced.method_26204() == block) {
                return kind;
            }
        }
        return BlockKind.DEFAULT;
    }
}
