package cyou.rimuru.mrityu.hosted;

import cyou.rimuru.mrityu.tamper.TamperGuard;
import cyou.rimuru.mrityu.tamper.TamperLoader;
import java.util.UUID;
import net.minecraft.class_1937;
import net.minecraft.class_310;
import net.minecraft.class_433;
import net.minecraft.class_500;
import net.minecraft.class_638;

/**
 * Run inside the host's Mixin class loader: a boss record is kept by the state service, then the
 * player joins a server by hand; again, then the player quits from the game menu. Returns whether
 * the record is still there after each.
 */
public final class JoinQuitScenario {
    private JoinQuitScenario() {
    }

    public static boolean[] keptAfterJoinAndQuit() {
        TamperGuard.install();
        TamperLoader service = TamperLoader.instance;
        service.load();
        service.start();
        UUID boss = UUID.randomUUID();

        service.snapshot(boss, 2000.0f);
        new class_500().method_2548();
        boolean keptAfterJoin = service.statsOf(boss) != null;

        class_310.method_1551().method_1481(new class_638(class_1937.field_25179));
        service.snapshot(boss, 2000.0f);
        new class_433(true).method_47632();
        boolean keptAfterQuit = service.statsOf(boss) != null;
        return new boolean[] {keptAfterJoin, keptAfterQuit};
    }
}
