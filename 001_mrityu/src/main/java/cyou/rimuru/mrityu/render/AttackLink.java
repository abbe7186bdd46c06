package cyou.rimuru.mrityu.render;

/**
 * What an attack of the catalogue shows on the client beyond its telegraphs, looked up by the attack's
 * id ({@code Il1lI.II11}). It draws the attack's glyph for the HUD ({@link #buildModel}) and lives
 * {@link #getDuration()} ticks past the attack.
 */
public interface AttackLink {
    AttackLink NONE = new AttackLink() {
        @Override
        public void render(AttackContext context) {
        }

        @Override
        public void renderOverlay(AttackContext context, HudRenderer hud) {
        }

        @Override
        public void buildModel(Painter painter, int style) {
        }

        @Override
        public int getDuration() {
            return 0;
        }
    };

    /** Once, when the attack starts playing. */
    default void init(AttackContext context) {
    }

    /** Each tick the attack plays. */
    void render(AttackContext context);

    /** Each frame the attack is drawn: its layers, glow, markers and strength. */
    void renderOverlay(AttackContext context, HudRenderer hud);

    void buildModel(Painter painter, int style);

    int getDuration();
}
