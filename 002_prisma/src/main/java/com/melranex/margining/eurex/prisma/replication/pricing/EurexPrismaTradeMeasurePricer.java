package com.melranex.margining.eurex.prisma.replication.pricing;

import com.google.common.collect.Table;
import com.melranex.margining.core.request.TradeMeasure;
import com.melranex.sesame.trade.TradeWrapper;
import com.melranex.util.money.Currency;
import com.melranex.util.result.Result;

/**
 * Service interface that given a set of trades and a set of {@link TradeMeasure}s, produces a table of trade
 * measures.
 */
public interface EurexPrismaTradeMeasurePricer {

  /**
   * Calculates the trade measures for the specified trades and measures.
   *
   * @param trades the trades for which measures are required
   * @param measures the measures that are required
   * @param baseCurrency  the base currency
   * @return a table of results, keyed by trade wrapper and measure
   */
  Table<TradeWrapper<?>, TradeMeasure, Result<?>> calculate(Iterable<? extends TradeWrapper<?>> trades,
                                                            Iterable<TradeMeasure> measures,
                                                            Currency baseCurrency);
}
