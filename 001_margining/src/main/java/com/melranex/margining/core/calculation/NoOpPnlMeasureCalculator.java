/*
 * Implements PnlMeasureCalculator by requesting no trade measures and returning empty results from
 * every calculation method, so callers get an empty table or an empty successful map instead of a
 * failure.
 */
package com.melranex.margining.core.calculation;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableTable;
import com.google.common.collect.Table;
import com.melranex.margining.core.measure.AggregationResultBucket;
import com.melranex.margining.core.request.TradeMeasure;
import com.melranex.margining.core.scenario.MarginScenarioId;
import com.melranex.util.result.Result;

import java.util.Collections;
import java.util.Set;

/**
 * A PNL calculator that requires no measures and produces empty results.
 */
public class NoOpPnlMeasureCalculator implements PnlMeasureCalculator {

  @Override
  public Set<TradeMeasure> getRequiredTradeMeasures(Set<MarginScenarioId> scenarioIds) {
    // An empty set means no PV measures need calculating for any of the given scenarios.
    return Collections.emptySet();
  }

  @Override
  public <K> Table<K, TradeMeasure, Result<?>> calculatePnl(
      Table<K, TradeMeasure, Result<?>> pvs,
      Set<MarginScenarioId> scenarioIds) {
    // The input PVs are ignored, and the returned Guava immutable table rejects any later put.
    return ImmutableTable.of();
  }

  @Override
  public Result<ImmutableMap<MarginScenarioId, Double>> calculatePnl(
      AggregationResultBucket aggregatedResults,
      Set<MarginScenarioId> scenarioIds) {
    // Wraps the empty map in a success, so having no PNL is not reported as an error.
    return Result.success(ImmutableMap.<MarginScenarioId, Double>of());
  }

  @Override
  public Set<TradeMeasure> getTradeMeasureRequirements() {
    return Collections.emptySet();
  }

}
