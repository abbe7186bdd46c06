package cyou.rimuru.mrityu.Il1lI;

import java.util.List;

/** Keeps the HUD's lists of shown items short. */
public final class HudListTrimmer {
    private static final int MAX_ITEMS = 40;

    private HudListTrimmer() {
    }

    /** Drops the oldest items, at the front of the list, until it holds {@link #MAX_ITEMS}. */
    public static void trimToMax(List<?> items) {
        while (items.size() > MAX_ITEMS) {
            items.remove(0);
        }
    }
}
