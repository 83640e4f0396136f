// Stand-in for the missing platform: linear extrapolation.
package com.melranex.analytics.math.interpolation;

import java.util.function.DoubleUnaryOperator;

/**
 * Linear extrapolation along the end segment nearest the value (flat for a single node). Meant
 * for values outside the nodes.
 */
public class LinearExtrapolator1D extends Interpolator1D {

  @Override
  public DoubleUnaryOperator fit(double[] x, double[] y) {
    int n = x.length;
    if (n == 1) {
      return v -> y[0];
    }
    return v -> {
      int i = v < x[0] ? 0 : n - 2;
      int end = v < x[0] ? 0 : n - 1;
      return y[end] + (y[i + 1] - y[i]) / (x[i + 1] - x[i]) * (v - x[end]);
    };
  }
}
