// Stand-in for the missing platform: flat extrapolation.
package com.melranex.analytics.math.interpolation;

import java.util.function.DoubleUnaryOperator;

/**
 * Flat extrapolation: the value of the nearest end node. Meant for values outside the nodes.
 */
public class FlatExtrapolator1D extends Interpolator1D {

  @Override
  public DoubleUnaryOperator fit(double[] x, double[] y) {
    return v -> v < x[0] ? y[0] : y[y.length - 1];
  }
}
