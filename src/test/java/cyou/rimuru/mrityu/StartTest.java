package cyou.rimuru.mrityu;

import static cyou.rimuru.mrityu.Stops.assertStopsIn;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cyou.rimuru.mrityu.render.ItemRegistry;
import cyou.rimuru.mrityu.tamper.TamperLoader;
import net.minecraft.class_7923;
import org.junit.jupiter.api.Test;

class StartTest {
    @Test
    void theStartPassesItsChecksRegistersItemsAndStopsAtTheDroppersBlankDelays() {
        BootstrapMethodError stop = assertThrows(BootstrapMethodError.class, () -> new MrityuDemo().onInitialize());
        assertStopsIn("boss.ItemDropper", stop);
        assertTrue(TamperLoader.instance.isActive());
        // The item ids are blank constants, so every item is registered under the same id.
        assertNotNull(class_7923.field_41178.method_10223(ItemRegistry.jukeboxKey.method_29177()));
    }

    @Test
    void theBossSystemsStopAtTheDetonatorsBlankNumbersBeforeTheModeRequestIsRegistered() {
        // Past the dropper's stop, initAll would still stop before BossPackets.register: the
        // Detonator's FUSE_COUNT is blank, so no blast runs and no ModePayload is answered.
        BootstrapMethodError stop = assertThrows(BootstrapMethodError.class, ModBootstrap::initAll);
        assertStopsIn("boss.Detonator", stop);
    }
}
