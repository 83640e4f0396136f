/*
 * Tests CheckResults, which throws MelraNexRuntimeException with a count of failed results.
 * marginResults builds MarginResults holding one ETD trade row with the given result under a PV
 * measure, and one portfolio "P" with IM and VaR results; failure() runs a check and returns the
 * exception message. Trade failures are reported in place of portfolio failures: when the trade
 * result fails, the message counts only that one result. Portfolio failures are counted once the
 * trade results all succeed. checkEngineResults counts failed items over every row and column of
 * engine Results.
 */
package com.melranex.margining.core.util;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.expectThrows;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableTable;
import com.melranex.MelraNexRuntimeException;
import com.melranex.core.position.impl.SimpleTrade;
import com.melranex.id.ExternalId;
import com.melranex.margining.core.MarginMethodologyId;
import com.melranex.margining.core.request.DefaultPortfolioMeasure;
import com.melranex.margining.core.request.DefaultTradeMeasure;
import com.melranex.margining.core.request.MarginCurrency;
import com.melranex.margining.core.request.MarginMethodologyRequest;
import com.melranex.margining.core.request.MarginValuationDate;
import com.melranex.margining.core.request.MeasureType;
import com.melranex.margining.core.request.PortfolioMeasure;
import com.melranex.margining.core.request.PortfolioMeasureRequest;
import com.melranex.margining.core.request.TradeMeasure;
import com.melranex.margining.core.result.ImmutableMarginPortfolioResults;
import com.melranex.margining.core.result.ImmutableMarginResults;
import com.melranex.margining.core.result.ImmutableMarginTradeResults;
import com.melranex.margining.core.result.MarginResults;
import com.melranex.margining.core.scenario.MarginScenarioIdImpl;
import com.melranex.margining.core.scenario.MarginScenarioTypeImpl;
import com.melranex.margining.core.trade.ClearedEtdTrade;
import com.melranex.margining.financial.security.ClearedEtdSecurity;
import com.melranex.sesame.engine.ResultItem;
import com.melranex.sesame.engine.ResultRow;
import com.melranex.sesame.engine.Results;
import com.melranex.sesame.trade.TradeWrapper;
import com.melranex.util.money.Currency;
import com.melranex.util.money.MultipleCurrencyAmount;
import com.melranex.util.result.FailureStatus;
import com.melranex.util.result.Result;

import java.math.BigDecimal;
import java.util.List;

import org.testng.annotations.Test;
import org.threeten.bp.Instant;
import org.threeten.bp.LocalDate;

/**
 * Tests {@link CheckResults}.
 */
public class CheckResultsTest {

  /**
   * A success of EUR 1, used both as a trade result and as a portfolio result.
   */
  private static final Result<MultipleCurrencyAmount> OK = Result.success(MultipleCurrencyAmount.of(Currency.EUR, 1));
  /**
   * A failure with MISSING_DATA status; the checks count it, whatever its message.
   */
  private static final Result<MultipleCurrencyAmount> FAILED = Result.failure(FailureStatus.MISSING_DATA, "no data");
  private static final TradeMeasure PV = DefaultTradeMeasure.builder().type(MeasureType.PV)
      .scenario(MarginScenarioIdImpl.of(MarginMethodologyId.of("M", "1"), MarginScenarioTypeImpl.HVAR, "base"))
      .currency(MarginCurrency.TRADE).valuationDate(MarginValuationDate.CURRENT).build();
  private static final PortfolioMeasure IM = DefaultPortfolioMeasure.builder().name("IM").type(MeasureType.IM).build();
  private static final PortfolioMeasure VAR = DefaultPortfolioMeasure.builder().name("VaR").type(MeasureType.VAR).build();

  private static MarginResults marginResults(Result<?> trade, Result<MultipleCurrencyAmount> im,
                                             Result<MultipleCurrencyAmount> var) {
    TradeWrapper<?> etd = new ClearedEtdTrade(new SimpleTrade(
        ClearedEtdSecurity.of(ExternalId.of("ETD", "FGBL"), Currency.EUR, 1000, true), BigDecimal.ONE, null, null, null));
    // The request is only carried inside the results; its values are fixed and its portfolio
    // request is null.
    MarginMethodologyRequest request = new MarginMethodologyRequest() {
      public LocalDate getBaseValuationDate() { return LocalDate.of(2024, 1, 2); }
      public Currency getBaseCurrency() { return Currency.EUR; }
      public List<TradeMeasure> getTradeMeasures() { return ImmutableList.of(PV); }
      public PortfolioMeasureRequest getPortfolioRequest() { return null; }
    };
    // Portfolio results are built with no trade errors, so the IM and VaR cells are their only
    // source of failures.
    return ImmutableMarginResults.create(MarginMethodologyId.of("M", "1"), request, Instant.EPOCH,
        ImmutableMarginTradeResults.create(ImmutableTable.<TradeWrapper<?>, TradeMeasure, Result<?>>of(etd, PV, trade)),
        ImmutableMarginPortfolioResults.createWithNoTradeErrors(
            ImmutableTable.<String, PortfolioMeasure, Result<MultipleCurrencyAmount>>builder()
                .put("P", IM, im).put("P", VAR, var).build()));
  }

  /**
   * expectThrows fails the test when nothing is thrown, so each use of this helper also asserts
   * that the check rejected its input.
   */
  private static String failure(Runnable check) {
    return expectThrows(MelraNexRuntimeException.class, check::run).getMessage();
  }

  @Test
  public void passesMarginResultsWithoutFailures() {
    // The trade result here is a plain Double success rather than a currency amount, and it still
    // passes.
    CheckResults.checkMarginResults(marginResults(Result.success(5.0), OK, OK));
  }

  @Test
  public void countsFailuresOfTradesFirstThenPortfolios() {
    // All three results fail, yet the message counts the single trade failure and says nothing of
    // the two portfolio failures.
    assertEquals(failure(() -> CheckResults.checkMarginResults(marginResults(FAILED, FAILED, FAILED))),
        "1 trade-level results are failures.");
    // With the trade result a success, both portfolio failures are counted: IM and VaR of "P" give
    // 2.
    assertEquals(failure(() -> CheckResults.checkMarginResults(marginResults(OK, FAILED, FAILED))),
        "2 portfolio-level results are failures.");
  }

  @Test
  public void countsEngineFailuresOverAllRows() {
    // Two rows by two columns with one failure in each row, so the count is 2, taken across rows
    // and columns. This message has no final period, unlike the margin messages above.
    Results results = new Results(ImmutableList.of("PV", "VM"), ImmutableList.of(
        new ResultRow("a", ImmutableList.of(new ResultItem(OK), new ResultItem(FAILED))),
        new ResultRow("b", ImmutableList.of(new ResultItem(FAILED), new ResultItem(OK)))));
    assertEquals(failure(() -> CheckResults.checkEngineResults(results)), "2 engine results are failures");
    // A single successful item passes without throwing.
    CheckResults.checkEngineResults(new Results(ImmutableList.of("PV"),
        ImmutableList.of(new ResultRow("a", ImmutableList.of(new ResultItem(OK))))));
  }
}
