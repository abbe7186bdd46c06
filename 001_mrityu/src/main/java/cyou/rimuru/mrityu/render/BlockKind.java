package cyou.rimuru.mrityu.render;

/**
 * The kinds of ground an attack lands on, as the effects tell them apart: each has its own particle
 * colour and style ({@link ElementBurst}), its own impact sounds, and a stand-in block
 * ({@link BlockReplacer}). Soft kinds (sand, dirt, snow, leaves) throw slower, wider dust.
 */
public enum BlockKind {
    PALE_BLUE(false),
    GRAY(false),
    TAN(true),
    WHITE(true),
    LIGHT_BLUE(false),
    GREEN(true),
    ORANGE(false),
    BEIGE(true),
    BROWN(true);

    /** The kind of plain stone, used where the ground cannot be looked at. */
    public static final BlockKind DEFAULT = GRAY;

    private final boolean soft;

    BlockKind(boolean soft) {
        this.soft = soft;
    }

    public boolean isSoft() {
        return soft;
    }
}
