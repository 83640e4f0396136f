package com.melranex.margining.core.engine;

import com.google.common.collect.ImmutableMap;
import com.melranex.margining.core.calculation.PnlMeasureCalculator;
import com.melranex.margining.core.measure.PortfolioMeasureCalculator;
import com.melranex.margining.core.request.TradeMeasure;
import com.melranex.margining.core.request.filter.PortfolioGroup;
import com.melranex.margining.core.result.PartialMarginResults;
import com.melranex.margining.core.scenario.MarginScenarioId;
import com.melranex.margining.core.trade.MarginPortfolio;
import com.melranex.util.money.Currency;

import java.util.List;
import java.util.Set;

/**
 * Used to run the Sesame engine for a portfolio and produce aggregates etc
 */
public interface EngineInvoker {

  /**
   * Runs for a single portfolio
   *
   * @param portfolio the portfolio
   * @param viewExecRequests execution requests needed for aggregation groups
   * @param tradeMeasuresByGroupName measures for each aggregation group
   * @param portfolioCalcs calculators for additional portfolio measures
   * @param reportingCurrency the currency of all results
   * @param portfolioGroups portfolio groups for optional filtering and aggregation
   * @return the results
   */
  EngineInvokerResult executeRequests(MarginPortfolio portfolio,
                                      Iterable<ViewExecutionRequest> viewExecRequests,
                                      List<TradeMeasure> tradeMeasuresByGroupName,
                                      Set<PortfolioMeasureCalculator> portfolioCalcs,
                                      Currency reportingCurrency,
                                      ImmutableMap<String, PortfolioGroup> portfolioGroups);

  /**
   * Runs for a single portfolio
   *
   * @param portfolio the portfolio
   * @param previousPortfolio the portfolio from the previous valuation
   * @param viewExecRequests execution requests needed for aggregation groups
   * @param tradeMeasuresByGroupName measures for each aggregation group
   * @param portfolioCalcs calculators for additional portfolio measures
   * @param reportingCurrency the currency of all results
   * @param portfolioGroups portfolio groups for optional filtering and aggregation
   * @param previousResults out of date results to shift if performing realtime shadow margining
   * @param shiftCalculator calculator for time shifting results if performing realtime shadow margining
   * @param scenarioIds scenarios to shift if performing historical shadow margining
   * @return the results
   */
  EngineInvokerResult executeRequests(MarginPortfolio portfolio,
                                      MarginPortfolio previousPortfolio,
                                      Iterable<ViewExecutionRequest> viewExecRequests,
                                      List<TradeMeasure> tradeMeasuresByGroupName,
                                      Set<PortfolioMeasureCalculator> portfolioCalcs,
                                      Currency reportingCurrency,
                                      ImmutableMap<String, PortfolioGroup> portfolioGroups,
                                      PartialMarginResults previousResults,
                                      PnlMeasureCalculator shiftCalculator,
                                      Set<MarginScenarioId> scenarioIds);

}
