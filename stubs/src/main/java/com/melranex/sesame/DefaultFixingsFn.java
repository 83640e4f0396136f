// Stand-in for the missing platform: reads fixings from historical market data.
package com.melranex.sesame;

import com.melranex.id.ExternalId;
import com.melranex.sesame.marketdata.HistoricalMarketDataFn;
import com.melranex.timeseries.date.localdate.LocalDateDoubleTimeSeries;
import com.melranex.util.ArgumentChecker;
import com.melranex.util.result.Result;

/**
 * Reads the fixings of a trade's indices as historical market data, the time series of the index id.
 */
public class DefaultFixingsFn implements FixingsFn {

  private final HistoricalMarketDataFn _historicalMarketDataFn;

  /**
   * @param historicalMarketDataFn  the source of the time series
   */
  public DefaultFixingsFn(HistoricalMarketDataFn historicalMarketDataFn) {
    _historicalMarketDataFn = ArgumentChecker.notNull(historicalMarketDataFn, "historicalMarketDataFn");
  }

  @Override
  public Result<LocalDateDoubleTimeSeries> getFixings(Environment env, ExternalId indexId) {
    return _historicalMarketDataFn.getValues(env, indexId.toBundle());
  }
}
