package com.melranex.margining.core.calculation;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Table;
import com.melranex.margining.core.measure.AggregationResultBucket;
import com.melranex.margining.core.request.TradeMeasure;
import com.melranex.margining.core.scenario.MarginScenarioId;
import com.melranex.util.result.Result;

import java.util.Set;

/**
 * Defines a way of calculating PNL from a set of trade measures
 */
public interface PnlMeasureCalculator {

  /**
   * Gets the collection of {@link TradeMeasure} required to calculate the input {@link MarginScenarioId}s
   * @param scenarioIds  the ids of the scenarios to calculate
   * @return  the collection of {@link TradeMeasure}
   */
  Set<TradeMeasure> getRequiredTradeMeasures(Set<MarginScenarioId> scenarioIds);

  /**
   * Calculates PNL measures for each scenario from a table of PV results.
   * @param pvs  the table of full-revaluation/PV measures to calculate the PNL results from.
   * @param scenarioIds  the ids of the scenarios to calculate PNL for.  All PNL calculations will be as a difference to the base PV
   * @param <K>  the type of the row key of the results table
   * @return  a table of PNL results for each row and requested scenario
   */
  <K> Table<K, TradeMeasure, Result<?>> calculatePnl(
      Table<K, TradeMeasure, Result<?>> pvs,
      Set<MarginScenarioId> scenarioIds);

  /**
   * Calculate a set of PNL scenario measures from a collection of aggregated measures.
   * The base currency PNL will be represented as raw doubles.
   * @param aggregatedResults  the table of full-revaluation/PV measures to calculate the PNL results from
   * @param scenarioIds  the ids of the scenarios to calculate PNL for.  All PNL calculations will be as a difference to the base PV
   * @return  a result wrapping a map with keys representing {@code scenarioIds} and values being the result
   */
  @Deprecated
  Result<ImmutableMap<MarginScenarioId, Double>> calculatePnl(
      AggregationResultBucket aggregatedResults,
      Set<MarginScenarioId> scenarioIds);

  /**
   * Identifies the set of measures required to calculate pnl
   *
   * @return the set of {@code TradeMeasure}s required to calculate pnl
   */
  @Deprecated
  Set<TradeMeasure> getTradeMeasureRequirements();
}
