package com.melranex.margining.timeseries;

import com.melranex.MelraNexRuntimeException;
import com.melranex.analytics.math.function.Function2D;
import com.melranex.timeseries.date.DateDoubleTimeSeries;
import com.melranex.timeseries.date.localdate.ImmutableLocalDateDoubleTimeSeries;
import com.melranex.timeseries.date.localdate.LocalDateDoubleTimeSeriesBuilder;

/**
 * Takes today's volatility in its input and multiplies every timeseries point's return by a ratio:
 * the sum of today's volatility and the point's volatility, divided by twice the point's volatility.
 */
public class TimeSeriesScalingOperator extends Function2D<DateDoubleTimeSeries<?>, DateDoubleTimeSeries<?>> {

  /**
   * @param volatilities the input volatilities - should contain today's volatility as its final point
   * @param returns timeseries of returns
   * @see Function2D#evaluate(Object, Object)
   * @return timeseries of scaled returns
   */
  @Override
  public DateDoubleTimeSeries<?> evaluate(final DateDoubleTimeSeries<?> volatilities, final DateDoubleTimeSeries<?> returns) {
    // The latest volatility is today's value. Its own point is scaled by (v + v) / (2v) = 1, so it
    // is unchanged.
    final double todaysVolValue = volatilities.getLatestValue();
    final LocalDateDoubleTimeSeriesBuilder builder = ImmutableLocalDateDoubleTimeSeries.builder();
    final int[] volDates = volatilities.timesArrayFast();
    // The loop runs over the volatility dates, so the output holds exactly those dates. Extra
    // return dates are ignored.
    for (final int volDate : volDates) {
      final Double historicalVolValue = volatilities.getValue(volDate);
      final Double returnValue = returns.getValue(volDate);
      // A volatility date with no matching return is treated as inconsistent input and stops the
      // whole evaluation.
      if (returnValue == null) {
        throw new MelraNexRuntimeException("There is a mismatch between time series of returns and time series of volatilities. " + volDate + " was not found in time series of returns.");
      }
      builder.put(volDate, calculateScaledReturn(todaysVolValue, historicalVolValue, returnValue));
    }
    return builder.build();
  }

  /**
   * Multiplies historical returns by {@code (todaysVol + historicalVol) / (2 * historicalVol)}
   * @param todaysVol Today's Vol
   * @param historicalVol Historical Vol
   * @param historicalReturns Hist Returns
   * @return Product of {@code (todaysVol + historicalVol) / (2 * historicalVol)} by {@code historicalReturns}.
   */
  private static double calculateScaledReturn(final double todaysVol, final double historicalVol, final double historicalReturns) {
    // Example: todaysVol 0.02, historicalVol 0.01, return 0.03 gives factor 0.03 / 0.02 = 1.5, so
    // the result is 0.045. A historicalVol of zero yields an infinite or NaN value under double
    // arithmetic.
    return historicalReturns * (todaysVol + historicalVol) / (2 * historicalVol);
  }
}
