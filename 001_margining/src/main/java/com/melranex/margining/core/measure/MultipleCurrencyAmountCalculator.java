package com.melranex.margining.core.measure;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.melranex.margining.core.request.PortfolioMeasure;
import com.melranex.margining.core.request.TradeMeasure;
import com.melranex.util.ArgumentChecker;
import com.melranex.util.money.MultipleCurrencyAmount;
import com.melranex.util.result.FailureStatus;
import com.melranex.util.result.Result;

import java.util.Map;
import java.util.Set;

/**
 * A {@link PortfolioMeasureCalculator} that works with multiple currency amount result measures that are already
 * aggregated at portfolio level.
 */
public class MultipleCurrencyAmountCalculator implements PortfolioMeasureCalculator {

  /** The trade measure that is aggregated. */
  private final TradeMeasure _tradeMeasure;

  /** The portfolio measure that the resulting result is tagged with. */
  private final PortfolioMeasure _portfolioMeasure;

  /**
   * Creates a new calculator instance.
   *
   * @param tradeMeasure     the trade measure that is aggregated, not null
   * @param portfolioMeasure the portfolio measure that the resulting result is tagged with, not null
   */
  public MultipleCurrencyAmountCalculator(TradeMeasure tradeMeasure, PortfolioMeasure portfolioMeasure) {
    _tradeMeasure = ArgumentChecker.notNull(tradeMeasure, "tradeMeasure");
    _portfolioMeasure = ArgumentChecker.notNull(portfolioMeasure, "portfolioMeasure");
  }

  @Override
  public Set<TradeMeasure> getRequiredTradeMeasures() {
    return ImmutableSet.of(_tradeMeasure);
  }

  @Override
  public Map<PortfolioMeasure, Result<MultipleCurrencyAmount>> calculate(AggregationResultBucket resultBucket) {
    // Always returns exactly one entry, keyed by the portfolio measure, whether the lookup
    // succeeded or failed.
    Result<MultipleCurrencyAmount> resultVm = extractResult(resultBucket);
    return ImmutableMap.of(_portfolioMeasure, resultVm);
  }

  private Result<MultipleCurrencyAmount> extractResult(AggregationResultBucket resultBucket) {
    // Only the single amounts are consulted. An entry under the same measure in the P&L or
    // sensitivity maps is ignored.
    MultipleCurrencyAmount mca = resultBucket.getSingleAmounts().get(_tradeMeasure);
    if (mca == null) {
      // A missing measure becomes a failure result rather than an exception, so the caller sees it
      // against this portfolio measure.
      return Result.failure(FailureStatus.ERROR, "No result returned from the engine.");
    }
    return Result.success(mca);
  }

}
