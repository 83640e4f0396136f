// Stand-in for the missing platform: the market data of one credit curve.
package com.melranex.financial.analytics.isda.credit;

import java.util.Map;

import com.google.common.collect.ImmutableMap;
import com.melranex.util.ArgumentChecker;
import com.melranex.util.time.Tenor;

/**
 * The market data of one credit curve: the par spread of the CDS running from the valuation date to each tenor, and
 * the recovery rate.
 */
public final class CreditCurveData {

  private final ImmutableMap<Tenor, Double> _parSpreads;
  private final double _recoveryRate;

  private CreditCurveData(Map<Tenor, Double> parSpreads, double recoveryRate) {
    _parSpreads = ImmutableMap.copyOf(ArgumentChecker.notNull(parSpreads, "parSpreads"));
    ArgumentChecker.isFalse(_parSpreads.isEmpty(), "No par spreads");
    ArgumentChecker.isTrue(recoveryRate >= 0 && recoveryRate < 1, "Recovery rate {} not in [0, 1)", recoveryRate);
    _recoveryRate = recoveryRate;
  }

  /**
   * @param parSpreads  the par spread of each tenor, as a decimal (0.01 is 100bp)
   * @param recoveryRate  the recovery rate, as a decimal
   * @return the data
   */
  public static CreditCurveData of(Map<Tenor, Double> parSpreads, double recoveryRate) {
    return new CreditCurveData(parSpreads, recoveryRate);
  }

  public ImmutableMap<Tenor, Double> getParSpreads() {
    return _parSpreads;
  }

  public double getRecoveryRate() {
    return _recoveryRate;
  }

  @Override
  public String toString() {
    return "CreditCurveData[" + _parSpreads + ", recovery " + _recoveryRate + "]";
  }
}
