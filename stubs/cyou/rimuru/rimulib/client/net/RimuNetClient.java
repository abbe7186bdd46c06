// Replacement for the rimulib library's client networking, written from its callers: the client of the one
// player connected in this JVM registers receivers for server-to-client channels and sends payloads to the
// server through RimuNet.
package cyou.rimuru.rimulib.client.net;

import cyou.rimuru.rimulib.net.RimuNet;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.function.Consumer;
import net.minecraft.class_3222;

public final class RimuNetClient {
    private static final Map<Object, Consumer<Object>> RECEIVERS = new IdentityHashMap<>();
    private static class_3222 player;

    private RimuNetClient() {
    }

    /** The client is connected as this player on the server. */
    public static void connect(class_3222 connected) {
        player = connected;
    }

    /** Registers the client's handler for a server-to-client channel (a payload id or a RimuPacket). */
    @SuppressWarnings("unchecked")
    public static <T> void receive(Object channel, Consumer<T> handler) {
        RECEIVERS.put(channel, (Consumer<Object>) handler);
    }

    public static void sendToServer(Object payload) {
        if (player == null) {
            throw new IllegalStateException("the client is not connected");
        }
        RimuNet.deliver(player, payload);
    }

    public static boolean accepts(class_3222 target, Object channel) {
        return target == player && RECEIVERS.containsKey(channel);
    }

    /** A payload the server sent to {@code target}; only the connected player's client receives it. */
    public static void deliver(class_3222 target, RimuNet.Channel channel, Object payload) {
        Consumer<Object> handler = RECEIVERS.get(channel.key());
        if (target == player && handler != null) {
            handler.accept(channel.transfer(payload));
        }
    }
}
