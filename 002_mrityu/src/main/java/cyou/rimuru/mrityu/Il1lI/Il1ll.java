package cyou.rimuru.mrityu.Il1lI;

/**
 * A reset hook the stand state (ClientStandState) calls when its state is cleared. Neither part of the program defines
 * what it resets, so it resets nothing.
 */
public final class Il1ll {

    private Il1ll() {
    }

    public static void reset() {
    }
}
