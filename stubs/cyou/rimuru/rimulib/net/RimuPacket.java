// Replacement for the rimulib library's packet descriptor, written from its callers: a channel id, the record
// class, and how the record writes itself to a buffer and is read back.
package cyou.rimuru.rimulib.net;

import java.util.function.BiConsumer;
import java.util.function.Function;
import net.minecraft.class_2540;
import net.minecraft.class_2960;

public record RimuPacket<T>(class_2960 id, Class<T> type, BiConsumer<T, class_2540> writer,
        Function<class_2540, T> reader) {
    public static <T> RimuPacket<T> of(class_2960 id, Class<T> type, BiConsumer<T, class_2540> writer,
            Function<class_2540, T> reader) {
        return new RimuPacket<>(id, type, writer, reader);
    }
}
