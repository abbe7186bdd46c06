// Stand-in for the rimulib library's client platform service: it keeps the key bindings the mod registers.
package cyou.rimuru.rimulib.client.platform;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.class_304;

public final class ClientPlatform {
    private static final ClientPlatform INSTANCE = new ClientPlatform();
    private final List<class_304> keys = new ArrayList<>();

    private ClientPlatform() {
    }

    public static ClientPlatform get() {
        return INSTANCE;
    }

    public class_304 registerKey(class_304 key) {
        keys.add(key);
        return key;
    }

    public List<class_304> keys() {
        return List.copyOf(keys);
    }
}
