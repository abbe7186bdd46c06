/*
 * Holds three parallel per-bone XYZ arrays (offsets, angles and scales) that BoneCurve.applyTo
 * adds into, with bone b using slots 3b to 3b+2. Offsets and angles rest at 0 and scales at 1, the
 * values each reset method restores.
 */
package cyou.rimuru.mrityu.boss.rig;

import java.util.Arrays;

public final class PoseBuffer {
  public final double[] offsets, angles, scales; 
  public PoseBuffer(int numBones) { int len = numBones * 3; offsets = new double[len]; angles = new double[len]; scales = new double[len]; reset(); }
  public void reset() { Arrays.fill(offsets, 0d); Arrays.fill(angles, 0d); Arrays.fill(scales, 1d); }
  /**
   * Resets only the listed bones, for example a curve's getDistinctBones(), and leaves other
   * bones' accumulated values intact.
   */
  public void resetPoints(int[] bones) { for (int bone : bones) { int base = bone * 3; for (int i = 0; i < 3; i++) { offsets[base + i] = 0d; angles[base + i] = 0d; scales[base + i] = 1d; } } }
  // Weighted blend of the listed bones with src; scales blend around 1.
  public void blendFrom(PoseBuffer src, int[] bones, double navW, double scratchW) { for (int bone : bones) { int base = bone * 3; for (int i = 0; i < 3; i++) { offsets[base + i] = (offsets[base + i] * navW) + (src.offsets[base + i] * scratchW); angles[base + i] = (angles[base + i] * navW) + (src.angles[base + i] * scratchW); scales[base + i] = 1d + (scales[base + i] - 1d) * navW + (src.scales[base + i] - 1d) * scratchW; } } }
}
