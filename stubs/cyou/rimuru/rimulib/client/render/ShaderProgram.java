// Stand-in for the rimulib library's GL shader program: it reads the source from the class path and keeps it;
// nothing is compiled, so the program name is 0 and no uniform has a location.
package cyou.rimuru.rimulib.client.render;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

public final class ShaderProgram {
    public final int id;
    public final String name;
    public final String source;

    private ShaderProgram(String name, String source) {
        this.id = 0;
        this.name = name;
        this.source = source;
    }

    public static ShaderProgram compile(String name, String source) {
        return new ShaderProgram(name, source);
    }

    /** The shader source at a class path location ("assets/..."); fails when there is none. */
    public static String readSource(String path) {
        String resource = path.startsWith("/") ? path : "/" + path;
        try (InputStream in = ShaderProgram.class.getResourceAsStream(resource)) {
            if (in == null) {
                throw new IllegalArgumentException("no shader source at " + path);
            }
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int location(String uniform) {
        return -1;
    }
}
