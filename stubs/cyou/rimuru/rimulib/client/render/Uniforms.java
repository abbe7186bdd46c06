// Stand-in for the rimulib library's uniform setter: what a post pass's setup writes into a shader.
package cyou.rimuru.rimulib.client.render;

public interface Uniforms {
    void f1(String name, float value);

    void f4(String name, float x, float y, float z, float w);

    void vec4s(String name, float[] values);

    void texture(String name, String relativePath);

    void glTexture(String name, int glTexture);
}
