// Stand-in for the missing platform: reads historical market data (time series).
package com.melranex.sesame.marketdata;

import com.melranex.id.ExternalIdBundle;
import com.melranex.sesame.Environment;
import com.melranex.timeseries.date.localdate.LocalDateDoubleTimeSeries;
import com.melranex.util.result.Result;

/**
 * Reads historical market data, i.e. time series of values and FX rates.
 */
public interface HistoricalMarketDataFn {

  /**
   * Returns the time series of an item, e.g. the fixings of an index, up to the valuation date.
   *
   * @param env  the environment
   * @param id  the id bundle of the item
   * @return the time series, or a MISSING_DATA failure
   */
  Result<LocalDateDoubleTimeSeries> getValues(Environment env, ExternalIdBundle id);
}
