// Stand-in for the rimulib library's sound helper: a sound for the effects channel is the sound itself here.
package cyou.rimuru.rimulib.client.api;

import net.minecraft.class_1109;

public final class SoundApi {
    private SoundApi() {
    }

    public static class_1109 effects(class_1109 sound) {
        return sound;
    }
}
