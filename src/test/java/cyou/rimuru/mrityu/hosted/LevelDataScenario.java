package cyou.rimuru.mrityu.hosted;

import com.mojang.serialization.Dynamic;
import net.minecraft.class_2487;
import net.minecraft.class_2509;
import net.minecraft.class_2519;
import net.minecraft.class_31;

/** Run inside the host's Mixin class loader: level data is parsed from saved data, then saved again. */
public final class LevelDataScenario {
    private LevelDataScenario() {
    }

    public static String saveAfterLoad(String entry) {
        class_2487 saved = new class_2487();
        saved.method_10566("mrityu", new class_2519(entry));
        class_31 levelData = class_31.method_29029(new Dynamic<>(class_2509.field_11560, saved), null, null, null, null);
        class_2487 written = new class_2487();
        levelData.method_158(null, written, null);
        return ((class_2519) written.method_10580("mrityu")).method_10714();
    }
}
