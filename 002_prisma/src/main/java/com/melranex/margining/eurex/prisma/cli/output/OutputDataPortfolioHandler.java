/*
 * Turns the portfolio part of margin results into output rows. A successful measure value becomes
 * a portfolio row, and a failed one becomes an error row of type Total. Trade errors are then
 * grouped per trade into error rows of type Trade, one for each distinct message, each carrying
 * how often that message occurred. Both kinds are gathered in sorted sets, so the final list holds
 * all portfolio rows in sorted order followed by all error rows in sorted order.
 */
package com.melranex.margining.eurex.prisma.cli.output;

import com.google.common.base.Preconditions;
import com.google.common.collect.HashMultiset;
import com.google.common.collect.Lists;
import com.google.common.collect.Multiset;
import com.google.common.collect.Sets;
import com.melranex.margining.core.request.PortfolioMeasure;
import com.melranex.margining.core.request.TradeMeasure;
import com.melranex.margining.core.result.MarginResults;
import com.melranex.sesame.trade.TradeWrapper;
import com.melranex.util.money.Currency;
import com.melranex.util.money.MultipleCurrencyAmount;
import com.melranex.util.result.Result;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeSet;

import org.apache.commons.lang.ObjectUtils;

/**
 * Transforms the MarginResult in OutputData that belongs to the portfolio measure calculations.
 */
public class OutputDataPortfolioHandler implements OutputDataProvider {

  @Override
  public OutputData transform(MarginResults marginResults) {
    // A sorted set drops any row that compares equal to one already in it. So a second value for
    // the same measure label and group name is not kept, and neither is a second identical error
    // for the same label.
    final TreeSet<OutputRowPortfolio> tree = Sets.newTreeSet();
    final TreeSet<OutputRowError> errorTree = Sets.newTreeSet();

    final Currency baseCurrency = marginResults.getRequest().getBaseCurrency();
    // The request must carry a base currency, or Guava throws a NullPointerException.
    Preconditions.checkNotNull(baseCurrency);

    for (Entry<PortfolioMeasure, Map<String, Result<MultipleCurrencyAmount>>> measureEntry : marginResults
        .getPortfolioResults().getValues().columnMap().entrySet()) {
      final PortfolioMeasure portfolioMeasure = measureEntry.getKey();
      for (Entry<String, Result<MultipleCurrencyAmount>> entry : measureEntry.getValue().entrySet()) {
        final String measureName = entry.getKey();
        // The label is built from the measure alone, so every group under one measure shares it;
        // for example, type T and name N give T[N].
        final String fullMeasureName = portfolioMeasure.getType() + "[" + portfolioMeasure.getName() + "]";
        final Result<MultipleCurrencyAmount> result = entry.getValue();
        if (!result.isSuccess()) {
          errorTree.add(new OutputRowError(fullMeasureName, result.getFailureMessage(), "Total"));
        }
        else {
          final MultipleCurrencyAmount mca = result.getValue();
          // Only the first currency amount of a multi-currency value is written.
          tree.add(new OutputRowPortfolio(fullMeasureName, measureName, mca.getCurrencyAmounts()[0]));
        }
      }
    }

    Map<TradeWrapper<?>, Multiset<String>> errorPerTrade = new HashMap<>();
    for (Entry<TradeWrapper<?>, Map<TradeMeasure, Result<?>>> measureEntry : marginResults.getPortfolioResults()
        .getTradeErrors().rowMap().entrySet()) {
      Multiset<String> errorDescription = HashMultiset.create();
      for (Entry<TradeMeasure, Result<?>> result : measureEntry.getValue().entrySet()) {
        // Messages are counted in a multiset so that a repeated failure for one trade is reported
        // once with a count. For example, three failed measures, two with message X and one with
        // Y, give "X (2 occurrences)" and "Y (1 occurrences)".
        errorDescription.add(result.getValue().getFailureMessage());
      }
      errorPerTrade.put(measureEntry.getKey(), errorDescription);
    }
    for (Entry<TradeWrapper<?>, Multiset<String>> error : errorPerTrade.entrySet()) {
      final Multiset<String> errorMessages = errorPerTrade.get(error.getKey());
      for (String errorMessage : errorMessages.elementSet()) {
        final String trade = ObjectUtils.toString(error.getKey().getTrade().getUniqueId());
        final String message = errorMessage + " (" + errorMessages.count(errorMessage) + " occurrences)";
        errorTree.add(new OutputRowError(trade, message, "Trade"));
      }
    }

    final List<OutputRow> rows = Lists.newArrayList();
    rows.addAll(tree);
    rows.addAll(errorTree);

    return new OutputData(rows);
  }
}
