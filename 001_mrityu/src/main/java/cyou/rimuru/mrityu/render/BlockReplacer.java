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
            case TAN  -> class_2246.field_10467.method_9564();
            case WHITE  -> class_2246.field_10225.method_9564();
            case ORANGE -> class_2246.field_10540.method_9564();
            case GREEN  -> class_2246.field_28685.method_9564();
            case GRAY -> class_2246.field_27165.method_9564();
            // PALE_BLUE maps to the same block as GREEN.
            case PALE_BLUE  -> class_2246.field_28685.method_9564();
            // Unmapped kinds return the caller's state object itself.
            default    -> originalState;
        };
    }
}
