// Stand-in for Minecraft's server-side player (intermediary class_3222): its name and server.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    private final MinecraftServer server;
    private final String name;

    public class_3222(MinecraftServer server, class_3218 world, String name) {
        super(world);
        this.server = server;
        this.name = name;
    }

    public MinecraftServer method_5682() {
        return server;
    }

    @Override
    public String toString() {
        return name;
    }
}
