// Stand-in for the missing platform: linear interpolation.
package com.melranex.analytics.math.interpolation;

import java.util.function.DoubleUnaryOperator;

/**
 * Linear interpolation between nodes (the end segments continue outside the nodes).
 */
public class LinearInterpolator1D extends Interpolator1D {

  @Override
  public DoubleUnaryOperator fit(double[] x, double[] y) {
    if (x.length == 1) {
      return v -> y[0];
    }
    return v -> {
      int i = segment(x, v);
      return y[i] + (y[i + 1] - y[i]) * (v - x[i]) / (x[i + 1] - x[i]);
    };
  }
}
