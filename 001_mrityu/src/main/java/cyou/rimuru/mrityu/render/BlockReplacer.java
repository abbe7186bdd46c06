/*
 * Maps a BlockKind to the default state of a fixed block from class_2246, leaving kinds without a
 * case unchanged.
 */
package cyou.rimuru.mrityu.render;

import net.minecraft.class_2246;
import net.minecraft.class_2680;

public final class BlockReplacer {

    private BlockReplacer() { }

    public static class_2680 replaceBlock(BlockKind kind, class_2680 originalState) {
        return switch (kind) {
            case FOR_KIND  -> class_2246.field_10467.method_9564();
            case INT_KIND  -> class_2246.field_10225.method_9564();
            case BYTE_KIND -> class_2246.field_10540.method_9564();
            case TRY_KIND  -> class_2246.field_28685.method_9564();
            case IF_KIND -> class_2246.field_27165.method_9564();
            // DO_KIND maps to the same block as TRY_KIND.
            case DO_KIND  -> class_2246.field_28685.method_9564();
            // Unmapped kinds return the caller's state object itself.
            default    -> originalState;
        };
    }
}
