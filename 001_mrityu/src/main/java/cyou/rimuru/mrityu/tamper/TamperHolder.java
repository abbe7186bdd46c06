package cyou.rimuru.mrityu.tamper;

/** Holds the players' side of the protected service. */
public final class TamperHolder {

    public static final TamperData instance = new TamperData();

    private TamperHolder() {
    }
}
