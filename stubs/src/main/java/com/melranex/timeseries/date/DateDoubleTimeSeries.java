// Stand-in for the missing platform: a time series of doubles keyed by date.
package com.melranex.timeseries.date;

/**
 * A time series of double values keyed by date, sorted by date. Dates also have a fast {@code int} form,
 * {@code yyyymmdd}, which sorts like the dates.
 *
 * @param <T> the date type
 */
public interface DateDoubleTimeSeries<T> {

  int size();

  boolean isEmpty();

  /** @return the value at the date, null if none */
  Double getValue(T date);

  /** @return the value at the date in {@code yyyymmdd} form, null if none */
  Double getValue(int date);

  /** @return the latest date; throws NoSuchElementException if empty */
  T getLatestTime();

  /** @return the latest value; throws NoSuchElementException if empty */
  double getLatestValue();

  /** @return the latest value; throws NoSuchElementException if empty */
  double getLatestValueFast();

  /** @return the dates in {@code yyyymmdd} form, ascending (a copy) */
  int[] timesArrayFast();

  /** @return the values in date order (a copy) */
  double[] valuesArrayFast();
}
