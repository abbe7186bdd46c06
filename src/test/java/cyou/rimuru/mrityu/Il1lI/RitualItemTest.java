package cyou.rimuru.mrityu.Il1lI;

import static cyou.rimuru.mrityu.Stops.assertStopsIn;
import static org.junit.jupiter.api.Assertions.assertThrows;

import cyou.rimuru.mrityu.render.ItemRegistry;
import cyou.rimuru.mrityu.render.ModBlocks;
import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_1838;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.Test;

class RitualItemTest {
    @Test
    void usingTheTrackerOnTheStandStopsAtTheRitualsBlankStartTick() {
        MinecraftServer server = new MinecraftServer();
        class_3218 world = server.method_30002();
        world.method_8497(0, 0);
        class_2338 stand = new class_2338(3, 64, 3);
        world.method_8652(stand, ModBlocks.SPECIAL_BLOCK_ONE.method_9564(), 3);
        class_3222 player = new class_3222(server, world, "Ann");
        player.method_31548().method_7374(new class_1799(ItemRegistry.trackerItem));
        // BossEventHandler's eventStartTick is a blank number: the ritual (and the carve it drives,
        // with its restore after a restart) cannot start.
        BootstrapMethodError stop = assertThrows(BootstrapMethodError.class,
                () -> ItemRegistry.trackerItem.method_7884(new class_1838(player, class_1268.field_5808, stand)));
        assertStopsIn("Il1lI.BossEventHandler", stop);
    }
}
