// Stand-in for the missing platform: builder of LocalDate series.
package com.melranex.timeseries.date.localdate;

import java.util.Map;
import java.util.TreeMap;

import org.threeten.bp.LocalDate;

/**
 * Builds an {@link ImmutableLocalDateDoubleTimeSeries}. Putting a date twice keeps the last value.
 */
public final class LocalDateDoubleTimeSeriesBuilder {

  private final TreeMap<Integer, Double> _points = new TreeMap<>();

  LocalDateDoubleTimeSeriesBuilder() {
  }

  public LocalDateDoubleTimeSeriesBuilder put(LocalDate date, double value) {
    return put(ImmutableLocalDateDoubleTimeSeries.toInt(date), value);
  }

  /**
   * @param date  the date in {@code yyyymmdd} form
   * @param value  the value
   * @return this
   */
  public LocalDateDoubleTimeSeriesBuilder put(int date, double value) {
    ImmutableLocalDateDoubleTimeSeries.toLocalDate(date);  // validates
    _points.put(date, value);
    return this;
  }

  public ImmutableLocalDateDoubleTimeSeries build() {
    int[] times = new int[_points.size()];
    double[] values = new double[_points.size()];
    int i = 0;
    for (Map.Entry<Integer, Double> entry : _points.entrySet()) {
      times[i] = entry.getKey();
      values[i++] = entry.getValue();
    }
    return new ImmutableLocalDateDoubleTimeSeries(times, values);
  }
}
