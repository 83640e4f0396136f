/*
 * Declares how a compounding convention turns a rate into a zero rate and builds a named yield
 * curve from parallel time and rate lists.
 */
package com.melranex.margining.eurex.prisma.replication.market;

import com.melranex.analytics.financial.model.interestrate.curve.YieldAndDiscountCurve;

import java.util.List;

public interface CompoundingStrategy {
  double getZeroRate(double dcf, double rate);
  YieldAndDiscountCurve buildYieldCurve(String name, List<Double> dcfs, List<Double> rates);
}
