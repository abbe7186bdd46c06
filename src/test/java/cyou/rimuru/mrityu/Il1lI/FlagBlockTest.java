package cyou.rimuru.mrityu.Il1lI;

import static org.junit.jupiter.api.Assertions.assertSame;

import net.minecraft.class_1750;
import net.minecraft.class_4970;
import org.junit.jupiter.api.Test;

class FlagBlockTest {
    @Test
    void aPlacedFlagIsRaisedWhileTheDefaultIsNot() {
        FlagBlock block = new FlagBlock(class_4970.class_2251.method_9637());
        assertSame(block.method_9564().method_11657(FlagBlock.FLAG, true), block.method_9605(new class_1750()));
        assertSame(block.method_9564(), block.method_9605(new class_1750()).method_11657(FlagBlock.FLAG, false));
    }
}
