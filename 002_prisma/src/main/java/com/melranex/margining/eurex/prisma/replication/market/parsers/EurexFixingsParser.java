package com.melranex.margining.eurex.prisma.replication.market.parsers;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;
import com.melranex.margining.examples.parsers.FixingsParser;
import com.melranex.timeseries.date.localdate.ImmutableLocalDateDoubleTimeSeries;
import com.melranex.timeseries.date.localdate.LocalDateDoubleTimeSeries;
import com.melranex.timeseries.date.localdate.LocalDateDoubleTimeSeriesBuilder;

import java.io.IOException;
import java.io.Reader;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.threeten.bp.LocalDate;

public final class EurexFixingsParser {
  private static final Logger s_logger = LoggerFactory.getLogger(EurexFixingsParser.class);

  /**
   * Only series stored under exactly these names are rolled to month end. All other series pass
   * through unchanged.
   */
  private static final Set<String> inflationIndices = ImmutableSet.of("EUR.FRCPIX", "EUR.HICPXT", "GBP.UK-RPI");

  private EurexFixingsParser() {
  }

  /**
   * Parses a reader for fixing data, rolling the fixings of the inflation indices to the end of their month.
   *
   * @param reader An open reader with fixing data to parse. It is up to the caller to close the stream.
   * @return A index --> fixings map
   * @throws IOException If the stream cannot be read
   */
  public static Map<String, LocalDateDoubleTimeSeries> parse(final Reader reader) throws IOException {

    // The reader is not closed here. Closing it is left to the caller.
    final Map<String, LocalDateDoubleTimeSeries> unadjustedTimeseries = FixingsParser.parse(reader);

    Map<String, LocalDateDoubleTimeSeries> adjustedTimeseries = transformInflationFixings(unadjustedTimeseries);

    return adjustedTimeseries;
  }

  /**
   * Returns a new map and leaves the input map unmodified. Non-inflation series are the same
   * objects as in the input.
   */
  private static Map<String, LocalDateDoubleTimeSeries> transformInflationFixings(Map<String, LocalDateDoubleTimeSeries> fixings) {
    // This method adjusts the inflation fixings through roll to the end-of-Month
    Map<String, LocalDateDoubleTimeSeries> fixingsAdjustedToEndOfMonth = Maps.newHashMap(fixings);

    for (final String index : inflationIndices) {

      LocalDateDoubleTimeSeries timeSeriesFromFile = fixings.get(index);

      // An inflation index missing from the file is skipped and not added as an empty series.
      if (null != timeSeriesFromFile) {

        final LocalDateDoubleTimeSeriesBuilder builder = ImmutableLocalDateDoubleTimeSeries.builder();

        for (Map.Entry<LocalDate, Double> entry : timeSeriesFromFile) {

          LocalDate unadjustedDate = entry.getKey();
          Double value = entry.getValue();

          LocalDate adjustedDate = rollToEndOfTheMonth(unadjustedDate);

          // Two fixings in the same month roll to the same month-end date and collide in the
          // builder.
          builder.put(adjustedDate, value);

        }
        final LocalDateDoubleTimeSeries timeSeriesWithDateRolledToEndOfMonth = builder.build();

        fixingsAdjustedToEndOfMonth.put(index, timeSeriesWithDateRolledToEndOfMonth);
      }
    }
    return fixingsAdjustedToEndOfMonth;
  }

  static LocalDate rollToEndOfTheMonth(LocalDate unadjustedDate) {
    // The day is set to the month's length. For example, day 10 of a 30-day month becomes day 30,
    // and a date already at month end is unchanged.
    LocalDate adjustedDate = unadjustedDate.withDayOfMonth(unadjustedDate.lengthOfMonth());
    return adjustedDate;
  }
}
