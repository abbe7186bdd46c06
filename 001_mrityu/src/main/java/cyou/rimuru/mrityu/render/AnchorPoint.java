package cyou.rimuru.mrityu.render;

/** Named points of an attack effect, which the effect keeps in its anchors by type. */
public final class AnchorPoint {
    private AnchorPoint() {
    }

    /** The kind of point. */
    public enum Type {
        /** The middle of the effect, where its sounds play from. */
        CENTER
    }
}
