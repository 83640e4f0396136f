package com.melranex.margining.core.calculation;

import com.google.common.base.Predicate;
import com.google.common.collect.ArrayTable;
import com.google.common.collect.HashBasedTable;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.google.common.collect.Table;
import com.melranex.DataNotFoundException;
import com.melranex.margining.core.measure.AggregationResultBucket;
import com.melranex.margining.core.request.DefaultTradeMeasure;
import com.melranex.margining.core.request.MarginCurrency;
import com.melranex.margining.core.request.MarginValuationDate;
import com.melranex.margining.core.request.MeasureType;
import com.melranex.margining.core.request.TradeMeasure;
import com.melranex.margining.core.scenario.MarginScenarioId;
import com.melranex.margining.pnl.PnlCalculators;
import com.melranex.margining.pnl.PnlFxHandler;
import com.melranex.util.ArgumentChecker;
import com.melranex.util.money.Currency;
import com.melranex.util.money.CurrencyAmount;
import com.melranex.util.money.MultipleCurrencyAmount;
import com.melranex.util.result.FailureStatus;
import com.melranex.util.result.Result;

import java.util.Map;
import java.util.Set;

/**
 * Calculates PNL using the difference in scenario PVs.
 * The scenario PVs are compared against the input base PV measure.
 */
public class PvPnlMeasureCalculator implements PnlMeasureCalculator {

  /** The desired base currency */
  private final Currency _baseCurrency;
  /** The base PV measure to calculate scenario PNL relative to */
  private final TradeMeasure _basePvMeasure;
  /** The FX handler */
  private final PnlFxHandler _fxHandler;

  /**
   * Creates an instance.
   * @param baseCurrency  the desired base currency of the output scenario PNL amounts
   * @param basePvMeasure  the base PV measure
   * @param fxHandler  the FX handler
   */
  public PvPnlMeasureCalculator(
      Currency baseCurrency,
      TradeMeasure basePvMeasure,
      PnlFxHandler fxHandler) {

    super();
    _baseCurrency = ArgumentChecker.notNull(baseCurrency, "baseCurrency");
    _basePvMeasure = ArgumentChecker.notNull(basePvMeasure, "basePvMeasure");
    _fxHandler = ArgumentChecker.notNull(fxHandler, "fxMatrixBaseScenario");
  }

  @Override
  public <K> Table<K, TradeMeasure, Result<?>> calculatePnl(Table<K, TradeMeasure, Result<?>> results, Set<MarginScenarioId> scenarioIds) {
    // Identify the set of PNL scenarios to be requested
    final Set<TradeMeasure> pnlMeasureIds = Sets.newLinkedHashSet();
    for (MarginScenarioId scenarioId : scenarioIds) {
      pnlMeasureIds.add(getPnlMeasure(scenarioId));
    }
    if (pnlMeasureIds.isEmpty()) {
      return HashBasedTable.create();
    }
    // Rows and columns are fixed here; a put with a column outside the requested scenarios' PNL
    // measures would throw. Any cell never written reads as null.
    final Table<K, TradeMeasure, Result<?>> resultTable = ArrayTable.create(results.rowKeySet(), pnlMeasureIds);

    // For each trade/instrument
    for (K rowId : results.rowKeySet()) {
      // Get base PV -- it's possible this will have not been calculated correctly -- set pnl measures to failures in that case
      Result<?> baseResult = results.get(rowId, _basePvMeasure);
      // A missing base PV becomes a failure, so every PNL cell in this row is filled with it
      // below.
      if (baseResult == null) {
        baseResult = Result.<Object>failure(new DataNotFoundException("Failed to calculate base PV for measure " + _basePvMeasure.toString()));
      }
      // Keeps only trade-currency measures of the base PV's type for the requested scenarios,
      // never the base measure itself.
      final Map<TradeMeasure, Result<?>> filterResults = Maps.filterKeys(results.row(rowId), new ScenarioPredicate(scenarioIds));

      // Check if the base calculation failed, if that's the case, set the PNL measure to the base failure
      if (!baseResult.isSuccess()) {
        for (TradeMeasure pnlMeasureId : pnlMeasureIds) {
          resultTable.put(rowId, pnlMeasureId, baseResult);
        }
      } else {
        Map<MarginScenarioId, MultipleCurrencyAmount> pvResults = Maps.newHashMap();
        for (Map.Entry<TradeMeasure, Result<?>> entry : filterResults.entrySet()) {
          final MarginScenarioId scenarioId = entry.getKey().getScenario();
          if (!entry.getValue().isSuccess()) {
            // A failed scenario PV fails only that scenario's PNL cell; the other scenarios in the
            // row are still calculated.
            resultTable.put(rowId, getPnlMeasure(scenarioId), Result.<MultipleCurrencyAmount>failure(entry.getValue()));
          } else {
            pvResults.put(scenarioId, (MultipleCurrencyAmount) entry.getValue().getValue());
          }
        }
        // Reached only when the base result is present and successful, so getValue is safe here;
        // the value must be a MultipleCurrencyAmount.
        final MultipleCurrencyAmount pvBase = (MultipleCurrencyAmount) results.get(rowId, _basePvMeasure).getValue();
        final Map<MarginScenarioId, MultipleCurrencyAmount> pnls = PnlCalculators.pvBased(_fxHandler).calculate(pvBase, pvResults);
        for (Map.Entry<MarginScenarioId, MultipleCurrencyAmount> entry : pnls.entrySet()) {
          // Each PNL must hold exactly one currency amount, or getOnlyElement throws. That amount
          // is stored under the base currency.
          final MultipleCurrencyAmount mca = MultipleCurrencyAmount.of(_baseCurrency, Iterables.getOnlyElement(entry.getValue()).getAmount());
          resultTable.put(rowId, getPnlMeasure(entry.getKey()), Result.success(mca));
        }
      }
    }
    return resultTable;
  }

  @SuppressWarnings("unchecked")
  @Override
  public Result<ImmutableMap<MarginScenarioId, Double>> calculatePnl(
      AggregationResultBucket aggregatedResults,
      Set<MarginScenarioId> scenarioIds) {

    final Map<TradeMeasure, MultipleCurrencyAmount> results = aggregatedResults.getSingleAmounts();
    // Get base PV -- it is possible that this will have not been calculated
    MultipleCurrencyAmount basePv = results.get(_basePvMeasure);

    // Return failure if the base PV is missing or empty
    if (basePv == null) {
      return Result.failure(FailureStatus.ERROR, "Base PV not calculated");
    }
    // An empty base PV has no amount to difference against, so it fails the whole calculation.
    if (basePv.size() == 0) {
      return Result.failure(FailureStatus.ERROR, "Base PV empty: " + basePv);
    }
    Map<MarginScenarioId, MultipleCurrencyAmount> scenarioPvResults = Maps.newHashMap();
    // Same filter as the table version, applied to the aggregated single amounts.
    final Map<TradeMeasure, MultipleCurrencyAmount> filterResults = Maps.filterKeys(results, new ScenarioPredicate(scenarioIds));
    for (Map.Entry<TradeMeasure, MultipleCurrencyAmount> scenarioResult : filterResults.entrySet()) {
      final MarginScenarioId scenarioId = scenarioResult.getKey().getScenario();
      scenarioPvResults.put(scenarioId, scenarioResult.getValue());
    }
    final Map<MarginScenarioId, MultipleCurrencyAmount> pnls = PnlCalculators.pvBased(_fxHandler).calculate(basePv, scenarioPvResults);
    final ImmutableMap.Builder<MarginScenarioId, Double> doubleResults = ImmutableMap.builder();
    for (Map.Entry<MarginScenarioId, MultipleCurrencyAmount> entry : pnls.entrySet()) {
      // As in the table version, each scenario PNL must hold exactly one currency amount.
      doubleResults.put(entry.getKey(), Iterables.getOnlyElement(entry.getValue()).getAmount());
    }
    return Result.success(doubleResults.build());
  }

  @Override
  public Set<TradeMeasure> getTradeMeasureRequirements() {
    // Only the base PV; scenario PVs are not listed here.
    return ImmutableSet.of(_basePvMeasure);
  }

  /**
   * Every PNL column shares base currency, PNL type and current valuation date, so the scenario
   * alone tells the columns apart.
   */
  private static DefaultTradeMeasure getPnlMeasure(MarginScenarioId scenarioId) {
    return DefaultTradeMeasure.builder().currency(MarginCurrency.BASE).scenario(scenarioId).type(MeasureType.PNL).valuationDate(MarginValuationDate.CURRENT).build();
  }

  /**
   * Class to filter out unwanted scenarios.
   */
  private class ScenarioPredicate implements Predicate<TradeMeasure> {

    private final Set<MarginScenarioId> _scenarioIds;

    /**
     * Create new ScenarioPredicate
     * @param scenarioIds  the ids of the scenarios to keep
     */
    ScenarioPredicate(Set<MarginScenarioId> scenarioIds) {
      _scenarioIds = scenarioIds;
    }

    @Override
    public boolean apply(TradeMeasure input) {
      // A measure must pass the type and currency checks and also belong to a requested scenario.
      return isRequiredMeasure(input) && _scenarioIds.contains(input.getScenario());
    }
  }

  private boolean isRequiredMeasure(final TradeMeasure tradeMeasure) {
    if (tradeMeasure.equals(_basePvMeasure)) {
      // Base PV isn't one of the scenario inputs
      return false;
    }
    if (!tradeMeasure.getType().equals(_basePvMeasure.getType())) {
      // If the NPVs of the other scenarios are not of the same type as the base scenario
      // e.g BASE PV vs TRADE PNL
      return false;
    }
    if (!tradeMeasure.getCurrency().equals(MarginCurrency.TRADE)) {
      // Only trade currency scenario PVs are used
      return false;
    }

    return true;
  }

  @Override
  public Set<TradeMeasure> getRequiredTradeMeasures(Set<MarginScenarioId> scenarioIds) {
    // The base PV is always requested, even when no scenarios are given.
    final Set<TradeMeasure> tradeMeasures = Sets.newHashSet(_basePvMeasure);
    for (MarginScenarioId scenario : scenarioIds) {
      // Both base and trade currency PVs are requested per scenario, but the PNL filter keeps only
      // the trade currency ones.
      tradeMeasures.add(DefaultTradeMeasure.builder().currency(MarginCurrency.BASE).scenario(scenario).type(MeasureType.PV).valuationDate(MarginValuationDate.CURRENT).build());
      tradeMeasures.add(DefaultTradeMeasure.builder().currency(MarginCurrency.TRADE).scenario(scenario).type(MeasureType.PV).valuationDate(MarginValuationDate.CURRENT).build());
    }
    return ImmutableSet.copyOf(tradeMeasures);
  }

}
