/*
 * Produces the result for one VM portfolio measure in one scenario by reading the aggregated VM
 * for the matching trade measure. That trade measure is built once, at construction, from the
 * trade currency, the VM type, the current valuation date and the given scenario. The pricer
 * collects it through getRequiredTradeMeasures, and calculate later looks it up in the aggregation
 * bucket.
 */
package com.melranex.margining.credit;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.melranex.margining.core.measure.AggregationResultBucket;
import com.melranex.margining.core.measure.PortfolioMeasureCalculator;
import com.melranex.margining.core.request.DefaultTradeMeasure;
import com.melranex.margining.core.request.MarginCurrency;
import com.melranex.margining.core.request.MarginValuationDate;
import com.melranex.margining.core.request.MeasureType;
import com.melranex.margining.core.request.PortfolioMeasure;
import com.melranex.margining.core.request.TradeMeasure;
import com.melranex.margining.core.scenario.MarginScenarioId;
import com.melranex.util.money.MultipleCurrencyAmount;
import com.melranex.util.result.FailureStatus;
import com.melranex.util.result.Result;

import java.util.Map;
import java.util.Set;

/**
 * A calculator that aggregates the VM calculated for credit trades.
 */
public class CreditVmCalculator implements PortfolioMeasureCalculator {

  /**
   * One builder is shared by every instance. Only the scenario differs between instances.
   */
  private static final DefaultTradeMeasure.Builder VM_MEASURE_BUILDER =
      DefaultTradeMeasure.builder()
          .currency(MarginCurrency.TRADE)
          .type(MeasureType.VM)
          .valuationDate(MarginValuationDate.CURRENT);

  private final TradeMeasure _vmTradeMeasure;
  private final PortfolioMeasure _vmPortfolioMeasure;

  public CreditVmCalculator(MarginScenarioId scenario, PortfolioMeasure vmPortfolioMeasure) {
    _vmPortfolioMeasure = vmPortfolioMeasure;
    // The lock stops two constructors from interleaving the scenario setting and the build, which
    // could give one instance another scenario. The builder keeps the last scenario set, but every
    // call sets its own scenario before building.
    synchronized (VM_MEASURE_BUILDER) {
      _vmTradeMeasure = VM_MEASURE_BUILDER.scenario(scenario).build();
    }
  }

  @Override
  public Set<TradeMeasure> getRequiredTradeMeasures() {
    return ImmutableSet.of(_vmTradeMeasure);
  }

  private Result<MultipleCurrencyAmount> extractResult(AggregationResultBucket resultBucket) {
    MultipleCurrencyAmount vm = resultBucket.getSingleAmounts().get(_vmTradeMeasure);
    // If the bucket has no amount for this measure, the result is a failure instead of an
    // exception.
    if (vm == null) {
      return Result.failure(FailureStatus.ERROR, "Empty vm result");
    }
    return Result.success(vm);
  }

  @Override
  public Map<PortfolioMeasure, Result<MultipleCurrencyAmount>> calculate(AggregationResultBucket resultBucket) {
    Result<MultipleCurrencyAmount> resultVm = extractResult(resultBucket);
    // Always returns exactly one entry, even when the result is a failure.
    return ImmutableMap.of(_vmPortfolioMeasure, resultVm);
  }
}
