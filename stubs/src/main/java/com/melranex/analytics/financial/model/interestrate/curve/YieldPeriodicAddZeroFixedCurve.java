// Stand-in for the missing platform: a periodic curve plus (or minus) a fixed curve of periodic rates.
package com.melranex.analytics.financial.model.interestrate.curve;

import java.util.Objects;

import com.melranex.analytics.math.curve.InterpolatedDoublesCurve;

/**
 * The sum (or difference) of a periodic curve's rates and a fixed curve of rates with the same
 * compounding: r(t) = r_curve(t) + r_fixed(t), or r_curve(t) - r_fixed(t) when subtracting, with
 * P(t) = (1 + r(t)/m)^(-m t). The parameters are those of the periodic curve.
 */
public class YieldPeriodicAddZeroFixedCurve extends YieldAndDiscountCurve {

  private final double _sign;
  private final YieldPeriodicCurve _curve;
  private final InterpolatedDoublesCurve _fixedCurve;

  /**
   * @param name  the curve name
   * @param subtract  true to subtract the fixed curve's rates, false to add them
   * @param curve  the periodic curve whose parameters and compounding this curve takes
   * @param fixedCurve  the fixed periodic rates
   */
  public YieldPeriodicAddZeroFixedCurve(String name, boolean subtract, YieldPeriodicCurve curve,
                                        InterpolatedDoublesCurve fixedCurve) {
    super(name);
    _sign = subtract ? -1d : 1d;
    _curve = Objects.requireNonNull(curve, "curve");
    _fixedCurve = Objects.requireNonNull(fixedCurve, "fixedCurve");
  }

  @Override
  public double getInterestRate(Double t) {
    return YieldPeriodicCurve.continuous(_curve.getCompoundingPeriodsPerYear(), periodicRate(t));
  }

  @Override
  public double[] getInterestRateParameterSensitivity(double t) {
    return YieldPeriodicCurve.continuousSensitivity(_curve.getCompoundingPeriodsPerYear(), periodicRate(t),
        _curve.getCurve().getYValueParameterSensitivity(t));
  }

  private double periodicRate(double t) {
    return _curve.getCurve().getYValue(t) + _sign * _fixedCurve.getYValue(t);
  }

  @Override
  public int getNumberOfParameters() {
    return _curve.getNumberOfParameters();
  }
}
