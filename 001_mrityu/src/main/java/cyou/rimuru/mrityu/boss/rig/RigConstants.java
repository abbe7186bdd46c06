/*
 * Holds fixed rig-space measurements and convertPoint, which maps model-unit points into rig
 * space.
 */
package cyou.rimuru.mrityu.boss.rig;

/**
 * Rig-space constants.
 */
public final class RigConstants {
  private RigConstants() {}

  public static final double HIP_HEIGHT = 24.0;
  public static final double FLOOR_OFFSET = -18.0;
  public static final double BODY_LENGTH = 363.6568542494924;
  public static final double MAX_ANGLE = 270.0;

  public static final double SCALE_FACTOR = 0.0628837127717638;
  public static final double INV_SCALE = 1.0061394043482208;

  // ── Rig geometry ──
  public static final double LIMB_LENGTH = 18.110509278267976;
  /**
   * These arrays are public and mutable, so a write through them changes the values every user
   * sees.
   */
  public static final double[] ROOT_OFFSET = {0.0, 14.7335, 1.9995};
  public static final double[] ROOT_SIZE = {0.0, 18.1105, 0.6288};
  /**
   * Six XYZ points in model units, paired as mirror images in X.
   */
  public static final double[][] LIMB_POINTS = {
      {-5.8641, 15.6539, 0.3084},
      {5.8641, 15.6539, 0.3084},
      {-8.004, 10.7801, 0.3069},
      {8.004, 10.7801, 0.3069},
      {-6.3558, 4.7933, 0.4304},
      {6.3558, 4.7933, 0.4304},
  };

  /** Scales model-unit coords {@code src} into {@code dst}, shifting y by {@link #FLOOR_OFFSET} first. */
  public static void convertPoint(double[] src, double[] dst) {
    // dst may be the same array as src, since each element is read before its own slot is written.
    dst[0] = src[0] * SCALE_FACTOR;
    // y is shifted first: with FLOOR_OFFSET at -18, a source y of 0 becomes 18 * SCALE_FACTOR ≈
    // 1.1319.
    dst[1] = (src[1] - FLOOR_OFFSET) * SCALE_FACTOR;
    dst[2] = src[2] * SCALE_FACTOR;
  }
}
