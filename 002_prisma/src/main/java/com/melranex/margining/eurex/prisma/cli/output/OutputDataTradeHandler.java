/*
 * Builds one output row per trade from the present-value results of trade measures. It scans each
 * trade's measure results. Failures, and measure types other than PV, are logged as warnings and
 * skipped. A PV value is reduced to a single currency amount and wrapped in a trade row. Rows are
 * collected in a sorted set and copied out in that order.
 */
package com.melranex.margining.eurex.prisma.cli.output;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.melranex.MelraNexRuntimeException;
import com.melranex.margining.core.request.TradeMeasure;
import com.melranex.margining.core.result.MarginResults;
import com.melranex.margining.eurex.prisma.cli.common.CliLogger;
import com.melranex.sesame.trade.TradeWrapper;
import com.melranex.util.money.Currency;
import com.melranex.util.money.CurrencyAmount;
import com.melranex.util.money.MultipleCurrencyAmount;
import com.melranex.util.result.Result;

import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.slf4j.Logger;

/**
 * Transforms the MarginResult in OutputData that belongs to the trade measure calculations.
 */
public class OutputDataTradeHandler implements OutputDataProvider {
  private static final Logger s_logger = CliLogger.LOGGER;

  @Override
  public OutputData transform(MarginResults marginResults) {
    final TreeSet<OutputRowTrade> tree = Sets.newTreeSet();

    final Currency baseCurrency = marginResults.getRequest().getBaseCurrency();
    // Fails with a NullPointerException when the request has no base currency.
    Preconditions.checkNotNull(baseCurrency);

    for (TradeWrapper<?> tradeWrapper : marginResults.getTradeResults().getResults().rowKeySet()) {

      final Map<TradeMeasure, Result<?>> columns = marginResults.getTradeResults().getResults().row(tradeWrapper);
      for (TradeMeasure tradeMeasure : columns.keySet()) {
        final Result<?> result = columns.get(tradeMeasure);
        if (!result.isSuccess()) {
          s_logger.warn("Trade measure " + tradeMeasure.getType() + " failed for trade " + tradeWrapper + ", skipped in output");
          // Skipping the failure instead of throwing lets the other measures and trades still
          // reach the output.
          continue;
        }
        final Object value = result.getValue();
        switch (tradeMeasure.getType()) {
          case PV:
            final CurrencyAmount pv;
            if (value instanceof MultipleCurrencyAmount) {
              final MultipleCurrencyAmount mca = (MultipleCurrencyAmount) value;
              // A multi-currency PV is reduced to its first amount, and any other amounts are not
              // written.
              pv = mca.getCurrencyAmounts()[0];
            }
            else if (value instanceof CurrencyAmount) {
              pv = (CurrencyAmount) value;
            }
            else {
              // A value of any other kind stops the whole transform with a runtime exception.
              throw new MelraNexRuntimeException("Unexpected trade measure value for PV: " + value.getClass().getName());
            }

            // If a row with the same trade unique id and security name is already in the set, this
            // row is dropped.
            tree.add(new OutputRowTrade(tradeWrapper, pv));
            break;
          default:
            s_logger.warn("Unexpected trade measure in output: " + tradeMeasure.getType());
            break;
        }
      }
    }

    final List<OutputRow> rows = Lists.newArrayList();
    for (OutputRowTrade row : tree) {
      rows.add(row);
    }

    return new OutputData(rows);
  }
}
