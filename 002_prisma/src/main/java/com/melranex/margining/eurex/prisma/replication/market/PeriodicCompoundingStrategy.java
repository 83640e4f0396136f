/*
 * Converts discount factors to zero rates compounded a fixed number of times per year and builds
 * yield curves from those rates. The number of periods is set once in the constructor and applies
 * to both operations.
 */
package com.melranex.margining.eurex.prisma.replication.market;

import com.melranex.analytics.financial.model.interestrate.curve.YieldAndDiscountCurve;
import com.melranex.analytics.math.interpolation.CombinedInterpolatorExtrapolator;
import com.melranex.analytics.math.interpolation.FlatExtrapolator1D;
import com.melranex.analytics.math.interpolation.Interpolator1D;
import com.melranex.analytics.math.interpolation.NaturalSplineInterpolator1D;

import java.util.List;

/**
 * A strategy for periodic compounding.
 */
public class PeriodicCompoundingStrategy implements CompoundingStrategy {
  /**
   * Natural spline between nodes and flat values beyond the first and last node. One instance is
   * shared by every strategy.
   */
  private static final Interpolator1D s_interpolator = new CombinedInterpolatorExtrapolator(new NaturalSplineInterpolator1D(),
                                                                                            new FlatExtrapolator1D(),
                                                                                            new FlatExtrapolator1D());

  /**
   * Compounding periods per year, for example 4 for quarterly.
   */
  private final int _periods;

  public PeriodicCompoundingStrategy(int periods) {
    _periods = periods;
  }

  @Override
  public double getZeroRate(double time, double df) {
    // Inverts df = (1 + r/n)^(−n·t). With n = 2, t = 1 and df = 1/1.01², this gives r = 2·(1.01 −
    // 1) = 0.02.
    return _periods * (Math.pow(df, -1. / (_periods * time)) - 1);
  }

  @Override
  public YieldAndDiscountCurve buildYieldCurve(String curveName, List<Double> yearFracs, List<Double> rates) {
    return EurexCurveBuilder.buildPeriodicCurve(curveName, _periods, yearFracs, rates, s_interpolator);
  }
}
