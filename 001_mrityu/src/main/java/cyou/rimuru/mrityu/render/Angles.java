package cyou.rimuru.mrityu.render;

/** The direction a yaw in whole degrees points along the ground: its x (cosine) and z (sine) parts. */
public final class Angles {

    private Angles() {
    }

    public static float yawCos(int degrees) {
        return (float) Math.cos(Math.toRadians(degrees));
    }

    public static float yawSin(int degrees) {
        return (float) Math.sin(Math.toRadians(degrees));
    }
}
