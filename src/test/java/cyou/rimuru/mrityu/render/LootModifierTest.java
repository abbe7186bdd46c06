package cyou.rimuru.mrityu.render;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.fabricmc.fabric.api.loot.v3.LootTableEvents;
import net.fabricmc.fabric.api.loot.v3.LootTableSource;
import net.minecraft.class_39;
import net.minecraft.class_52;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.Test;

class LootModifierTest {
    @Test
    void theRollIsAddedToTheBuiltInChestTableAtServerStartOnly() {
        LootModifier.register();
        MinecraftServer server = new MinecraftServer();
        server.start();
        class_52.class_53 replaced = new class_52.class_53();
        LootTableEvents.MODIFY.invoker().modifyLootTable(class_39.field_38438, replaced, LootTableSource.DATA_PACK, null);
        assertEquals(1, server.lootTables.get(class_39.field_38438).pools().size());
        assertEquals(0, replaced.method_338().pools().size());
    }
}
