// Replacement for the rimulib library's networking facade, written from its callers: channels are registered
// in either form (a payload id with its codec, or a RimuPacket), and a sent payload is written to a buffer
// and read back through its channel, then handed to the receiver the other side registered, in this JVM.
// The mod's channel ids are blank hidden constants, so a channel is found by its descriptor and its record
// class, not by its id.
package cyou.rimuru.rimulib.net;

import cyou.rimuru.rimulib.client.net.RimuNetClient;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import net.minecraft.class_2540;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class RimuNet {
    private static final Map<Object, Channel> CHANNELS = new IdentityHashMap<>();
    private static final List<Channel> BY_CLASS = new ArrayList<>();
    private static final Map<Object, BiConsumer<Object, Context>> RECEIVERS = new IdentityHashMap<>();

    private RimuNet() {
    }

    /** What a server receiver learns about a payload: the player whose client sent it. */
    public record Context(class_3222 player) {
    }

    /** One registered channel: its descriptor, direction and how its payload crosses a buffer. */
    public record Channel(Object key, Class<?> type, boolean toClient, BiConsumer<Object, class_2540> writer,
            Function<class_2540, Object> reader) {
        public Object transfer(Object payload) {
            class_9129 buf = new class_9129();
            writer.accept(payload, buf);
            return reader.apply(buf);
        }
    }

    public static <T extends class_8710> void s2c(class_8710.class_9154<T> type, class_9139<class_9129, T> codec) {
        register(type, null, true, codec);
    }

    public static <T extends class_8710> void c2s(class_8710.class_9154<T> type, class_9139<class_9129, T> codec) {
        register(type, null, false, codec);
    }

    public static <T> void s2c(RimuPacket<T> packet) {
        register(packet, packet.type(), true, null);
    }

    public static <T> void c2s(RimuPacket<T> packet) {
        register(packet, packet.type(), false, null);
    }

    @SuppressWarnings("unchecked")
    private static void register(Object key, Class<?> type, boolean toClient, class_9139<class_9129, ?> codec) {
        Channel channel;
        if (codec != null) {
            class_9139<class_9129, Object> objects = (class_9139<class_9129, Object>) codec;
            channel = new Channel(key, type, toClient, (value, buf) -> objects.encode((class_9129) buf, value),
                    buf -> objects.decode((class_9129) buf));
        } else {
            RimuPacket<Object> packet = (RimuPacket<Object>) key;
            channel = new Channel(key, type, toClient, packet.writer(), packet.reader()::apply);
        }
        if (CHANNELS.putIfAbsent(key, channel) != null) {
            throw new IllegalStateException("channel registered twice: " + key);
        }
        if (type != null) {
            BY_CLASS.add(channel);
        }
    }

    /** The channel a payload travels on, or null when none is registered for it. */
    public static Channel channelOf(Object payload) {
        if (payload instanceof class_8710 custom) {
            return CHANNELS.get(custom.method_56479());
        }
        for (Channel channel : BY_CLASS) {
            if (channel.type() == payload.getClass()) {
                return channel;
            }
        }
        return null;
    }

    /** Registers the server's handler for a client-to-server channel. */
    public static void receive(Object channel, BiConsumer<Object, Context> handler) {
        RECEIVERS.put(channel, handler);
    }

    /** Whether the player's client accepts the channel: it is connected here and registered a receiver. */
    public static boolean canSend(class_3222 player, Object channel) {
        return RimuNetClient.accepts(player, channel);
    }

    public static void send(class_3222 player, Object payload) {
        Channel channel = channelOf(payload);
        if (channel == null || !channel.toClient()) {
            throw new IllegalArgumentException("no server-to-client channel for " + payload.getClass().getName());
        }
        RimuNetClient.deliver(player, channel, payload);
    }

    /** A payload arrives from the client of {@code player}. */
    public static void deliver(class_3222 player, Object payload) {
        Channel channel = channelOf(payload);
        if (channel == null || channel.toClient()) {
            throw new IllegalArgumentException("no client-to-server channel for " + payload.getClass().getName());
        }
        BiConsumer<Object, Context> handler = RECEIVERS.get(channel.key());
        if (handler != null) {
            handler.accept(channel.transfer(payload), new Context(player));
        }
    }
}
