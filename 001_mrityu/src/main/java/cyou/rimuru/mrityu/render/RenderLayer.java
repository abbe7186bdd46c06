package cyou.rimuru.mrityu.render;

/** The layer a telegraph shape is drawn in: solid with the world, or added on top as glow. */
public enum RenderLayer {
    SOLID,
    GLOW
}
