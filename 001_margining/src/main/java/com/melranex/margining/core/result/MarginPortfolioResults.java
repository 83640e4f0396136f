/*
 * Declares portfolio-level margin output as two Guava tables: amounts keyed by a string and a
 * portfolio measure, and per-trade results keyed by trade and trade measure.
 */
package com.melranex.margining.core.result;

import com.google.common.collect.Table;
import com.melranex.margining.core.request.PortfolioMeasure;
import com.melranex.margining.core.request.TradeMeasure;
import com.melranex.sesame.trade.TradeWrapper;
import com.melranex.util.money.MultipleCurrencyAmount;
import com.melranex.util.result.Result;

/**
 * Results for the trades in a portfolio against a particular methodology
 */
public interface MarginPortfolioResults {
  Table<String, PortfolioMeasure, Result<MultipleCurrencyAmount>> getValues();

  Table<TradeWrapper<?>, TradeMeasure, Result<?>> getTradeErrors();

}
