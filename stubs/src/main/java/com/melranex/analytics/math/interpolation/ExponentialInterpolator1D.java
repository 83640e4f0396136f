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

  /** y = exp(L), L linear in log y: dy/dy[i] = y * w[i] / y[i] with w the linear weights. */
  @Override
  public double[] getNodeSensitivities(double[] x, double[] y, double value) {
    double[] weights = new LinearInterpolator1D().getNodeSensitivities(x, y, value);
    double interpolated = fit(x, y).applyAsDouble(value);
    for (int i = 0; i < y.length; i++) {
      weights[i] *= interpolated / y[i];
    }
    return weights;
  }
}
