// Stand-in for the missing platform: reads fixings from historical market data.
package com.melranex.sesame;

import com.melranex.sesame.marketdata.HistoricalMarketDataFn;
import com.melranex.util.ArgumentChecker;

/**
 * Reads the fixings of a trade's indices as historical market data.
 */
public class DefaultFixingsFn implements FixingsFn {

  private final HistoricalMarketDataFn _historicalMarketDataFn;

  /**
   * @param historicalMarketDataFn  the source of the time series
   */
  public DefaultFixingsFn(HistoricalMarketDataFn historicalMarketDataFn) {
    _historicalMarketDataFn = ArgumentChecker.notNull(historicalMarketDataFn, "historicalMarketDataFn");
  }
}
