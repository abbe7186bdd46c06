// Stand-in for the rimulib library's off-screen render target: it keeps its name and size; with no renderer it
// has no GL textures (name 0) and its guards save and restore nothing.
package cyou.rimuru.rimulib.client.render;

public final class MeshTarget {
    private final String name;
    private int width;
    private int height;
    private boolean closed;

    private MeshTarget(String name) {
        this.name = name;
    }

    public static MeshTarget world(String name) {
        return new MeshTarget(name);
    }

    public void fit(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public Guard bind(float r, float g, float b, float a) {
        if (closed) {
            throw new IllegalStateException("render target " + name + " is closed");
        }
        return Guard.capture();
    }

    public int colorId() {
        return 0;
    }

    public int distId() {
        return 0;
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    public void close() {
        closed = true;
    }

    public static final class Guard implements AutoCloseable {
        private Guard() {
        }

        public static Guard capture() {
            return new Guard();
        }

        public void restore() {
        }

        @Override
        public void close() {
            restore();
        }
    }
}
