package cyou.rimuru.mrityu.hosted;

import net.minecraft.server.MinecraftServer;

/** Run inside the host's Mixin class loader: one server tick, with the mixins that bracket it. */
public final class ServerTickScenario {
    private ServerTickScenario() {
    }

    public static void tickOnce() {
        new MinecraftServer().tick();
    }
}
