// Stand-in for the rimulib library's per-frame bag of full-screen effect strengths; it holds what the mod writes
// and draws nothing.
package cyou.rimuru.rimulib.client.render;

public class ScreenFx {
    public float bloom;
    public float desaturate;
    public float flash;
    public float flashR;
    public float flashG;
    public float flashB;
    public float shake;
    public float synthetic;
    public float zoomBlur;
    public int vignetteColor;
    public float vignette;

    /** Adds a coloured flash: the strongest flash wins, and its colour with it. */
    public void addFlash(int rgb, float strength) {
        if (strength > flash) {
            flash = strength;
            flashR = ((rgb >> 16) & 0xFF) / 255.0f;
            flashG = ((rgb >> 8) & 0xFF) / 255.0f;
            flashB = (rgb & 0xFF) / 255.0f;
        }
    }

    public void addVignette(int rgb, float strength) {
        if (strength > vignette) {
            vignette = strength;
            vignetteColor = rgb;
        }
    }
}
