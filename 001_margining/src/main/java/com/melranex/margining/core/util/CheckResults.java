package com.melranex.margining.core.util;

import com.melranex.MelraNexRuntimeException;
import com.melranex.margining.core.result.MarginPortfolioResults;
import com.melranex.margining.core.result.MarginResults;
import com.melranex.margining.core.result.MarginTradeResults;
import com.melranex.sesame.engine.ResultItem;
import com.melranex.sesame.engine.ResultRow;
import com.melranex.sesame.engine.Results;
import com.melranex.util.result.Result;

import java.util.Collection;

/**
 * Utility methods for checking the results of margin calculations. They are all expected to throw exceptions on failure
 */
public final class CheckResults {

  /**
   * Checks that the trade and portfolio results in a margin results objects are success, not failure
   *
   * @param marginResults  the results, not null
   * @throws MelraNexRuntimeException if any of the results are failures
   */
  public static void checkMarginResults(MarginResults marginResults) {
    // Trade results are checked first; if they fail, portfolio results are not examined.
    checkTradeResults(marginResults.getTradeResults());
    checkPortfolioResults(marginResults.getPortfolioResults());
  }

  /**
   * Checks the results of a sesame engine calculation for any failures
   *
   * @param results  the results, not null
   * @throws MelraNexRuntimeException if any of the results are failures
   */
  public static void checkEngineResults(Results results) {
    // Counts every failure before throwing, so the message gives the total, not just the first.
    int numberOfErrors = 0;
    for (ResultRow row : results.getRows()) {
      for (ResultItem item : row.getItems()) {
        Result<?> result = item.getResult();
        if (!result.isSuccess()) {
          numberOfErrors++;
        }
      }
    }
    if (numberOfErrors > 0) {
      throw new MelraNexRuntimeException(numberOfErrors + " engine results are failures");
    }
  }

  private static void checkTradeResults(MarginTradeResults tradeResults) {

    // Only the result values are inspected; the keys play no part.
    int numberOfErrors = checkResults(tradeResults.getResults().values());

    if (numberOfErrors > 0) {
      throw new MelraNexRuntimeException(numberOfErrors + " trade-level results are failures.");
    }
  }

  private static void checkPortfolioResults(MarginPortfolioResults portfolioResults) {
    int numberOfErrors = checkResults(portfolioResults.getValues().values());

    if (numberOfErrors > 0) {
      throw new MelraNexRuntimeException(numberOfErrors + " portfolio-level results are failures.");
    }
  }

  /**
   * Returns the number of failed results; an empty collection gives zero.
   */
  private static int checkResults(Collection<? extends Result<?>> results) {

    int numberOfErrors = 0;

    for (Result<?> result : results) {
      if (!result.isSuccess()) {
        numberOfErrors++;
      }
    }

    return numberOfErrors;
  }

  private CheckResults() {
  }
}
