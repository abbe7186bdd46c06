// Stand-in for the rimulib library's post-effect renderer; only its GL state guard is used, and with no renderer
// there is no GL state to save or put back.
package cyou.rimuru.rimulib.client.render;

public final class PostFxRenderer {
    private PostFxRenderer() {
    }

    public static final class GlState {
        private GlState() {
        }

        public static GlState capture() {
            return new GlState();
        }

        public void restore() {
        }
    }
}
