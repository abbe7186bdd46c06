// Stand-in for the rimulib library's effect textures: nothing is uploaded, so every texture is GL name 0 (none).
package cyou.rimuru.rimulib.client.render;

import net.minecraft.class_2960;

public final class FxTextures {
    private FxTextures() {
    }

    public static class_2960 qualify(String namespace, String path) {
        return class_2960.method_60655(namespace, path);
    }

    public static int get(class_2960 id) {
        return 0;
    }
}
