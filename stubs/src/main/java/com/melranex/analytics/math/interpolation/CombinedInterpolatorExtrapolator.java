// Stand-in for the missing platform: an interpolator with left and right extrapolators.
package com.melranex.analytics.math.interpolation;

import java.util.Objects;
import java.util.function.DoubleUnaryOperator;

/**
 * Interpolates inside the nodes and uses the left or right extrapolator outside them.
 */
public class CombinedInterpolatorExtrapolator extends Interpolator1D {

  private final Interpolator1D _interpolator;
  private final Interpolator1D _leftExtrapolator;
  private final Interpolator1D _rightExtrapolator;

  public CombinedInterpolatorExtrapolator(Interpolator1D interpolator, Interpolator1D leftExtrapolator,
                                          Interpolator1D rightExtrapolator) {
    _interpolator = Objects.requireNonNull(interpolator, "interpolator");
    _leftExtrapolator = Objects.requireNonNull(leftExtrapolator, "leftExtrapolator");
    _rightExtrapolator = Objects.requireNonNull(rightExtrapolator, "rightExtrapolator");
  }

  @Override
  public DoubleUnaryOperator fit(double[] x, double[] y) {
    DoubleUnaryOperator inner = _interpolator.fit(x, y);
    DoubleUnaryOperator left = _leftExtrapolator.fit(x, y);
    DoubleUnaryOperator right = _rightExtrapolator.fit(x, y);
    double first = x[0];
    double last = x[x.length - 1];
    return v -> (v < first ? left : v > last ? right : inner).applyAsDouble(v);
  }

  @Override
  public double[] getNodeSensitivities(double[] x, double[] y, double value) {
    Interpolator1D part = value < x[0] ? _leftExtrapolator : value > x[x.length - 1] ? _rightExtrapolator : _interpolator;
    return part.getNodeSensitivities(x, y, value);
  }
}
