package cyou.rimuru.mrityu.boss;

import net.minecraft.class_3218;

/** Marks the level whose tick is running, from the start of its tick to its end. */
public final class LevelTickScope {

    private static class_3218 ticking;

    private LevelTickScope() {}

    public static void mark(class_3218 level, boolean ticking) {
        if (ticking) {
            LevelTickScope.ticking = level;
        } else if (LevelTickScope.ticking == level) {
            LevelTickScope.ticking = null;
        }
    }
}
