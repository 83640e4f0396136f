/*
 * Turns per-scenario losses for one risk sub group into its initial margin breakdown. It records
 * the worst single loss, then for each risk measure splits the measure's scenarios by subgroup
 * label, takes a VaR per subseries, scales it by robustness and adds CBA and CMA. The subseries
 * totals are combined with the measure's aggregation and weighting, and the measures are
 * aggregated into the sub group's base IM. Every intermediate figure goes into the returned map
 * under its own portfolio measure. The two public overloads differ only in whether the caller
 * supplies the CMA calculator.
 */
package com.melranex.margining.eurex.prisma.replication.calc;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Maps;
import com.melranex.id.ExternalId;
import com.melranex.margining.core.request.PortfolioMeasure;
import com.melranex.margining.core.risk.RiskMeasure;
import com.melranex.margining.core.risk.RiskSubGroup;
import com.melranex.margining.core.scenario.MarginScenarioId;
import com.melranex.margining.core.trade.ImmutableMarginPortfolio;
import com.melranex.margining.core.trade.MarginPortfolio;
import com.melranex.margining.eurex.prisma.calc.EurexPrismaVarCalculator;
import com.melranex.margining.eurex.prisma.replication.market.parsers.EurexProductDefinition;
import com.melranex.margining.eurex.prisma.replication.request.EurexPrismaReplicationRequests;
import com.melranex.margining.var.VarCalculator;
import com.melranex.sesame.trade.TradeWrapper;
import com.melranex.util.money.Currency;
import com.melranex.util.money.MultipleCurrencyAmount;
import com.melranex.util.result.Result;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;

public final class EurexPrismaImUtils {

  /**
   * Not instantiable; all members are static.
   */
  private EurexPrismaImUtils() {
  }

  private static Map<PortfolioMeasure, Result<MultipleCurrencyAmount>> im(SortedMap<MarginScenarioId, Double> rawLosses,
                                                                          RiskSubGroup riskSubGroup,
                                                                          Currency baseCurrency,
                                                                          EurexCMACalculator cmaCalculator,
                                                                          boolean crossMarginingEnabled) {
    Map<PortfolioMeasure, Result<MultipleCurrencyAmount>> results = new HashMap<>();

    // first we will calculate worst losses from all scenarios
    EurexPrismaVarCalculator worstLossesCalculator = new EurexPrismaVarCalculator(ImmutableList.copyOf(rawLosses.values()));
    // Worst single loss over every scenario passed in, before any split by measure.
    double worstLoss = worstLossesCalculator.worstNLosses(1).get(0);
    results.put(EurexPrismaReplicationRequests.portfolioMeasures().worstLosses(riskSubGroup.getName()), Result.success(MultipleCurrencyAmount.of(baseCurrency, worstLoss)));


    // now for each RiskMeasure for current RiskSubgroup
    List<Double> losses = new ArrayList<>();
    for (RiskMeasure measure : riskSubGroup.getComponents()) {
      // Subseries labels come from the measure's configured scenarios, not from the losses
      // supplied.
      Set<String> subScenarios = getSubseries(measure.getScenarioSet().getScenarioIds());

      // filter - leave only scenarios related to this measure
      SortedMap<MarginScenarioId, Double> measureLosses = Maps.filterKeys(rawLosses, Predicates.in(measure.getScenarioSet().getScenarioIds()));

      // for each subseries
      List<Double> lossesForType = new ArrayList<>();
      for (String subSeries : subScenarios) {
        // filtered to a single subseries
        final SortedMap<MarginScenarioId, Double> subScenarioLossesView = Maps.filterKeys(measureLosses, new Predicate<MarginScenarioId>() {
          @Override
          public boolean apply(MarginScenarioId input) {
            return subSeries.equals(input.getSubGroup());
          }
        });

        // calculate var of original series and scale it with Robustness scaling
        VarCalculator varCalculator = createVarCalculator(measure, subScenarioLossesView, crossMarginingEnabled);
        double anchorVar = varCalculator.varAtConfidenceLevel(measure.getConfidenceLevel(), false);
        // For example an anchor VaR of 100 with robustness scaling 1.2 gives 120, which is also
        // the input to the CBA step.
        double robustVar = anchorVar * measure.getRobustnessScaling();
        PortfolioMeasure subVar = EurexPrismaReplicationRequests.portfolioMeasures().subVar(measure.getMeasure(), subSeries);
        results.put(subVar, Result.success(MultipleCurrencyAmount.of(baseCurrency, robustVar)));

        double cba = EurexCBACalculator.calculate(subScenarioLossesView, measure, robustVar);
        // cba result for the current subseries
        results.put(EurexPrismaReplicationRequests.portfolioMeasures().cba(measure.getMeasure(), subSeries), Result.success(MultipleCurrencyAmount.of(baseCurrency, cba)));

        double cma = cmaCalculator.calculate(measure, subSeries);
        results.put(EurexPrismaReplicationRequests.portfolioMeasures().cma(measure.getMeasure(), subSeries), Result.success(MultipleCurrencyAmount.of(baseCurrency, cma)));

        // Each subseries contributes its robust VaR plus CBA plus CMA.
        lossesForType.add(robustVar + cba + cma);
      }
      // all subseries calculated above - aggregating results within risk measure
      double meanVar = measure.getAggregation().apply(lossesForType);
      double meanWeightedVar = meanVar * measure.getWeighting();
      results.put(measure.getMeasure(), Result.success(MultipleCurrencyAmount.of(baseCurrency, meanWeightedVar)));
      losses.add(meanWeightedVar);
    }

    // risk measures aggregated with the sub group's aggregation - this gives base IM
    double baseIm = losses.isEmpty() ? 0 : riskSubGroup.getAggregation().apply(losses);
    results.put(riskSubGroup.getMeasure(), Result.success(MultipleCurrencyAmount.of(baseCurrency, baseIm)));

    return results;
  }

  private static VarCalculator createVarCalculator(RiskMeasure measure, SortedMap<MarginScenarioId, Double> subScenarioLosses, boolean crossMarginingEnabled) {
    List<Double> lossesList = ImmutableList.copyOf(subScenarioLosses.values());
    if (crossMarginingEnabled) {
      return new EurexPrismaVarCalculator(lossesList);
    }

    return measure.getVarCalculator().apply(lossesList);
  }


  /**
   * Builds a CMA calculator over an empty definitions map and an empty portfolio, for callers such
   * as the liquidity add-on that have no CMA inputs.
   */
  public static Map<PortfolioMeasure, Result<MultipleCurrencyAmount>> calculateIm(SortedMap<MarginScenarioId, Double> rawLosses,
                                                                                  RiskSubGroup riskSubGroup,
                                                                                  Currency baseCurrency,
                                                                                  boolean crossMarginingEnabled) {
    Map<ExternalId, EurexProductDefinition> definitions = new HashMap<>();
    List<TradeWrapper<?>> trades = ImmutableList.of();
    MarginPortfolio portfolio = ImmutableMarginPortfolio.ofTrades(trades);
    EurexCMACalculator cmaCalculator = new EurexCMACalculator(baseCurrency, definitions, portfolio);
    return im(rawLosses, riskSubGroup, baseCurrency, cmaCalculator, crossMarginingEnabled);
  }


  /**
   * Same computation with a caller-supplied CMA calculator.
   */
  public static Map<PortfolioMeasure, Result<MultipleCurrencyAmount>> calculateIm(SortedMap<MarginScenarioId, Double> rawLosses,
                                                                                  RiskSubGroup riskSubGroup,
                                                                                  Currency baseCurrency,
                                                                                  EurexCMACalculator cmaCalculator,
                                                                                  boolean crossMarginingEnabled) {
    return im(rawLosses, riskSubGroup, baseCurrency, cmaCalculator, crossMarginingEnabled);
  }

  /**
   * Collects the distinct non-null subgroup labels of the given scenarios; the set's order is
   * unspecified, which does not change the result map.
   */
  private static Set<String> getSubseries(Collection<MarginScenarioId> scenarios) {
    Set<String> subScenarios = new HashSet<>();
    for (MarginScenarioId id : scenarios) {
      if (id.getSubGroup() != null) {
        subScenarios.add(id.getSubGroup());
      }
    }
    return subScenarios;
  }

}
