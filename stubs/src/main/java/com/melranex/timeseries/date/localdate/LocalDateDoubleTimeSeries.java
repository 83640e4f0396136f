// Stand-in for the missing platform: a time series of doubles keyed by LocalDate.
package com.melranex.timeseries.date.localdate;

import java.util.Map;

import org.threeten.bp.LocalDate;

import com.melranex.timeseries.date.DateDoubleTimeSeries;

/**
 * A time series of double values keyed by {@link LocalDate}, iterable in date order.
 */
public interface LocalDateDoubleTimeSeries extends DateDoubleTimeSeries<LocalDate>, Iterable<Map.Entry<LocalDate, Double>> {

  @Override
  LocalDateDoubleEntryIterator iterator();

  /** @return the dates, ascending */
  LocalDate[] timesArray();

  /**
   * @param numPoints  the number of points to keep
   * @return the last {@code numPoints} points (all if fewer)
   */
  LocalDateDoubleTimeSeries tail(int numPoints);

  /**
   * @param other  the series to add
   * @return the union of the dates, values summed where both series have the date
   */
  LocalDateDoubleTimeSeries unionAdd(DateDoubleTimeSeries<?> other);
}
