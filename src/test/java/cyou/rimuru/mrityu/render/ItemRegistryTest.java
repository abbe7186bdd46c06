package cyou.rimuru.mrityu.render;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_1761;
import net.minecraft.class_1792;
import net.minecraft.class_5321;
import net.minecraft.class_7706;
import org.junit.jupiter.api.Test;

class ItemRegistryTest {
    @Test
    void theShardTheDiscAndTheEggAppearInTheTabsTheyJoin() {
        ItemRegistry.register2();
        assertTrue(entriesOf(class_7706.field_40205).contains(ItemRegistry.soulShard));
        assertTrue(entriesOf(class_7706.field_41060).contains(ItemRegistry.jukeboxItem));
        assertTrue(entriesOf(class_7706.field_40202).contains(ItemRegistry.bossEgg));
    }

    private static List<class_1792> entriesOf(class_5321<class_1761> tab) {
        List<class_1792> entries = new ArrayList<>();
        ItemGroupEvents.modifyEntriesEvent(tab).invoker().modifyEntries(entries::add);
        return entries;
    }
}
