// Stand-in for the missing platform: a curve of interpolated discount factors.
package com.melranex.analytics.financial.model.interestrate.curve;

import java.util.Objects;

import com.melranex.analytics.math.curve.InterpolatedDoublesCurve;

/**
 * A curve of discount factors P(t), interpolated between nodes. The parameters are the node
 * discount factors.
 */
public class DiscountCurve extends YieldAndDiscountCurve {

  private final InterpolatedDoublesCurve _curve;

  public DiscountCurve(String name, InterpolatedDoublesCurve curve) {
    super(name);
    _curve = Objects.requireNonNull(curve, "curve");
  }

  @Override
  public double getDiscountFactor(double t) {
    return _curve.getYValue(t);
  }

  /** @return -ln(P(t)) / t */
  @Override
  public double getInterestRate(Double t) {
    return -Math.log(getDiscountFactor(t)) / t;
  }

  @Override
  public double[] getDiscountFactorParameterSensitivity(double t) {
    return _curve.getYValueParameterSensitivity(t);
  }

  /** @return -dP/dp / (t P(t)) */
  @Override
  public double[] getInterestRateParameterSensitivity(double t) {
    double[] sensitivity = getDiscountFactorParameterSensitivity(t);
    double factor = -1 / (t * getDiscountFactor(t));
    for (int i = 0; i < sensitivity.length; i++) {
      sensitivity[i] *= factor;
    }
    return sensitivity;
  }

  @Override
  public int getNumberOfParameters() {
    return _curve.size();
  }
}
