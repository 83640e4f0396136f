// Stand-in for the missing platform: exponential interpolation.
package com.melranex.analytics.math.interpolation;

import java.util.function.DoubleUnaryOperator;

/**
 * Exponential interpolation: the log of y is linear between nodes, so y grows at a constant rate
 * on each segment. The y values must be positive.
 */
public class ExponentialInterpolator1D extends Interpolator1D {

  @Override
  public DoubleUnaryOperator fit(double[] x, double[] y) {
    double[] logY = new double[y.length];
    for (int i = 0; i < y.length; i++) {
      logY[i] = Math.log(y[i]);
    }
    DoubleUnaryOperator linear = new LinearInterpolator1D().fit(x, logY);
    return v -> Math.exp(linear.applyAsDouble(v));
  }
}
