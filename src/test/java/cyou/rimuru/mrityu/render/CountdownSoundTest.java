package cyou.rimuru.mrityu.render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.class_1113;
import net.minecraft.class_1937;
import net.minecraft.class_310;
import net.minecraft.class_638;
import net.minecraft.class_746;
import org.junit.jupiter.api.Test;

class CountdownSoundTest {
    private static final int GROUND_Y = 70;

    @Test
    void theStandCountsUpWithinSixBlocksOnly() {
        ModSounds.initialize();
        class_310 client = class_310.method_1551();
        class_638 world = new class_638(class_1937.field_25179);
        class_746 player = new class_746(world);
        client.field_1687 = world;
        client.field_1724 = player;

        try {
            countsWithinRange(client, player);
        } finally {
            client.field_1687 = null;
            client.field_1724 = null;
        }
    }

    private static void countsWithinRange(class_310 client, class_746 player) {
        // five blocks from the middle of the stand column: the voice plays
        player.method_5814(-32767.5 + 5.0, GROUND_Y, 32767.5);
        int before = client.method_1483().soundSystem().played().size();
        // progress 3 -> 6 while charging: a tick for 4, 5 and 6, and at 6 (the start of tier 1) its number and the call
        CountdownSound.playCountdown(client, GROUND_Y, 3, 6, 0, 1, false);
        List<class_1113> played = client.method_1483().soundSystem().played();
        List<class_1113> voiced = played.subList(before, played.size());
        assertEquals(5, voiced.size());
        assertTrue(voiced.get(3).toString().contains(":1,"), voiced.toString());

        // seven blocks away nothing plays
        player.method_5814(-32767.5 + 7.0, GROUND_Y, 32767.5);
        CountdownSound.playCountdown(client, GROUND_Y, 6, 9, 0, 1, false);
        assertEquals(played.size(), client.method_1483().soundSystem().played().size());
    }
}
