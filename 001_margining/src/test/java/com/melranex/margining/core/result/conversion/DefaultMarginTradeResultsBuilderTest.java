/*
 * Tests how DefaultMarginTradeResultsBuilder turns engine results into a grid of trade by trade
 * measure. addRequest resolves one ViewExecutionRequest per scenario with
 * TradeMeasureRequestResolver, giving it market data for that scenario alone, with EUR as base
 * currency. It pairs the request with engine results under the scenario's name whose single "PV"
 * column holds a EUR 100 PV for the ETD trade. The builder has to take each request's market data
 * from its own scenario when several requests share a business date. A PV asked for in a base
 * currency that the market data has no FX rate for yields a failure.
 */
package com.melranex.margining.core.result.conversion;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Iterables;
import com.google.common.collect.Table;
import com.melranex.core.position.impl.SimpleTrade;
import com.melranex.financial.convention.daycount.DayCounts;
import com.melranex.id.ExternalId;
import com.melranex.margining.core.MarginMethodologyId;
import com.melranex.margining.core.engine.TradeMeasureRequestResolver;
import com.melranex.margining.core.engine.ViewExecutionRequest;
import com.melranex.margining.core.market.BundleMarginMarketData;
import com.melranex.margining.core.market.MapMarginMarketDataBundle;
import com.melranex.margining.core.request.DefaultTradeMeasure;
import com.melranex.margining.core.request.MarginCurrency;
import com.melranex.margining.core.request.MarginValuationDate;
import com.melranex.margining.core.request.MeasureType;
import com.melranex.margining.core.request.TradeMeasure;
import com.melranex.margining.core.scenario.MarginScenarioId;
import com.melranex.margining.core.scenario.MarginScenarioIdImpl;
import com.melranex.margining.core.scenario.MarginScenarioTypeImpl;
import com.melranex.margining.core.trade.ClearedEtdTrade;
import com.melranex.margining.financial.security.ClearedEtdSecurity;
import com.melranex.sesame.config.FunctionModelConfig;
import com.melranex.sesame.engine.ResultItem;
import com.melranex.sesame.engine.ResultRow;
import com.melranex.sesame.engine.Results;
import com.melranex.sesame.engine.ScenarioResults;
import com.melranex.sesame.trade.TradeWrapper;
import com.melranex.util.money.Currency;
import com.melranex.util.money.CurrencyAmount;
import com.melranex.util.result.Result;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.testng.annotations.Test;
import org.threeten.bp.LocalDate;

/**
 * Tests {@link DefaultMarginTradeResultsBuilder}.
 */
@Test
public class DefaultMarginTradeResultsBuilderTest {

  /**
   * The single trade that every request and every result row refers to.
   */
  private static final TradeWrapper<?> ETD = new ClearedEtdTrade(new SimpleTrade(
      ClearedEtdSecurity.of(ExternalId.of("ETD", "FGBL"), Currency.EUR, 1000, true), BigDecimal.ONE, null, null, null));
  /**
   * A PV of EUR 100, equal to the base currency of every bundle here, so converting it to EUR
   * leaves the value as it is.
   */
  private static final Result<?> PV = Result.success(CurrencyAmount.of(Currency.EUR, 100));

  /** Two requests of one business date, each with the market data of its own scenario only: both PVs convert. */
  public void requestsOfOneDateWithTheirOwnScenarios() {
    // A HashMap gives no fixed order of requests; each check below looks up its own request's
    // scenario, so it does not depend on that order.
    Map<ViewExecutionRequest, ScenarioResults> results = new HashMap<>();
    addRequest(results, "S1");
    addRequest(results, "S2");
    Table<TradeWrapper<?>, TradeMeasure, Result<?>> grid =
        new DefaultMarginTradeResultsBuilder().buildTradeGrid(ImmutableList.of(ETD), results, Currency.EUR);
    for (ViewExecutionRequest request : results.keySet()) {
      // Each request carries exactly one scenario; the grid cell for that scenario's base-currency
      // PV holds the unchanged EUR 100.
      assertEquals(grid.get(ETD, basePv(Iterables.getOnlyElement(request.getScenarios()))).getValue(), PV.getValue());
    }
  }

  /** A PV asked for in a base currency that the market data has no FX rate for fails, rather than staying in EUR. */
  public void conversionWithoutFxRateFails() {
    Map<ViewExecutionRequest, ScenarioResults> results = new HashMap<>();
    MarginScenarioId scenario = addRequest(results, "S1");
    // USD is asked for while the bundle has EUR as base currency and holds no FX rates.
    Table<TradeWrapper<?>, TradeMeasure, Result<?>> grid =
        new DefaultMarginTradeResultsBuilder().buildTradeGrid(ImmutableList.of(ETD), results, Currency.USD);
    // The grid is the assertion message, so a failed run shows every cell.
    assertFalse(grid.get(ETD, basePv(scenario)).isSuccess(), String.valueOf(grid));
  }

  /** Adds a request for the base-currency PV of the scenario, with EUR market data of that scenario alone. */
  private static MarginScenarioId addRequest(Map<ViewExecutionRequest, ScenarioResults> results, String name) {
    // Methodology and scenario type are the same on every call, so the name alone tells the
    // scenarios apart.
    MarginScenarioId scenario = MarginScenarioIdImpl.of(MarginMethodologyId.of("M", "1"), MarginScenarioTypeImpl.HVAR, name);
    // The resolver maps MeasureType.PV to the engine column "PV", with an empty function model
    // configuration; getOnlyElement also checks that one measure on one date resolves to exactly
    // one request.
    ViewExecutionRequest request = Iterables.getOnlyElement(new TradeMeasureRequestResolver(
        ImmutableMap.of(MeasureType.PV, "PV"), new FunctionModelConfig(ImmutableMap.of(), ImmutableMap.of()))
        .resolve(name, ImmutableList.of(basePv(scenario)), LocalDate.of(2015, 1, 5),
            BundleMarginMarketData.of(ImmutableMap.of(scenario, MapMarginMarketDataBundle.builder().baseCurrency(Currency.EUR).build())),
            DayCounts.ACT_360));
    // Engine results are keyed by scenario name; the row holds the trade and one item, matching
    // the single "PV" column.
    results.put(request, new ScenarioResults(ImmutableMap.of(name, new Results(ImmutableList.of("PV"),
        ImmutableList.of(new ResultRow(ETD, ImmutableList.of(new ResultItem(PV))))))));
    return scenario;
  }

  /**
   * Base-currency PV at the current valuation date for the scenario. It is built afresh on each
   * call, so grid lookups rely on the measure's equality, not on identity.
   */
  private static TradeMeasure basePv(MarginScenarioId scenario) {
    return DefaultTradeMeasure.builder().type(MeasureType.PV).scenario(scenario).currency(MarginCurrency.BASE)
        .valuationDate(MarginValuationDate.CURRENT).build();
  }
}
