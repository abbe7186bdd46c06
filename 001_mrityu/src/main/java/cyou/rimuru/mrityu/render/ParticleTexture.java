package cyou.rimuru.mrityu.render;

/** How an effect particle is drawn: its sprite texture, the plain particle sprite, or lit by itself. */
public enum ParticleTexture {
    TEXTURE,
    STANDARD,
    EMISSIVE
}
