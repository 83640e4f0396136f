// Stand-in for the missing platform: identifies the time series of an item of market data.
package com.melranex.sesame.marketdata;

import com.melranex.id.ExternalIdBundle;
import com.melranex.timeseries.date.localdate.LocalDateDoubleTimeSeries;
import com.melranex.util.ArgumentChecker;

/**
 * Identifies the time series of an item (e.g. the fixings of an index) by its identifiers.
 */
public final class TimeSeriesId extends MarketDataId<LocalDateDoubleTimeSeries> {

  private final ExternalIdBundle _id;

  private TimeSeriesId(ExternalIdBundle id) {
    super(id);
    _id = id;
  }

  /**
   * @param id  the identifiers of the item
   * @return the id of its time series
   */
  public static TimeSeriesId of(ExternalIdBundle id) {
    return new TimeSeriesId(ArgumentChecker.notNull(id, "id"));
  }

  public ExternalIdBundle getId() {
    return _id;
  }
}
