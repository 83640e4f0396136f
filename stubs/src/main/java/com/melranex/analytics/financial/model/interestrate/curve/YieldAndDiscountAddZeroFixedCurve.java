// Stand-in for the missing platform: a curve plus (or minus) a fixed curve in zero rates.
package com.melranex.analytics.financial.model.interestrate.curve;

import java.util.Objects;

/**
 * The sum (or difference) of two curves in continuously compounded zero rates:
 * r(t) = r_curve(t) + r_fixed(t), or r_curve(t) - r_fixed(t) when subtracting. The fixed curve
 * is not a parameter: the parameters are those of the first curve.
 */
public class YieldAndDiscountAddZeroFixedCurve extends YieldAndDiscountCurve {

  private final double _sign;
  private final YieldAndDiscountCurve _curve;
  private final YieldAndDiscountCurve _fixedCurve;

  /**
   * @param name  the curve name
   * @param subtract  true to subtract the fixed curve's rates, false to add them
   * @param curve  the curve whose parameters this curve exposes
   * @param fixedCurve  the fixed curve
   */
  public YieldAndDiscountAddZeroFixedCurve(String name, boolean subtract, YieldAndDiscountCurve curve,
                                           YieldAndDiscountCurve fixedCurve) {
    super(name);
    _sign = subtract ? -1d : 1d;
    _curve = Objects.requireNonNull(curve, "curve");
    _fixedCurve = Objects.requireNonNull(fixedCurve, "fixedCurve");
  }

  @Override
  public double getInterestRate(Double t) {
    return _curve.getInterestRate(t) + _sign * _fixedCurve.getInterestRate(t);
  }

  @Override
  public double[] getInterestRateParameterSensitivity(double t) {
    return _curve.getInterestRateParameterSensitivity(t);
  }

  @Override
  public int getNumberOfParameters() {
    return _curve.getNumberOfParameters();
  }
}
