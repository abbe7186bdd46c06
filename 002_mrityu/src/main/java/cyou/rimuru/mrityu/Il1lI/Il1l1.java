package cyou.rimuru.mrityu.Il1lI;

/**
 * A reset hook the stand state (ClientStandState) calls when its state is cleared. Neither part of the program defines
 * what it resets, so it resets nothing.
 */
public final class Il1l1 {

    private Il1l1() {
    }

    public static void reset() {
    }
}
