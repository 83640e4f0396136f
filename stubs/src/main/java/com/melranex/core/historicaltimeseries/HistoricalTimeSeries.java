// Stand-in for the missing platform: a stored time series of one data field.
package com.melranex.core.historicaltimeseries;

import com.melranex.timeseries.date.localdate.LocalDateDoubleTimeSeries;
import com.melranex.util.ArgumentChecker;

/**
 * A time series as stored for an instrument and data field.
 */
public final class HistoricalTimeSeries {

  private final LocalDateDoubleTimeSeries _timeSeries;

  public HistoricalTimeSeries(LocalDateDoubleTimeSeries timeSeries) {
    _timeSeries = ArgumentChecker.notNull(timeSeries, "timeSeries");
  }

  public LocalDateDoubleTimeSeries getTimeSeries() {
    return _timeSeries;
  }
}
