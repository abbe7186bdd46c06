package cyou.rimuru.mrityu.Il1lI;

import java.util.List;

/** Keeps the HUD's lists of shown items short. */
public final class lII11 {
    private static final int MAX_ITEMS = 40;

    private lII11() {
    }

    /** Drops the oldest items, at the front of the list, until it holds {@link #MAX_ITEMS}. */
    public static void for_(List<?> items) {
        while (items.size() > MAX_ITEMS) {
            items.remove(0);
        }
    }
}
