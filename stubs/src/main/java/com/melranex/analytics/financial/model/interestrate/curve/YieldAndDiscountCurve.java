// Stand-in for the missing platform: an interest-rate curve giving zero rates and discount factors.
package com.melranex.analytics.financial.model.interestrate.curve;

import java.util.Objects;

/**
 * A named interest-rate curve over time t (in years of the model day count). Rates are
 * continuously compounded zero rates: P(t) = exp(-r(t) t).
 */
public abstract class YieldAndDiscountCurve {

  private final String _name;

  protected YieldAndDiscountCurve(String name) {
    _name = Objects.requireNonNull(name, "name");
  }

  public String getName() {
    return _name;
  }

  /** @return the continuously compounded zero rate at time t */
  public abstract double getInterestRate(Double t);

  /** @return the discount factor at time t */
  public double getDiscountFactor(double t) {
    return Math.exp(-getInterestRate(t) * t);
  }

  /** @return the sensitivity of the zero rate at time t to each parameter */
  public abstract double[] getInterestRateParameterSensitivity(double t);

  /** @return the sensitivity of the discount factor at time t to each parameter: -t P(t) dr(t)/dp */
  public double[] getDiscountFactorParameterSensitivity(double t) {
    double[] sensitivity = getInterestRateParameterSensitivity(t);
    double factor = -t * getDiscountFactor(t);
    for (int i = 0; i < sensitivity.length; i++) {
      sensitivity[i] *= factor;
    }
    return sensitivity;
  }

  /** @return the number of parameters (nodes) the curve is built from */
  public abstract int getNumberOfParameters();

  @Override
  public String toString() {
    return getClass().getSimpleName() + "[" + _name + "]";
  }
}
