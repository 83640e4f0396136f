// Stand-in for the missing platform: differences of a time series over a lag.
package com.melranex.analytics.financial.timeseries.util;

import com.melranex.analytics.math.function.Function1D;
import com.melranex.timeseries.date.DateDoubleTimeSeries;
import com.melranex.timeseries.date.localdate.ImmutableLocalDateDoubleTimeSeries;
import com.melranex.timeseries.date.localdate.LocalDateDoubleTimeSeriesBuilder;

/**
 * Absolute changes over a lag of points: x[i] - x[i - lag], dated at point i. The result is a
 * LocalDate series with lag points fewer than the input (none if the input is that short).
 */
public class TimeSeriesDifferenceOperator extends Function1D<DateDoubleTimeSeries<?>, DateDoubleTimeSeries<?>> {

  private final int _lag;

  /** @param lag  the number of points between the two values of a change, positive */
  public TimeSeriesDifferenceOperator(int lag) {
    if (lag <= 0) {
      throw new IllegalArgumentException("Lag must be positive: " + lag);
    }
    _lag = lag;
  }

  @Override
  public DateDoubleTimeSeries<?> evaluate(DateDoubleTimeSeries<?> ts) {
    int[] times = ts.timesArrayFast();
    double[] values = ts.valuesArrayFast();
    LocalDateDoubleTimeSeriesBuilder builder = ImmutableLocalDateDoubleTimeSeries.builder();
    for (int i = _lag; i < times.length; i++) {
      builder.put(times[i], values[i] - values[i - _lag]);
    }
    return builder.build();
  }
}
