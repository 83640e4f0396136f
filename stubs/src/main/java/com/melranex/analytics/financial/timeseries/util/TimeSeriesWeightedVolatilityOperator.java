// Stand-in for the missing platform: exponentially weighted volatilities of returns.
package com.melranex.analytics.financial.timeseries.util;

import java.util.Objects;

import com.melranex.analytics.math.function.Function1D;
import com.melranex.timeseries.date.DateDoubleTimeSeries;
import com.melranex.timeseries.date.localdate.ImmutableLocalDateDoubleTimeSeries;
import com.melranex.timeseries.date.localdate.LocalDateDoubleTimeSeriesBuilder;

/**
 * Exponentially weighted (EWMA) volatilities of the returns of a series. With returns r[0..n-1]
 * from the returns operator, the variance starts as the mean of r[j]^2 over the first
 * max(seedLength, 1) returns, then for each i from seedLength on
 * var = lambda * var + (1 - lambda) * r[i]^2, and sqrt(var) is the volatility dated at return i.
 * The first seedLength returns only seed the variance, so the result has seedLength points fewer
 * than the returns.
 */
public class TimeSeriesWeightedVolatilityOperator extends Function1D<DateDoubleTimeSeries<?>, DateDoubleTimeSeries<?>> {

  private final Function1D<DateDoubleTimeSeries<?>, DateDoubleTimeSeries<?>> _returnsOperator;
  private final double _lambda;
  private final int _seedLength;

  /**
   * @param returnsOperator  the operator giving the returns of a series
   * @param lambda  the decay factor, in [0, 1]
   * @param seedLength  the number of returns that only seed the variance, not negative
   */
  public TimeSeriesWeightedVolatilityOperator(Function1D<DateDoubleTimeSeries<?>, DateDoubleTimeSeries<?>> returnsOperator,
                                              double lambda, int seedLength) {
    if (lambda < 0 || lambda > 1 || seedLength < 0) {
      throw new IllegalArgumentException("Need lambda in [0, 1] and a seed length of 0 or more: " + lambda + ", " + seedLength);
    }
    _returnsOperator = Objects.requireNonNull(returnsOperator, "returnsOperator");
    _lambda = lambda;
    _seedLength = seedLength;
  }

  @Override
  public DateDoubleTimeSeries<?> evaluate(DateDoubleTimeSeries<?> ts) {
    DateDoubleTimeSeries<?> returns = _returnsOperator.evaluate(ts);
    int[] times = returns.timesArrayFast();
    double[] values = returns.valuesArrayFast();
    LocalDateDoubleTimeSeriesBuilder builder = ImmutableLocalDateDoubleTimeSeries.builder();
    int seed = Math.max(_seedLength, 1);
    if (values.length < seed) {
      return builder.build();
    }
    double variance = 0d;
    for (int j = 0; j < seed; j++) {
      variance += values[j] * values[j] / seed;
    }
    for (int i = _seedLength; i < values.length; i++) {
      variance = _lambda * variance + (1 - _lambda) * values[i] * values[i];
      builder.put(times[i], Math.sqrt(variance));
    }
    return builder.build();
  }
}
