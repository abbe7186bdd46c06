// Stand-in for Minecraft's mouse handler (intermediary class_312): the cursor position in window pixels, and the
// scaling of a window position into GUI units.
package net.minecraft;

public class class_312 {
    private double x;
    private double y;

    /** The cursor moved to this window position. */
    public void moveTo(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double method_1603() {
        return x;
    }

    public double method_1604() {
        return y;
    }

    public static double method_68880(class_1041 window, double x) {
        return x * window.method_4486() / window.method_4480();
    }

    public static double method_68884(class_1041 window, double y) {
        return y * window.method_4502() / window.method_4507();
    }
}
