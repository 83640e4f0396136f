/*
 * Computes the initial margin figures for one risk sub group. getRequiredTradeMeasures asks for a
 * base-currency PnL at the current valuation date for every scenario of the sub group. calculate
 * turns the bucket's PnLs into one loss per scenario, drops the base scenarios and hands the rest,
 * with the injected CMA calculator and the request's cross-margining flag, to EurexPrismaImUtils,
 * returning its map unchanged.
 */
package com.melranex.margining.eurex.prisma.replication.calc;

import com.google.common.base.Predicates;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.google.inject.Inject;
import com.melranex.margining.core.measure.AggregationResultBucket;
import com.melranex.margining.core.measure.PortfolioMeasureCalculator;
import com.melranex.margining.core.request.DefaultTradeMeasure;
import com.melranex.margining.core.request.MarginCurrency;
import com.melranex.margining.core.request.MarginValuationDate;
import com.melranex.margining.core.request.MeasureType;
import com.melranex.margining.core.request.PortfolioMeasure;
import com.melranex.margining.core.request.TradeMeasure;
import com.melranex.margining.core.risk.RiskSubGroup;
import com.melranex.margining.core.scenario.MarginScenarioId;
import com.melranex.margining.eurex.prisma.replication.request.EurexPrismaReplicationRequest;
import com.melranex.util.ArgumentChecker;
import com.melranex.util.money.Currency;
import com.melranex.util.money.MultipleCurrencyAmount;
import com.melranex.util.result.Result;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public class EurexPrismaImCalculator implements PortfolioMeasureCalculator {

  private final Currency _baseCurrency;
  private final RiskSubGroup _riskSubGroup;
  /**
   * Required non-null; supplies the CMA term for each risk measure and subseries.
   */
  private final EurexCMACalculator _cmaCalculator;
  private final EurexPrismaReplicationRequest _request;

  @Inject
  public EurexPrismaImCalculator(
      Currency baseCurrency,
      RiskSubGroup riskSubGroup,
      EurexCMACalculator cmaCalculator,
      EurexPrismaReplicationRequest request) {
    _baseCurrency = baseCurrency;
    _riskSubGroup = riskSubGroup;
    _cmaCalculator = ArgumentChecker.notNull(cmaCalculator, "cmaCalculator");
    _request = request;
  }

  @Override
  public Map<PortfolioMeasure, Result<MultipleCurrencyAmount>> calculate(AggregationResultBucket resultBucket) {
    ImmutableMap<TradeMeasure, MultipleCurrencyAmount> pnls = resultBucket.getPnls();

    Map<MarginScenarioId, Double> pnlByScenarioId = new HashMap<>();
    for (Map.Entry<TradeMeasure, MultipleCurrencyAmount> entry : pnls.entrySet()) {
      // Keyed by scenario alone; a later trade measure for the same scenario replaces an earlier
      // one.
      pnlByScenarioId.put(entry.getKey().getScenario(), entry.getValue().getAmount(_baseCurrency));
    }

    // Only non-base scenarios of the sub group reach the IM routine, sorted by scenario id.
    SortedMap<MarginScenarioId, Double> rawLosses = new TreeMap<>(Maps.filterKeys(pnlByScenarioId, Predicates.in(_riskSubGroup.getScenariosExcludingBase())));
    Map<PortfolioMeasure, Result<MultipleCurrencyAmount>> results = EurexPrismaImUtils.calculateIm(rawLosses, _riskSubGroup, _baseCurrency, _cmaCalculator, _request.isCrossMarginingEnabled());

    return results;
  }

  @Override
  public Set<TradeMeasure> getRequiredTradeMeasures() {
    Set<TradeMeasure> tradeMeasures = Sets.newHashSet();
    // All scenario ids, base ones included, are requested, even though calculate filters the base
    // ones out of the losses.
    for (MarginScenarioId scenario : _riskSubGroup.getAllScenarioIds()) {
      tradeMeasures.add(DefaultTradeMeasure.builder()
              .currency(MarginCurrency.BASE)
              .scenario(scenario)
              .type(MeasureType.PNL)
              .valuationDate(MarginValuationDate.CURRENT)
              .build()
      );
    }
    return ImmutableSet.copyOf(tradeMeasures);
  }

}
