package cyou.rimuru.mrityu.Il1lI;

/**
 * A reset hook the stand state (ClientStandState) calls when its state is cleared. Neither part of the program defines
 * what it resets, so it resets nothing.
 */
public final class IlI1l {

    private IlI1l() {
    }

    public static void reset() {
    }
}
