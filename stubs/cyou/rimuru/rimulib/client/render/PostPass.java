// Stand-in for the rimulib library's post-processing pass: a shader program name and its uniform setup.
package cyou.rimuru.rimulib.client.render;

import java.util.function.Consumer;

public record PostPass(String program, Consumer<Uniforms> setup) {
}
