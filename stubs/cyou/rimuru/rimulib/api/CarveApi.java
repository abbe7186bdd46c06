// Replacement for the rimulib library's terrain carve API, written from its callers: the mod's watcher is told of
// every block change in a level it listens to (first the section about to change, which stays as it stands if the
// watcher keeps it, then the state the block had); sections of a loaded chunk are swapped in place. Lighting is not
// modelled, so relighting and turning a level's time have nothing to do here.
package cyou.rimuru.rimulib.api;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2818;
import net.minecraft.class_2826;
import net.minecraft.class_3218;

public final class CarveApi {
    private static final List<Watcher> WATCHERS = new ArrayList<>();
    private static final List<Predicate<class_2680>> KEPT = new ArrayList<>();

    private CarveApi() {
    }

    public interface Watcher {
        boolean listening(class_3218 level);

        boolean keepSection(class_3218 level, class_2818 chunk, int sectionIndex);

        void changed(class_3218 level, int x, int y, int z, class_2680 state);
    }

    public static void watch(Watcher watcher) {
        WATCHERS.add(watcher);
    }

    /** Block states the carve must keep in place. */
    public static void keepBlocks(Predicate<class_2680> kept) {
        KEPT.add(kept);
    }

    /**
     * Called by the level when a block of a loaded chunk standing as {@code state} is about to change. A section a
     * watcher keeps is left as it stands: the chunk goes on with a copy of it.
     */
    public static void blockChanged(class_3218 level, class_2818 chunk, class_2338 pos, class_2680 state) {
        int index = chunk.method_31602(pos.method_10264());
        for (Watcher watcher : WATCHERS) {
            if (watcher.listening(level)) {
                if (watcher.keepSection(level, chunk, index)) {
                    class_2826 kept = chunk.method_38259(index);
                    chunk.method_12006()[index] = new class_2826(kept.method_12265().method_39957(), kept.method_38294());
                }
                watcher.changed(level, pos.method_10263(), pos.method_10264(), pos.method_10260(), state);
            }
        }
    }

    public static void swap(class_3218 level, class_2818 chunk, class_2826[] sections) {
        class_2826[] current = chunk.method_12006();
        for (int i = 0; i < current.length && i < sections.length; i++) {
            if (sections[i] != null) {
                current[i] = sections[i];
            }
        }
    }

    public static void relight(class_3218 level, class_2818 chunk) {
    }

    public static void turnTime(class_3218 level) {
    }
}
