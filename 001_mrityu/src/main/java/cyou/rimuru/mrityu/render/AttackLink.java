package cyou.rimuru.mrityu.render;

/**
 * What an attack of the catalogue shows on the client beyond its telegraphs, looked up by the attack's
 * id ({@code Il1lI.II11}). Each tick of a playing attack the link renders into the attack's context
 * (particles, sounds); each frame it adds its layers to the attack's renderer. It draws the attack's
 * glyph for the HUD and lives {@link #getDuration()} ticks past the attack.
 */
public interface AttackLink {
    /** The link of an attack that has none: it shows nothing. */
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

    /** The attack's glyph in the painter's {@code style}. */
    void buildModel(Painter painter, int style);

    /** Ticks the link goes on showing after the attack's own ticks. */
    int getDuration();
}
