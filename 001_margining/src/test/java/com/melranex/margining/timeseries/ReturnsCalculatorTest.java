/*
 * Checks how ReturnsCalculator turns a daily price series into returns. It covers plain relative
 * and absolute differences over a holding period, an EWMA filter and its volatilities, the
 * dropping of holiday dates, a limit on how many returns are kept, upper and lower bounds, and
 * builder validation. Each return is dated at the end of its holding period, so a series starting
 * on day 0 gives returns from day holdingPeriod onward.
 */
package com.melranex.margining.timeseries;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertThrows;

import com.google.common.collect.ImmutableSet;
import com.melranex.analytics.ShiftType;
import com.melranex.timeseries.date.localdate.ImmutableLocalDateDoubleTimeSeries;
import com.melranex.timeseries.date.localdate.LocalDateDoubleTimeSeries;
import com.melranex.timeseries.date.localdate.LocalDateDoubleTimeSeriesBuilder;

import org.testng.annotations.Test;
import org.threeten.bp.LocalDate;

/**
 * Tests {@link ReturnsCalculator}.
 */
@Test
public class ReturnsCalculatorTest {

  private static final LocalDate D1 = LocalDate.of(2016, 3, 1);

  /** Series of values on consecutive days from D1 plus the given days. */
  private static LocalDateDoubleTimeSeries seriesFrom(int firstDay, double... values) {
    LocalDateDoubleTimeSeriesBuilder builder = ImmutableLocalDateDoubleTimeSeries.builder();
    for (int i = 0; i < values.length; i++) {
      // Day offsets are added to D1 so that an expected series can start on whichever day the
      // returns land on.
      builder.put(D1.plusDays(firstDay + i), values[i]);
    }
    return builder.build();
  }

  private static void assertSeries(LocalDateDoubleTimeSeries actual, LocalDateDoubleTimeSeries expected) {
    // Dates must match exactly, which also fixes the length before the values are compared within
    // 1e-12.
    assertEquals(actual.timesArray(), expected.timesArray());
    double[] values = actual.valuesArrayFast();
    double[] expectedValues = expected.valuesArrayFast();
    for (int i = 0; i < values.length; i++) {
      assertEquals(values[i], expectedValues[i], 1e-12, "at " + actual.timesArray()[i]);
    }
  }

  public void relativeReturnsWithNoFilter() {
    ReturnsCalculator calculator = ReturnsCalculator.builder().noFilter(1, ShiftType.RELATIVE).build();
    // 110 / 100 - 1 = 0.1, 99 / 110 - 1 = -0.1 and 99 / 99 - 1 = 0, dated days 1 to 3.
    LocalDateDoubleTimeSeries returns = calculator.calculateReturns(seriesFrom(0, 100, 110, 99, 99));
    assertSeries(returns, seriesFrom(1, 0.1, -0.1, 0));
    assertEquals(calculator.getShiftType(), ShiftType.RELATIVE);
  }

  public void absoluteReturnsOverHoldingPeriod() {
    ReturnsCalculator calculator = ReturnsCalculator.builder().noFilter(2, ShiftType.ABSOLUTE).build();
    // Two-day differences 9 - 10, 12 - 11 and 10 - 9, dated days 2 to 4.
    assertSeries(calculator.calculateReturns(seriesFrom(0, 10, 11, 9, 12, 10)), seriesFrom(2, -1, 1, 1));
  }

  /**
   * Differences 1, -2, 3, -2 with lambda 0.5 and one seed return: variance 1, then 2.5, 5.75, 4.875. Each return from
   * the second on is scaled by (today's vol + its vol) / (2 * its vol); the seed return is dropped.
   */
  public void ewmaFilterAndVolatilities() {
    LocalDateDoubleTimeSeries prices = seriesFrom(0, 10, 11, 9, 12, 10);
    double vol1 = Math.sqrt(2.5);
    double vol2 = Math.sqrt(5.75);
    double vol3 = Math.sqrt(4.875);
    // The last return, -2, has vol3 as both today's vol and its own vol, so its ratio is 1 and it
    // stays -2.
    ReturnsCalculator filtered = ReturnsCalculator.builder().ewmaFilter(1, ShiftType.ABSOLUTE, 0.5, 1).build();
    assertSeries(filtered.calculateReturns(prices), seriesFrom(2,
        -2 * (vol3 + vol1) / (2 * vol1), 3 * (vol3 + vol2) / (2 * vol2), -2));
    ReturnsCalculator volatilities = ReturnsCalculator.builder().ewmaVolatilities(1, ShiftType.ABSOLUTE, 0.5, 1).build();
    // Volatilities start on day 2 because the day-1 return only seeds the variance.
    assertSeries(volatilities.calculateReturns(prices), seriesFrom(2, vol1, vol2, vol3));
  }

  /** Holidays leave the returns before the count is applied; bounds cap and floor what is kept. */
  public void holidaysNumberOfReturnsAndBounds() {
    LocalDateDoubleTimeSeries prices = seriesFrom(0, 10, 11, 9, 12, 10, 10.5);
    ReturnsCalculator calculator = ReturnsCalculator.builder()
        .noFilter(1, ShiftType.ABSOLUTE)
        .holidays(ImmutableSet.of(D1.plusDays(4), D1.plusDays(5)))
        .numberOfReturns(2)
        .upperBound(2.5)
        .lowerBound(-1.5)
        .build();
    // One-day returns 1, -2, 3, -2, 0.5 lose days 4 and 5 as holidays, the last two of the rest
    // are -2 and 3, and the bounds turn them into -1.5 and 2.5.
    assertSeries(calculator.calculateReturns(prices), seriesFrom(2, -1.5, 2.5));
    ReturnsCalculator capOnly = ReturnsCalculator.builder().noFilter(1, ShiftType.ABSOLUTE).upperBound(0.5).build();
    // With no lower bound -2 stays, while 1, 3 and 0.5 are each capped at 0.5; with no count set,
    // all five returns are kept.
    assertSeries(capOnly.calculateReturns(prices), seriesFrom(1, 0.5, -2, 0.5, -2, 0.5));
  }

  public void invalidSettingsAreRejected() {
    // numberOfReturns rejects 0 when it is called, before build; a builder with nothing set throws
    // NullPointerException from build.
    assertThrows(IllegalArgumentException.class, () -> ReturnsCalculator.builder().numberOfReturns(0));
    assertThrows(NullPointerException.class, () -> ReturnsCalculator.builder().build());
  }
}
