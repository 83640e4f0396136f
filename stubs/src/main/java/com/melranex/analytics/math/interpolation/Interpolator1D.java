// Stand-in for the missing platform: one-dimensional interpolation.
package com.melranex.analytics.math.interpolation;

import java.util.function.DoubleUnaryOperator;

/**
 * A one-dimensional interpolation scheme.
 */
public abstract class Interpolator1D {

  /**
   * Fits the scheme to nodes.
   * @param x  the node x values, strictly ascending, at least one
   * @param y  the node y values
   * @return the interpolant
   */
  public abstract DoubleUnaryOperator fit(double[] x, double[] y);

  /** @return the index i of the segment [x[i], x[i+1]] holding value (clamped to the first/last segment) */
  static int segment(double[] x, double value) {
    int lo = 0;
    int hi = x.length - 1;
    while (hi - lo > 1) {
      int mid = (lo + hi) >>> 1;
      if (x[mid] <= value) {
        lo = mid;
      } else {
        hi = mid;
      }
    }
    return lo;
  }
}
