package com.melranex.margining.timeseries;

import com.google.common.base.Optional;
import com.melranex.analytics.ShiftType;
import com.melranex.analytics.financial.timeseries.util.TimeSeriesDifferenceOperator;
import com.melranex.analytics.financial.timeseries.util.TimeSeriesPercentageChangeOperator;
import com.melranex.analytics.financial.timeseries.util.TimeSeriesWeightedVolatilityOperator;
import com.melranex.analytics.math.function.Function1D;
import com.melranex.timeseries.date.DateDoubleTimeSeries;
import com.melranex.timeseries.date.localdate.ImmutableLocalDateDoubleTimeSeries;
import com.melranex.timeseries.date.localdate.LocalDateDoubleEntryIterator;
import com.melranex.timeseries.date.localdate.LocalDateDoubleTimeSeries;
import com.melranex.timeseries.date.localdate.LocalDateDoubleTimeSeriesBuilder;
import com.melranex.util.ArgumentChecker;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import org.threeten.bp.LocalDate;

/**
 * Calculates returns based on user's settings (e.g. number of returns).
 */
public final class ReturnsCalculator {

  /**
   * Returns Operator (percentage change or difference)
   */
  private final Function1D<DateDoubleTimeSeries<?>, DateDoubleTimeSeries<?>> _returnsOperator;

  /** Holidays */
  private final Set<LocalDate> _holidays;

  /**
   * Shift type (absolute or relative)
   */
  private final ShiftType _shiftType;

  /** Lower bound of returns (any return below will be set equal to this value). */
  private final double _lowerBound;

  /** Upper bound of returns (any return above will be set equal to this value). */
  private final double _upperBound;

  /** Number of returns required. */
  private final Optional<Integer> _numberOfReturns;

  /**
   * @param timeSeries
   *          Time series of prices
   * @return Time series of returns.
   */
  public LocalDateDoubleTimeSeries calculateReturns(final LocalDateDoubleTimeSeries timeSeries) {
    // The cast requires the operator to produce a LocalDateDoubleTimeSeries; any other series type
    // throws ClassCastException here.
    final LocalDateDoubleTimeSeries returns = (LocalDateDoubleTimeSeries) _returnsOperator.evaluate(timeSeries);
    // With no holidays the copy loop is skipped and the operator's series goes straight to
    // trimming and bounding.
    if (_holidays.isEmpty()) {
      return range(tail(returns));
    }
    final LocalDateDoubleTimeSeriesBuilder timeSeriesBuilder = ImmutableLocalDateDoubleTimeSeries.builder();
    final LocalDateDoubleEntryIterator iter = returns.iterator();
    while (iter.hasNext()) {
      final Map.Entry<LocalDate, Double> entry = iter.next();
      final LocalDate returnDate = entry.getKey();
      // Holidays are removed from the return dates before tail() runs. So numberOfReturns counts
      // only non-holiday returns.
      if (!_holidays.contains(returnDate)) {
        timeSeriesBuilder.put(returnDate, entry.getValue());
      }
    }
    // Order matters: holidays, then tail, then bounds. Bounding only the retained returns gives
    // the same values as bounding first, but does less work.
    return range(tail(timeSeriesBuilder.build()));
  }

  /**
   * @return the shiftType
   */
  public ShiftType getShiftType() {
    return _shiftType;
  }

  /**
   * @return the {@link Builder} object
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * @param returnsOperator
   *          Operator to compute the returns
   * @param holidays
   *          Set of {@link LocalDate} to exclude.
   * @param shiftType
   *          Shift type
   * @param numberOfReturns
   *          Number of returns required.
   * @param upperBound
   *          Any return above this level will be set equal to this level.
   * @param lowerBound
   *          Any return below this level will be set equal to this level.
   */
  private ReturnsCalculator(final Function1D<DateDoubleTimeSeries<?>, DateDoubleTimeSeries<?>> returnsOperator, final Set<LocalDate> holidays, final ShiftType shiftType,
      final Optional<Integer> numberOfReturns, final double upperBound, final double lowerBound) {
    _returnsOperator = ArgumentChecker.notNull(returnsOperator, "returnsOperator");
    _holidays = ArgumentChecker.notNull(holidays, "holidays");
    _shiftType = ArgumentChecker.notNull(shiftType, "shiftType");
    _numberOfReturns = numberOfReturns;
    _upperBound = upperBound;
    _lowerBound = lowerBound;
  }

  private static Function1D<DateDoubleTimeSeries<?>, DateDoubleTimeSeries<?>> buildReturnsOperator(final int holdingPeriod, final ShiftType shiftType) {
    // RELATIVE gives percentage changes and ABSOLUTE gives differences, both over holdingPeriod. A
    // null shift type throws NullPointerException at this switch.
    switch (shiftType) {
      case RELATIVE:
        return new TimeSeriesPercentageChangeOperator(holdingPeriod);
      case ABSOLUTE:
        return new TimeSeriesDifferenceOperator(holdingPeriod);
      default:
        throw new UnsupportedOperationException("This type of shift is not supported: " + shiftType.toString());
    }
  }

  private LocalDateDoubleTimeSeries tail(final LocalDateDoubleTimeSeries timeSeries) {
    if (_numberOfReturns.isPresent()) {
      // Keeps the last n entries, which are the most recent dates. The builder guarantees n is at
      // least 1.
      return timeSeries.tail(_numberOfReturns.get());
    }
    return timeSeries;
  }

  private double capReturn(final double value) {
    return Math.min(value, _upperBound);
  }

  private double floorReturn(final double value) {
    return Math.max(value, _lowerBound);
  }

  private LocalDateDoubleTimeSeries range(final LocalDateDoubleTimeSeries returns) {
    // Bounding is skipped only when both bounds still hold their builder defaults. Setting either
    // bound causes the whole series to be rebuilt.
    if (_upperBound == Double.MAX_VALUE && _lowerBound == -Double.MAX_VALUE) {
      return returns;
    }
    final LocalDateDoubleTimeSeriesBuilder timeSeriesBuilder = ImmutableLocalDateDoubleTimeSeries.builder();
    final LocalDateDoubleEntryIterator iter = returns.iterator();
    while (iter.hasNext()) {
      final Map.Entry<LocalDate, Double> entry = iter.next();
      // Cap first, then floor. With upper 0.1 and lower -0.1, 0.25 becomes 0.1 and -0.3 becomes
      // -0.1. If lowerBound exceeds upperBound, every value ends up equal to lowerBound.
      timeSeriesBuilder.put(entry.getKey(), floorReturn(capReturn(entry.getValue())));
    }
    return timeSeriesBuilder.build();
  }

  /** Builds {@link ReturnsCalculator} */
  public static class Builder {

    /** Types of filter */
    private static enum FilterType {
      /** No filters. */
      NO_FILTER,
      /** Returns scaled by exponentially weighted volatilities. */
      EWMA,
      /** Exponentially weighted volatilities of the returns. */
      EWMA_VOLATILITIES
    }

    /** Holding Period */
    private int _holdingPeriod;

    /** Shift type */
    private ShiftType _changeType;

    /** Lambda */
    private double _lambda;

    /** Seed period */
    private int _seedPeriod;

    /** Filter type (e.g. EWMA) */
    private FilterType _filterType;

    /** Holidays */
    private Set<LocalDate> _holidays = Collections.emptySet();

    /**
     * Number of returns required
     */
    private Optional<Integer> _numberOfReturns = Optional.absent();

    /** Upper bound */
    private double _upperBound = Double.MAX_VALUE;

    /** Lower bound */
    private double _lowerBound = -Double.MAX_VALUE;

    /**
     * @param holdingPeriod
     *          Holding period for which margin needs to be computed. E.g. 10D.
     * @param changeType
     *          Shift type.
     */
    public Builder noFilter(final int holdingPeriod, final ShiftType changeType) {
      // Calling any of the three filter methods overwrites the holding period, shift type and
      // filter type set by an earlier call. Only the last call counts.
      _holdingPeriod = holdingPeriod;
      _changeType = changeType;
      _filterType = FilterType.NO_FILTER;
      return this;
    }

    /**
     * Returns are scaled by exponentially weighted volatilities.
     * @param holdingPeriod
     *          Holding period for which margin needs to be computed. E.g. 10D.
     * @param changeType
     *          Shift type.
     * @param lambda
     *          Decay factor;
     * @param timeSeriesSeedPeriod
     *          Additional days for which volatilities are needed before the first returns operations.
     */
    public Builder ewmaFilter(final int holdingPeriod, final ShiftType changeType, final double lambda, final int timeSeriesSeedPeriod) {
      _holdingPeriod = holdingPeriod;
      _changeType = changeType;
      _lambda = lambda;
      _seedPeriod = timeSeriesSeedPeriod;
      _filterType = FilterType.EWMA;
      return this;
    }

    /**
     * Exponentially weighted volatilities of the returns are computed instead of the returns.
     * @param holdingPeriod
     *          Holding period for which margin needs to be computed. E.g. 10D.
     * @param changeType
     *          Shift type.
     * @param lambda
     *          Decay factor;
     * @param timeSeriesSeedPeriod
     *          Additional days for which volatilities are needed before the first returns operations.
     */
    public Builder ewmaVolatilities(final int holdingPeriod, final ShiftType changeType, final double lambda, final int timeSeriesSeedPeriod) {
      _holdingPeriod = holdingPeriod;
      _changeType = changeType;
      _lambda = lambda;
      _seedPeriod = timeSeriesSeedPeriod;
      _filterType = FilterType.EWMA_VOLATILITIES;
      return this;
    }

    /**
     * @param holidays
     *          Set of {@link LocalDate} to exclude.
     */
    public Builder holidays(final Set<LocalDate> holidays) {
      // The set is kept as given, not copied.
      _holidays = ArgumentChecker.notNull(holidays, "holidays");
      return this;
    }

    /**
     * @param upperBound
     *          Any number higher than this number will be replaced by {@code upperBound}.
     */
    public Builder upperBound(final double upperBound) {
      _upperBound = upperBound;
      return this;
    }

    /**
     * @param lowerBound
     *          Any number below this number will be replaced by {@code lowerBound}.
     */
    public Builder lowerBound(final double lowerBound) {
      _lowerBound = lowerBound;
      return this;
    }

    /**
     * @param numberOfReturns
     *          Number of returns required. If none provided, all possible returns will be returned.
     */
    public Builder numberOfReturns(final int numberOfReturns) {
      // Zero or negative counts are rejected here. Leaving the count unset keeps every return.
      _numberOfReturns = Optional.of(ArgumentChecker.notNegativeOrZero(numberOfReturns, "numberOfReturns"));
      return this;
    }

    /**
     * @return {@link ReturnsCalculator}
     */
    public ReturnsCalculator build() {
      // One of noFilter, ewmaFilter or ewmaVolatilities must be called before build(). Otherwise
      // the null shift type or filter type throws NullPointerException in a switch.
      final Function1D<DateDoubleTimeSeries<?>, DateDoubleTimeSeries<?>> returnsOperator = buildReturnsOperator(_holdingPeriod, _changeType);
      switch (_filterType) {
        case EWMA:
          return new ReturnsCalculator(new EwmaFilter(returnsOperator, _lambda, _seedPeriod),
                                       _holidays, _changeType, _numberOfReturns, _upperBound, _lowerBound);
        case EWMA_VOLATILITIES:
          // In this mode the "returns" produced by the calculator are volatilities. Holiday
          // removal, tail and bounds are then applied to those volatilities.
          final Function1D<DateDoubleTimeSeries<?>, DateDoubleTimeSeries<?>> volatilityOperator =
              new TimeSeriesWeightedVolatilityOperator(returnsOperator, _lambda, _seedPeriod);
          return new ReturnsCalculator(volatilityOperator, _holidays, _changeType, _numberOfReturns, _upperBound, _lowerBound);
        case NO_FILTER:
          return new ReturnsCalculator(returnsOperator, _holidays, _changeType, _numberOfReturns, _upperBound, _lowerBound);
        default:
          throw new UnsupportedOperationException("This type of filter is not supported: " + _filterType.toString());
      }
    }
  }
}
