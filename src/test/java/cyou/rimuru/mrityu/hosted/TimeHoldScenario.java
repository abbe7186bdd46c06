package cyou.rimuru.mrityu.hosted;

import cyou.rimuru.mrityu.client.boss.HeldInputGate;
import cyou.rimuru.mrityu.client.mixin.port.ToastInstanceAccess;
import cyou.rimuru.mrityu.render.BossSyncPacket;
import java.lang.reflect.Field;
import java.util.List;
import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_310;
import net.minecraft.class_374;
import net.minecraft.class_638;
import net.minecraft.class_746;

/**
 * Run inside the host's Mixin class loader: the server's countdown holds the client, then lets it go.
 * Returns, held and then released: the selected slot after pressing hotbar key 5, the slot after a
 * scroll, the clock's step over a tick, whether entities stand still, and the toast's animation time.
 */
public final class TimeHoldScenario {
    private TimeHoldScenario() {
    }

    public static long[] holdThenRelease() throws ReflectiveOperationException, InterruptedException {
        class_310 client = class_310.method_1551();
        class_638 world = new class_638(class_1937.field_25179);
        client.method_1481(world);
        client.method_1507(null);
        class_746 player = new class_746(world);
        client.field_1724 = player;
        class_1297 other = new class_746(world);
        client.toasts().show();
        Frames.run(client);
        long shown = toast(client.toasts()).mrityu$animationTime();

        HeldInputGate.sync(new BossSyncPacket(40, 7, 0.0, 64.0, 0.0, false));
        long[] held = step(client, world, player, other);
        Thread.sleep(30L);
        HeldInputGate.sync(new BossSyncPacket(0, 7, 0.0, 64.0, 0.0, false));
        long[] released = step(client, world, player, other);
        return new long[] {held[0], held[1], held[2], held[3], shown, released[0], released[1], released[2],
                released[3], toast(client.toasts()).mrityu$animationTime()};
    }

    private static long[] step(class_310 client, class_638 world, class_746 player, class_1297 other) {
        player.method_31548().field_7545 = 0;
        client.keyboard.method_1466(0L, 49 + 4, 0, 1, 0);
        client.keyboard.method_1466(0L, 49 + 4, 0, 0, 0);
        long clock = world.method_75260();
        client.tick();
        long slot = player.method_31548().field_7545;
        long clockStep = world.method_75260() - clock;
        long still = world.method_54719().method_54746(other) ? 1 : 0;
        player.method_31548().method_7373(1.0);
        long scrolled = player.method_31548().field_7545;
        Frames.run(client);
        return new long[] {slot, scrolled, clockStep, still};
    }

    private static ToastInstanceAccess toast(class_374 toasts) throws ReflectiveOperationException {
        Field field = class_374.class.getDeclaredField("field_2239");
        field.setAccessible(true);
        return (ToastInstanceAccess) ((List<?>) field.get(toasts)).get(0);
    }
}
