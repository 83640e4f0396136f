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

  /**
   * The sensitivity of the interpolated value to each node value. This default holds for schemes linear in y: the
   * value of the scheme fitted to each unit vector.
   * @param x  the node x values, strictly ascending
   * @param y  the node y values
   * @param value  the x value
   * @return d(interpolated value)/d(y[i]) for each node i
   */
  public double[] getNodeSensitivities(double[] x, double[] y, double value) {
    double[] result = new double[y.length];
    for (int i = 0; i < y.length; i++) {
      double[] unit = new double[y.length];
      unit[i] = 1;
      result[i] = fit(x, unit).applyAsDouble(value);
    }
    return result;
  }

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
