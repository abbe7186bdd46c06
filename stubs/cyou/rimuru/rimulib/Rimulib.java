// Replacement for the rimulib library's entry point: a mod registers itself by name and entrypoint class.
package cyou.rimuru.rimulib;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Rimulib {
    private static final Map<Class<?>, RimuMod> MODS = new LinkedHashMap<>();

    private Rimulib() {
    }

    public static RimuMod register(String name, Class<?> entrypoint) {
        return MODS.computeIfAbsent(entrypoint, key -> new RimuMod(name));
    }
}
