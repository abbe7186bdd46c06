package cyou.rimuru.mrityu.render;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_3414;
import net.minecraft.class_7923;
import org.junit.jupiter.api.Test;

class ModSoundsTest {
    @Test
    void numberedSoundsAreRegisteredUnderTheirOwnIds() {
        ModSounds.initialize();
        for (int i = 0; i < ModSounds.numberedSounds.length; i++) {
            class_3414 sound = ModSounds.numberedSounds[i];
            assertTrue(sound.id().method_12832().endsWith(String.valueOf(i + 1)));
            assertSame(sound, class_7923.field_41172.method_10223(sound.id()));
        }
    }
}
