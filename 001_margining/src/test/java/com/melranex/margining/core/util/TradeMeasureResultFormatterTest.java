/*
 * Tests TradeMeasureResultFormatter, which prints a trade by measure table. The first column,
 * "Security id", shows the security's external id bundle, and there is one column per measure,
 * headed by its toString. A success prints its value's text, and a failure prints as
 * Failure(status: message) with the placeholder filled in and newlines removed unless
 * stripNewLines(false) is set. Long cells are cut after truncateAfter characters and end with "
 * ... ". An empty table gives "[]".
 */
package com.melranex.margining.core.util;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertTrue;

import com.google.common.collect.ImmutableTable;
import com.google.common.collect.Table;
import com.melranex.core.position.impl.SimpleTrade;
import com.melranex.id.ExternalId;
import com.melranex.margining.core.MarginMethodologyId;
import com.melranex.margining.core.request.DefaultTradeMeasure;
import com.melranex.margining.core.request.MarginCurrency;
import com.melranex.margining.core.request.MarginValuationDate;
import com.melranex.margining.core.request.MeasureType;
import com.melranex.margining.core.request.TradeMeasure;
import com.melranex.margining.core.scenario.MarginScenarioIdImpl;
import com.melranex.margining.core.scenario.MarginScenarioTypeImpl;
import com.melranex.margining.core.trade.ClearedEtdTrade;
import com.melranex.margining.financial.security.ClearedEtdSecurity;
import com.melranex.sesame.trade.TradeWrapper;
import com.melranex.util.money.Currency;
import com.melranex.util.result.FailureStatus;
import com.melranex.util.result.Result;

import java.math.BigDecimal;

import org.testng.annotations.Test;

/**
 * Tests {@link TradeMeasureResultFormatter}.
 */
public class TradeMeasureResultFormatterTest {

  private static final DefaultTradeMeasure PV = DefaultTradeMeasure.builder()
      .type(MeasureType.PV)
      .scenario(MarginScenarioIdImpl.of(MarginMethodologyId.of("M", "1"), MarginScenarioTypeImpl.HVAR, "base"))
      .currency(MarginCurrency.TRADE)
      .valuationDate(MarginValuationDate.CURRENT)
      .build();
  /**
   * toBuilder keeps the scenario, currency and valuation date, so the two column headers differ
   * only in type.
   */
  private static final TradeMeasure VM = PV.toBuilder().type(MeasureType.VM).build();

  /**
   * Builds a new security and trade on each call.
   */
  private static TradeWrapper<?> trade(String id) {
    ClearedEtdSecurity security = ClearedEtdSecurity.of(ExternalId.of("ETD", id), Currency.EUR, 10, true);
    // The bundle is set explicitly; the id column shows it as [ETD~FGBL].
    security.setExternalIdBundle(ExternalId.of("ETD", id).toBundle());
    return new ClearedEtdTrade(new SimpleTrade(security, BigDecimal.ONE, null, null, null));
  }

  private static Table<TradeWrapper<?>, TradeMeasure, Result<?>> results() {
    // The two trade("FGBL") calls build separate objects, yet the expected table has a single row,
    // so they are equal as row keys.
    return ImmutableTable.<TradeWrapper<?>, TradeMeasure, Result<?>>builder()
        .put(trade("FGBL"), PV, Result.success(1234.5))
        .put(trade("FGBL"), VM, Result.failure(FailureStatus.MISSING_DATA, "no price\nfor {}", "FGBL"))
        .build();
  }

  @Test
  public void formatsTradeResultsAsTable() {
    // Columns are padded to their widest cell; "price" and "for" run together once the newline is
    // removed.
    assertEquals(TradeMeasureResultFormatter.formatter().format(results()), """
        +-------------+------------------------------------------------------------------------------------+------------------------------------------------------------------------------------+
        | Security id | DefaultTradeMeasure{type=PV, scenario=base, currency=TRADE, valuationDate=CURRENT} | DefaultTradeMeasure{type=VM, scenario=base, currency=TRADE, valuationDate=CURRENT} |
        +-------------+------------------------------------------------------------------------------------+------------------------------------------------------------------------------------+
        | [ETD~FGBL]  | 1234.5                                                                             | Failure(MISSING_DATA: no pricefor FGBL)                                            |
        +-------------+------------------------------------------------------------------------------------+------------------------------------------------------------------------------------+
        """);
  }

  @Test
  public void truncatesAndKeepsNewlinesWhenAskedAndGivesBracketsWhenEmpty() {
    // Cut after 32 characters: "Failure(" 8, "MISSING_DATA" 20, ": " 22, "no price" 30, the kept
    // newline 31, "f" 32, then " ... ".
    String table = TradeMeasureResultFormatter.formatter().truncateAfter(32).stripNewLines(false).format(results());
    assertTrue(table.contains("| Failure(MISSING_DATA: no price\nf ... "), table);
    // An empty table gives "[]" rather than a header with no rows.
    assertEquals(TradeMeasureResultFormatter.formatter().format(ImmutableTable.of()), "[]");
  }
}
