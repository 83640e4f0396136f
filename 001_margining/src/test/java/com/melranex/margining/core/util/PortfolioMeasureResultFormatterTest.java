/*
 * Tests PortfolioMeasureResultFormatter, which prints MarginPortfolioResults as a text table with
 * a row per portfolio and a column per measure, headed by the measure's toString. A success prints
 * as its bracketed currency amounts and a failure as Failure(status: message), with the message's
 * placeholder filled in. A missing cell prints as blanks. Newlines in a cell are removed by
 * default. truncateAfter and stripNewLines change that, and empty results give "[]".
 */
package com.melranex.margining.core.util;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertTrue;

import com.google.common.collect.ImmutableTable;
import com.melranex.margining.core.request.DefaultPortfolioMeasure;
import com.melranex.margining.core.request.MeasureType;
import com.melranex.margining.core.request.PortfolioMeasure;
import com.melranex.margining.core.result.ImmutableMarginPortfolioResults;
import com.melranex.margining.core.result.MarginPortfolioResults;
import com.melranex.util.money.Currency;
import com.melranex.util.money.MultipleCurrencyAmount;
import com.melranex.util.result.FailureStatus;
import com.melranex.util.result.Result;

import org.testng.annotations.Test;

/**
 * Tests {@link PortfolioMeasureResultFormatter}.
 */
public class PortfolioMeasureResultFormatterTest {

  private static final PortfolioMeasure IM = DefaultPortfolioMeasure.builder().name("IM").type(MeasureType.IM).build();
  private static final PortfolioMeasure VAR = DefaultPortfolioMeasure.builder().name("VaR").type(MeasureType.VAR).build();

  /** Row A has a success and a failure with a newline, row B misses the VaR cell. */
  private static MarginPortfolioResults results() {
    // The VaR failure message has a newline and a "{}" placeholder filled with "A"; portfolio B
    // has no VaR cell at all.
    return ImmutableMarginPortfolioResults.createWithNoTradeErrors(
        ImmutableTable.<String, PortfolioMeasure, Result<MultipleCurrencyAmount>>builder()
            .put("A", IM, Result.success(MultipleCurrencyAmount.of(Currency.EUR, 100).plus(Currency.USD, -2.5)))
            .put("A", VAR, Result.failure(FailureStatus.MISSING_DATA, "no scenarios\nfor {}", "A"))
            .put("B", IM, Result.success(MultipleCurrencyAmount.of(Currency.GBP, 7)))
            .build());
  }

  @Test
  public void formatsPortfolioResultsAsTable() {
    // Each column is padded to its widest cell. The newline is dropped, not replaced, so
    // "scenarios" and "for" run together.
    assertEquals(PortfolioMeasureResultFormatter.formatter().format(results()), """
        +---+-------------------------------------------+---------------------------------------------+
        |   | DefaultPortfolioMeasure{name=IM, type=IM} | DefaultPortfolioMeasure{name=VaR, type=VAR} |
        +---+-------------------------------------------+---------------------------------------------+
        | A | [EUR 100.0, USD -2.5]                     | Failure(MISSING_DATA: no scenariosfor A)    |
        | B | [GBP 7.0]                                 |                                             |
        +---+-------------------------------------------+---------------------------------------------+
        """);
  }

  @Test
  public void truncatesAndKeepsNewlinesWhenAskedAndGivesBracketsWhenEmpty() {
    // Cut after 36 characters: "Failure(" 8, "MISSING_DATA" 20, ": " 22, "no scenarios" 34, the
    // kept newline 35, "f" 36, then " ... ". The 21-character IM cell stays whole.
    String table = PortfolioMeasureResultFormatter.formatter().truncateAfter(36).stripNewLines(false).format(results());
    assertTrue(table.contains("| Failure(MISSING_DATA: no scenarios\nf ... "), table);
    assertTrue(table.contains("| [EUR 100.0, USD -2.5]"), table);
    // Empty results give "[]" rather than a table with no rows.
    assertEquals(PortfolioMeasureResultFormatter.formatter().format(ImmutableMarginPortfolioResults.empty()), "[]");
  }
}
