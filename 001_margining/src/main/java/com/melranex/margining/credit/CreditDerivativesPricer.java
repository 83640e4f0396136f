/*
 * Prices a margin portfolio's credit trades through the engine. evaluate loads market data for the
 * valuation date and methodology and creates a VM calculator for each pair of portfolio measure
 * and scenario. It adds each calculator's required trade measures to the caller's set. For
 * scenarios that carry credit curve data, it resolves the measures into view execution requests.
 * Everything then goes to the engine invoker, and the trade and portfolio results are wrapped with
 * the current instant. If no request is built, it returns empty results without calling the
 * engine.
 */
package com.melranex.margining.credit;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.ImmutableTable;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.google.common.collect.Table;
import com.google.inject.Inject;
import com.melranex.financial.analytics.isda.credit.CreditCurveDataSnapshot;
import com.melranex.financial.convention.daycount.DayCounts;
import com.melranex.margining.core.MarginMethodologyId;
import com.melranex.margining.core.engine.EngineInvoker;
import com.melranex.margining.core.engine.EngineInvokerResult;
import com.melranex.margining.core.engine.TradeMeasureRequestResolver;
import com.melranex.margining.core.engine.ViewExecutionRequest;
import com.melranex.margining.core.engine.ViewExecutionUtil;
import com.melranex.margining.core.market.MarginMarketData;
import com.melranex.margining.core.market.MarginMarketDataBundle;
import com.melranex.margining.core.market.MarketDataStore;
import com.melranex.margining.core.measure.PortfolioMeasureCalculator;
import com.melranex.margining.core.request.MarginMethodologyRequest;
import com.melranex.margining.core.request.MeasureType;
import com.melranex.margining.core.request.PortfolioMeasure;
import com.melranex.margining.core.request.TradeMeasure;
import com.melranex.margining.core.result.ImmutableMarginPortfolioResults;
import com.melranex.margining.core.result.ImmutableMarginResults;
import com.melranex.margining.core.result.ImmutableMarginTradeResults;
import com.melranex.margining.core.result.MarginResults;
import com.melranex.margining.core.scenario.MarginScenarioId;
import com.melranex.margining.core.trade.MarginPortfolio;
import com.melranex.sesame.trade.TradeWrapper;
import com.melranex.util.ArgumentChecker;
import com.melranex.util.money.MultipleCurrencyAmount;
import com.melranex.util.result.Result;

import java.util.Set;

import org.threeten.bp.Instant;
import org.threeten.bp.LocalDate;

public class CreditDerivativesPricer {

  /** Mapping from meaningful trade measures to engine output measures. */
  private static final ImmutableMap<MeasureType, String> TRADE_OUTPUT_NAMES = ImmutableMap.of(
      MeasureType.PV, "Present Value",
      MeasureType.CS01, "CS01",
      MeasureType.BUCKETED_CS01, "Bucketed CS01",
      MeasureType.VM, "VM");
  private final EngineInvoker _engineInvoker;
  private final MarketDataStore _marketDataStore;

  @Inject
  public CreditDerivativesPricer(final EngineInvoker engineInvoker,
                                 final MarketDataStore marketDataStore) {
    // Both collaborators are checked here, so a null one fails at construction rather than during
    // evaluation.
    _engineInvoker = ArgumentChecker.notNull(engineInvoker, "engineInvoker");
    _marketDataStore = ArgumentChecker.notNull(marketDataStore, "marketDataStore");
  }

  public MarginResults evaluate(final MarginPortfolio portfolio,
                                final Set<TradeMeasure> allTradeMeasures,
                                final MarginMethodologyRequest request,
                                final MarginMethodologyId methodologyId) {
    // The same market data object supplies the scenario ids for the calculators and the bundles
    // for request building, so both steps see one scenario set.
    MarginMarketData marketData = _marketDataStore.getMarketData(request.getBaseValuationDate(), methodologyId);
    ImmutableSet<MarginScenarioId> scenarios = marketData.getScenarioIds();
    ImmutableSet.Builder<PortfolioMeasureCalculator> calculators = ImmutableSet.builder();
    for (PortfolioMeasure portfolioMeasure : request.getPortfolioRequest().getMeasures()) {
      // Two portfolio measures and three scenarios give six calculators, each tied to one
      // scenario.
      for (MarginScenarioId scenario : scenarios) {
        PortfolioMeasureCalculator calculator = new CreditVmCalculator(scenario, portfolioMeasure);
        // This changes the caller's set, which must accept additions. The added VM measures then
        // take part in request resolution and are sent to the engine together with the caller's
        // measures.
        allTradeMeasures.addAll(calculator.getRequiredTradeMeasures());
        calculators.add(calculator);
      }
    }

    Set<ViewExecutionRequest> executionRequests = buildViewExecutionRequests(
        allTradeMeasures, request.getBaseValuationDate(), marketData);
    if (executionRequests.isEmpty()) {
      // nothing to execute, e.g. no scenario has credit curve data
      return emptyResult(request, methodologyId);
    }
    // The engine receives the portfolio, the requests, the full measure set as a list, the
    // calculators that aggregate portfolio measures, the base currency and the portfolio groups
    // from the request.
    EngineInvokerResult engineResult = _engineInvoker.executeRequests(
        portfolio,
        executionRequests,
        Lists.newArrayList(allTradeMeasures),
        calculators.build(),
        request.getBaseCurrency(),
        request.getPortfolioRequest().getGroups());
    // The timestamp is taken after the engine returns.
    return ImmutableMarginResults.create(methodologyId,
                                         request,
                                         Instant.now(),
                                         engineResult.getTradeResults(),
                                         engineResult.getPortfolioResults());
  }

  /**
   * Builds requests one scenario at a time. Each scenario with credit curve data gets its own
   * function configuration, named after that scenario's credit curve and curve bundle.
   */
  private Set<ViewExecutionRequest> buildViewExecutionRequests(Iterable<TradeMeasure> tradeMeasures,
                                                               LocalDate valuationDate,
                                                               MarginMarketData marketData) {
    Set<ViewExecutionRequest> requests = Sets.newHashSet();
    for (MarginScenarioId scenarioId : marketData.getScenarioIds()) {
      MarginMarketDataBundle bundle = marketData.get(scenarioId);
      // A scenario without credit curve data adds nothing, so if no scenario has it the set stays
      // empty and evaluate takes the empty-result path.
      if (bundle.getCreditCurveData().isPresent()) {
        String creditCurveName = bundle.getCreditCurveData().get().getName();
        // Takes the first key of the curve map, as fixed by that map's iteration order. An empty
        // curve map would make next() throw NoSuchElementException.
        String bundleName = bundle.getCurves().keySet().iterator().next();
        TradeMeasureRequestResolver tradeMeasureResolver =
            new TradeMeasureRequestResolver(TRADE_OUTPUT_NAMES, CreditViewConfig.createFunctionModelConfig(creditCurveName, bundleName));
        // The name depends only on the measures, so every scenario uses the same name. Requests go
        // into a hash set, which keeps equal requests once.
        String name = ViewExecutionUtil.generateViewExecutionName(tradeMeasures);
        requests.addAll(tradeMeasureResolver.resolve(name, tradeMeasures,
                                                     valuationDate, marketData, DayCounts.ACT_ACT_ISDA));
      }
    }

    return requests;
  }

  /**
   * Builds results shaped like an engine run, with empty trade and portfolio tables and no trade
   * errors.
   */
  private MarginResults emptyResult(MarginMethodologyRequest request,
                                    MarginMethodologyId methodologyId) {

    ImmutableTable<TradeWrapper<?>, TradeMeasure, Result<?>> emptyTradeMeasures = ImmutableTable.of();
    Table<String, PortfolioMeasure, Result<MultipleCurrencyAmount>> emptyPortfolioMeasures = ImmutableTable.of();
    return ImmutableMarginResults.create(methodologyId,
                                         request,
                                         Instant.now(),
                                         ImmutableMarginTradeResults.create(emptyTradeMeasures),
                                         ImmutableMarginPortfolioResults.createWithNoTradeErrors(emptyPortfolioMeasures));
  }
}
