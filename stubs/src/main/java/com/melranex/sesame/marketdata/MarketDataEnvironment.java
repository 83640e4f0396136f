// Stand-in for the missing platform: the market data of one scenario.
package com.melranex.sesame.marketdata;

import com.google.common.collect.Table;

import java.util.Map;

import org.threeten.bp.ZonedDateTime;

/**
 * The market data of one scenario: the values at the valuation time and values at other (earlier) times.
 */
public interface MarketDataEnvironment {

  /**
   * @return the valuation time
   */
  ZonedDateTime getValuationTime();

  /**
   * @return the values at the valuation time
   */
  Map<MarketDataId<?>, Object> getData();

  /**
   * @return the values at other times, keyed by (time, id)
   */
  Table<ZonedDateTime, MarketDataId<?>, Object> getTimedData();
}
