// Stand-in for the missing platform: a curve of interpolated continuously compounded zero rates.
package com.melranex.analytics.financial.model.interestrate.curve;

import java.util.Objects;

import com.melranex.analytics.math.curve.InterpolatedDoublesCurve;

/**
 * A curve of continuously compounded zero rates r(t), interpolated between nodes; P(t) = exp(-r(t) t).
 * The parameters are the node rates.
 */
public class YieldCurve extends YieldAndDiscountCurve {

  private final InterpolatedDoublesCurve _curve;

  public YieldCurve(String name, InterpolatedDoublesCurve curve) {
    super(name);
    _curve = Objects.requireNonNull(curve, "curve");
  }

  /** @return the zero-rate curve */
  public InterpolatedDoublesCurve getCurve() {
    return _curve;
  }

  @Override
  public double getInterestRate(Double t) {
    return _curve.getYValue(t);
  }

  @Override
  public double[] getInterestRateParameterSensitivity(double t) {
    return _curve.getYValueParameterSensitivity(t);
  }

  @Override
  public int getNumberOfParameters() {
    return _curve.size();
  }
}
