/*
 * Exposes per-trade margin output as a Guava table whose row is the trade, column the trade
 * measure and cell the result.
 */
package com.melranex.margining.core.result;

import com.google.common.collect.Table;
import com.melranex.margining.core.request.TradeMeasure;
import com.melranex.sesame.trade.TradeWrapper;
import com.melranex.util.result.Result;

/**
 * Results per trade and trade measure
 */
public interface MarginTradeResults {

  Table<TradeWrapper<?>, TradeMeasure, Result<?>> getResults();

}
