package cyou.rimuru.mrityu.tamper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;
import org.junit.jupiter.api.Test;

class TamperLoaderTest {
    @Test
    void theServiceKeepsTheBossPoolTheFightReadsAndWrites() {
        TamperGuard.install();
        TamperLoader service = TamperLoader.instance;
        service.load();
        service.start();
        UUID boss = UUID.randomUUID();
        TamperGuard.Stats view = service.snapshot(boss, 2000.0f);

        service.adjust(boss, null, 300.0f, false);
        assertEquals(1700.0f, view.scale());
        service.adjust(boss, null, 5000.0f, false);
        assertEquals(1000.0f, view.scale());
        assertTrue(service.isGuarded(boss));
        assertTrue(service.isOwned(boss));
        assertEquals(2, view.width());
        assertSame(view, service.statsOf(boss));
    }
}
