/*
 * Continuous-compounding variant: it turns a discount factor into a continuously compounded zero
 * rate and builds curves through the shared spline-interpolated zero-rate builder.
 */
package com.melranex.margining.eurex.prisma.replication.market;

import com.melranex.analytics.financial.model.interestrate.curve.YieldAndDiscountCurve;

import java.util.List;

public class ContinuousCompoundingStrategy implements CompoundingStrategy {

  @Override public double getZeroRate(double dcf, double rate) {
    // The rate argument is treated as a discount factor, so -ln(df)/t gives the zero rate: 0.95
    // over a dcf of 2 gives about 0.0256.
    return -Math.log(rate) / dcf;
  }

  @Override
  public YieldAndDiscountCurve buildYieldCurve(final String name, final List<Double> dcfs, final List<Double> rates) {
    return EurexCurveBuilder.buildZeroRateCurve(name, dcfs, rates);
  }
}
