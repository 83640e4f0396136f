package com.melranex.margining.eurex.prisma.replication.market;

import com.google.common.collect.ImmutableSet;
import com.melranex.core.position.Trade;
import com.melranex.financial.security.swap.ZeroCouponInflationSwapSecurity;
import com.melranex.sesame.CurveSelector;

import java.util.Set;

/**
 * Curve Selector Function that tells an Engine to use a pre-defined set of curves for all Trade or Security types.
 */
public class EurexPrismaCurveSelectorFn implements CurveSelector {

  /**
   * The nominal curves.
   */
  private final ImmutableSet<String> _curves;
  /**
   * The inflation curves.
   */
  private final ImmutableSet<String> _inflationCurves;

  /**
   * Constructor for the CurveSelector that provides an Eurex Risk Engine with the name of the curves to build.
   * @param curves The nominal curves to build.
   * @param inflationCurves The inflation curves to build.
   */
  public EurexPrismaCurveSelectorFn(String curves, String inflationCurves) {
    // Each set holds exactly one curve name. ImmutableSet.of rejects null, so both names are
    // required.
    _curves = ImmutableSet.of(curves);
    _inflationCurves = ImmutableSet.of(inflationCurves);
  }

  @Override
  public Set<String> getMulticurveNames(Trade trade) {
    // Inflation curves for zero coupon inflation swaps
    boolean isInflation = trade.getSecurity() instanceof ZeroCouponInflationSwapSecurity;
    // instanceof also matches subclasses. It is false for a null security, which then gets the
    // nominal curves.
    if (isInflation) {
      return _inflationCurves;
    }
    //All other securities should use the Multicurve
    return _curves;
  }
}
