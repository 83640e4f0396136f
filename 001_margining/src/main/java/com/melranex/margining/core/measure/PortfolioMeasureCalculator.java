package com.melranex.margining.core.measure;

import com.melranex.margining.core.request.PortfolioMeasure;
import com.melranex.margining.core.request.TradeMeasure;
import com.melranex.util.money.MultipleCurrencyAmount;
import com.melranex.util.result.Result;

import java.util.Map;
import java.util.Set;

/**
 * Implemented by classes that can calculate portfolio measures from aggregates trade measures.
 */
public interface PortfolioMeasureCalculator {

  /**
   * Returns the trade measures which need to be present in the computation by the engine in order to successfully
   * perform the portfolio level calculations.
   *
   * @return the trade measures which need to be present in the computation by the engine
   */
  Set<TradeMeasure> getRequiredTradeMeasures();

  /**
   * Aggregates the trade measures from the {@link AggregationResultBucket} at portfolio level
   * and then calculates the portfolio measures.
   *
   * @param resultBucket the aggregation result bucket with possibly multiple trade measures in it
   * @return map of portfolio level performance measures to portfolio level results
   */
  Map<PortfolioMeasure, Result<MultipleCurrencyAmount>> calculate(AggregationResultBucket resultBucket);

}
