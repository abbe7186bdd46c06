package cyou.rimuru.mrityu.client.boss;

import cyou.rimuru.mrityu.render.BossSyncPacket;

import net.minecraft.class_156;

/**
 * The server's time hold as the client sees it. Each {@link BossSyncPacket} tells how many ticks of
 * the countdown are left (zero when it ends), so the hold lasts until that many ticks have passed
 * from its arrival or until the next sync says otherwise. While it lasts, the client's input,
 * hotbar and entities stand still.
 */
public final class HeldInputGate {

    private static final long TICK_MILLIS = 50L;

    private static long heldUntil;

    private HeldInputGate() {}

    public static void sync(BossSyncPacket packet) {
        heldUntil = class_156.method_658() + packet.remainingTicks() * TICK_MILLIS;
    }

    public static boolean isHeld() {
        return class_156.method_658() < heldUntil;
    }
}
