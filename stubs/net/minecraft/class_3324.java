// Stand-in for Minecraft's player manager (intermediary class_3324): the connected players, who join and leave.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.server.MinecraftServer;

public class class_3324 {
    private final MinecraftServer server;
    private final List<class_3222> players = new ArrayList<>();

    public class_3324() {
        this(null);
    }

    public class_3324(MinecraftServer server) {
        this.server = server;
    }

    public List<class_3222> method_14571() {
        return players;
    }

    public class_3222 method_14602(UUID id) {
        for (class_3222 player : players) {
            if (player.method_5667().equals(id)) {
                return player;
            }
        }
        return null;
    }

    /** A player finishes joining: it gets a connection, is listed and placed in its world. */
    public void connect(class_3222 player) {
        if (player.field_13987 == null) {
            new class_3244(player);
        }
        players.add(player);
        ((class_3218) player.method_37908()).method_8649(player);
        MinecraftServer owner = server != null ? server : player.method_5682();
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.field_13987, new PacketSender() { }, owner);
    }

    /** A player's connection closes: Fabric's disconnect event fires, then the player leaves the list and its world. */
    public void disconnect(class_3222 player) {
        player.field_13987.disconnect();
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.field_13987, server != null ? server : player.method_5682());
        players.remove(player);
        player.method_51469().removeEntity(player);
    }

    /** A new player object for the same player, in the overworld, on the same connection. */
    public class_3222 method_14556(class_3222 player, boolean alive, class_1297.class_5529 reason) {
        players.remove(player);
        player.method_5650(reason);
        MinecraftServer owner = server != null ? server : player.method_5682();
        class_3222 respawned = new class_3222(owner, owner.method_30002(), player.toString());
        respawned.method_5826(player.method_5667());
        respawned.method_5814(0.5, 64, 0.5);
        respawned.field_13987 = player.field_13987;
        players.add(respawned);
        owner.method_30002().method_8649(respawned);
        ServerPlayerEvents.AFTER_RESPAWN.invoker().afterRespawn(player, respawned, alive);
        return respawned;
    }

    public void method_43514(class_2561 message, boolean overlay) {
        for (class_3222 player : players) {
            player.method_7353(message, overlay);
        }
    }
}
