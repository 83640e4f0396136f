// Stand-in for the missing platform: an immutable time series of doubles keyed by LocalDate.
package com.melranex.timeseries.date.localdate;

import java.io.Serializable;
import java.util.AbstractMap;
import java.util.Arrays;
import java.util.Map;
import java.util.NoSuchElementException;

import org.threeten.bp.LocalDate;

import com.melranex.timeseries.date.DateDoubleTimeSeries;
import com.melranex.util.ArgumentChecker;

/**
 * An immutable {@link LocalDateDoubleTimeSeries}, held as sorted {@code yyyymmdd} dates and their values.
 */
public final class ImmutableLocalDateDoubleTimeSeries implements LocalDateDoubleTimeSeries, Serializable {

  private static final long serialVersionUID = 1L;

  private final int[] _times;
  private final double[] _values;

  ImmutableLocalDateDoubleTimeSeries(int[] times, double[] values) {
    _times = times;
    _values = values;
  }

  public static LocalDateDoubleTimeSeriesBuilder builder() {
    return new LocalDateDoubleTimeSeriesBuilder();
  }

  static int toInt(LocalDate date) {
    ArgumentChecker.notNull(date, "date");
    return date.getYear() * 10000 + date.getMonthValue() * 100 + date.getDayOfMonth();
  }

  static LocalDate toLocalDate(int date) {
    return LocalDate.of(date / 10000, (date / 100) % 100, date % 100);
  }

  @Override
  public int size() {
    return _times.length;
  }

  @Override
  public boolean isEmpty() {
    return _times.length == 0;
  }

  @Override
  public Double getValue(LocalDate date) {
    return getValue(toInt(date));
  }

  @Override
  public Double getValue(int date) {
    int index = Arrays.binarySearch(_times, date);
    return index >= 0 ? _values[index] : null;
  }

  @Override
  public LocalDate getLatestTime() {
    return toLocalDate(_times[lastIndex()]);
  }

  @Override
  public double getLatestValue() {
    return _values[lastIndex()];
  }

  @Override
  public double getLatestValueFast() {
    return _values[lastIndex()];
  }

  private int lastIndex() {
    if (_times.length == 0) {
      throw new NoSuchElementException("Time series is empty");
    }
    return _times.length - 1;
  }

  @Override
  public int[] timesArrayFast() {
    return _times.clone();
  }

  @Override
  public LocalDate[] timesArray() {
    LocalDate[] dates = new LocalDate[_times.length];
    for (int i = 0; i < _times.length; i++) {
      dates[i] = toLocalDate(_times[i]);
    }
    return dates;
  }

  @Override
  public double[] valuesArrayFast() {
    return _values.clone();
  }

  @Override
  public ImmutableLocalDateDoubleTimeSeries tail(int numPoints) {
    ArgumentChecker.notNegative(numPoints, "numPoints");
    int from = Math.max(0, _times.length - numPoints);
    return new ImmutableLocalDateDoubleTimeSeries(Arrays.copyOfRange(_times, from, _times.length),
        Arrays.copyOfRange(_values, from, _values.length));
  }

  @Override
  public ImmutableLocalDateDoubleTimeSeries unionAdd(DateDoubleTimeSeries<?> other) {
    LocalDateDoubleTimeSeriesBuilder builder = builder();
    for (int i = 0; i < _times.length; i++) {
      builder.put(_times[i], _values[i]);
    }
    int[] otherTimes = other.timesArrayFast();
    double[] otherValues = other.valuesArrayFast();
    for (int i = 0; i < otherTimes.length; i++) {
      Double existing = getValue(otherTimes[i]);
      builder.put(otherTimes[i], existing == null ? otherValues[i] : existing + otherValues[i]);
    }
    return builder.build();
  }

  @Override
  public LocalDateDoubleEntryIterator iterator() {
    return new LocalDateDoubleEntryIterator() {
      private int _index;

      @Override
      public boolean hasNext() {
        return _index < _times.length;
      }

      @Override
      public Map.Entry<LocalDate, Double> next() {
        if (!hasNext()) {
          throw new NoSuchElementException();
        }
        int i = _index++;
        return new AbstractMap.SimpleImmutableEntry<>(toLocalDate(_times[i]), _values[i]);
      }
    };
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    if (!(obj instanceof ImmutableLocalDateDoubleTimeSeries)) {
      return false;
    }
    ImmutableLocalDateDoubleTimeSeries other = (ImmutableLocalDateDoubleTimeSeries) obj;
    return Arrays.equals(_times, other._times) && Arrays.equals(_values, other._values);
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(_times) * 31 + Arrays.hashCode(_values);
  }

  @Override
  public String toString() {
    StringBuilder buf = new StringBuilder("ImmutableLocalDateDoubleTimeSeries[");
    for (int i = 0; i < _times.length; i++) {
      buf.append(i > 0 ? ", " : "").append('(').append(toLocalDate(_times[i])).append(", ").append(_values[i]).append(')');
    }
    return buf.append(']').toString();
  }
}
