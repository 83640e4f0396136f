package com.melranex.margining.timeseries;

import com.melranex.analytics.financial.timeseries.util.TimeSeriesWeightedVolatilityOperator;
import com.melranex.analytics.math.function.Function1D;
import com.melranex.timeseries.date.DateDoubleTimeSeries;
import com.melranex.util.ArgumentChecker;

/**
 * Filtered returns operator: returns scaled by weighted (discounting) volatilities at each point in time.
 * <p>
 * This is designed for {@link LocalDateDoubleTimeSeries} only.
 */
class EwmaFilter extends Function1D<DateDoubleTimeSeries<?>, DateDoubleTimeSeries<?>> {

  /**
   * Returns Operator (percentage change or difference)
   */
  private final Function1D<DateDoubleTimeSeries<?>, DateDoubleTimeSeries<?>> _returnsOperator;

  /**
   * Volatility operator
   */
  private final TimeSeriesWeightedVolatilityOperator _volatilityOperator;

  /**
   * Scaling Operator (returns scaled by past volatilities).
   */
  private final TimeSeriesScalingOperator _scalingOperator;

  /**
   * @param returnsOperator
   *          Operator to compute the returns
   * @param lambda
   *          Decay factor;
   * @param timeSeriesSeedPeriod
   *          Additional days for which volatilities are needed before the first returns operations.
   */
  EwmaFilter(final Function1D<DateDoubleTimeSeries<?>, DateDoubleTimeSeries<?>> returnsOperator, final double lambda, final int timeSeriesSeedPeriod) {
    // The volatility operator wraps this same returns operator, so volatilities are measured on
    // the returns rather than on the raw prices.
    _returnsOperator = ArgumentChecker.notNull(returnsOperator, "returnsOperator");
    _volatilityOperator = new TimeSeriesWeightedVolatilityOperator(_returnsOperator, lambda, timeSeriesSeedPeriod);
    _scalingOperator = new TimeSeriesScalingOperator();
  }

  @Override
  public DateDoubleTimeSeries<?> evaluate(final DateDoubleTimeSeries<?> timeSeries) {
    // Both series come from the same input. Every date in the volatility series must also be in
    // the returns series, or the scaling step throws.
    final DateDoubleTimeSeries<?> volatilitiesSeries = _volatilityOperator.evaluate(timeSeries);
    final DateDoubleTimeSeries<?> returns = _returnsOperator.evaluate(timeSeries);
    // The output carries the volatility series' dates, so any return dated outside it is dropped.
    return _scalingOperator.evaluate(volatilitiesSeries, returns);
  }
}
