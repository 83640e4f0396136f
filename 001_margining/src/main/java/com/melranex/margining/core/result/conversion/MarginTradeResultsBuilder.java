/*
 * Declares the single step that merges engine scenario results, keyed by the view execution
 * request that produced them, into one grid of per-trade results, with a row per trade and a
 * column per measure.
 */
package com.melranex.margining.core.result.conversion;

import com.google.common.collect.Table;
import com.melranex.margining.core.engine.ViewExecutionRequest;
import com.melranex.margining.core.request.TradeMeasure;
import com.melranex.sesame.engine.ScenarioResults;
import com.melranex.sesame.trade.TradeWrapper;
import com.melranex.util.money.Currency;
import com.melranex.util.result.Result;

import java.util.Map;

public interface MarginTradeResultsBuilder {

  /**
   * DefaultMarginTradeResultsBuilder uses baseCurrency to convert currency amounts in
   * base-currency columns, and its cells hold Result objects so failures sit beside successes.
   */
  Table<TradeWrapper<?>, TradeMeasure, Result<?>> buildTradeGrid(Iterable<TradeWrapper<?>> trades,
                                                                 Map<ViewExecutionRequest,
                                                                 ScenarioResults> executionResult,
                                                                 Currency baseCurrency);
}
