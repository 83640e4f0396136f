// Stand-in for the missing platform: a curve of interpolated periodically compounded zero rates.
package com.melranex.analytics.financial.model.interestrate.curve;

import java.util.Objects;

import com.melranex.analytics.math.curve.InterpolatedDoublesCurve;

/**
 * A curve of zero rates r(t) compounded m times a year, interpolated between nodes:
 * P(t) = (1 + r(t)/m)^(-m t). The parameters are the node rates.
 */
public class YieldPeriodicCurve extends YieldAndDiscountCurve {

  private final int _compoundingPeriodsPerYear;
  private final InterpolatedDoublesCurve _curve;

  public YieldPeriodicCurve(String name, int compoundingPeriodsPerYear, InterpolatedDoublesCurve curve) {
    super(name);
    if (compoundingPeriodsPerYear <= 0) {
      throw new IllegalArgumentException("Compounding periods per year must be positive: " + compoundingPeriodsPerYear);
    }
    _compoundingPeriodsPerYear = compoundingPeriodsPerYear;
    _curve = Objects.requireNonNull(curve, "curve");
  }

  public int getCompoundingPeriodsPerYear() {
    return _compoundingPeriodsPerYear;
  }

  /** @return the periodic zero-rate curve */
  public InterpolatedDoublesCurve getCurve() {
    return _curve;
  }

  /** @return the continuously compounded equivalent m ln(1 + r(t)/m) */
  @Override
  public double getInterestRate(Double t) {
    return continuous(_compoundingPeriodsPerYear, _curve.getYValue(t));
  }

  /** @return dr/dp = (dr_m/dp) / (1 + r_m/m), with r_m the periodic rate */
  @Override
  public double[] getInterestRateParameterSensitivity(double t) {
    return continuousSensitivity(_compoundingPeriodsPerYear, _curve.getYValue(t), _curve.getYValueParameterSensitivity(t));
  }

  @Override
  public int getNumberOfParameters() {
    return _curve.size();
  }

  /** @return the continuously compounded rate equal to the periodic rate r compounded m times a year */
  static double continuous(int m, double r) {
    return m * Math.log1p(r / m);
  }

  /** @return the sensitivities of the periodic rate r turned into those of its continuous equivalent */
  static double[] continuousSensitivity(int m, double r, double[] sensitivity) {
    for (int i = 0; i < sensitivity.length; i++) {
      sensitivity[i] /= 1 + r / m;
    }
    return sensitivity;
  }
}
