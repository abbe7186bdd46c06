// Stand-in for the rimulib library's screen mirror capture: with no renderer there is no frame to capture.
package cyou.rimuru.rimulib.client.ui;

public final class WhiteSpaceMirror {
    private WhiteSpaceMirror() {
    }

    public static boolean capture() {
        return false;
    }
}
