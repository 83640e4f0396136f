package com.melranex.margining.core.data.fixing;

import com.melranex.id.ExternalId;
import com.melranex.margining.core.MarginDefaults;
import com.melranex.master.historicaltimeseries.impl.HistoricalTimeSeriesMasterUtils;
import com.melranex.timeseries.date.localdate.ImmutableLocalDateDoubleTimeSeries;
import com.melranex.timeseries.date.localdate.LocalDateDoubleTimeSeries;
import com.melranex.timeseries.date.localdate.LocalDateDoubleTimeSeriesBuilder;
import com.melranex.util.ArgumentChecker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.threeten.bp.LocalDate;

/**
 * Utilities to help load margin fixing data to the system
 */
public class MarginFixingSeriesUtils {
  /** Data complete source name **/
  public static final String SOURCE = "DEFAULT";
  /** Data complete provider name **/
  public static final String PROVIDER = "DEFAULT";
  /** Name of the data field for market price data **/
  public static final String MARKET_VALUE = "Market_Value";

  private static final Logger s_logger = LoggerFactory.getLogger(MarginFixingSeriesUtils.class);

  /**
   * Write a time series relative to an index.
   *
   * @param indexName  the index name
   * @param timeSeries  the data to use
   * @param historicalTimeSeriesMaster  the htsMaster to use to store the fixings
   */
  public static void writeTimeSeries(String indexName, LocalDateDoubleTimeSeries timeSeries, HistoricalTimeSeriesMasterUtils historicalTimeSeriesMaster) {
    // The name is scoped under the ISDA scheme, so readers must look the series up with that same
    // scheme.
    writeTimeSeries(ExternalId.of(MarginDefaults.ISDA_SCHEME.getName(), indexName), timeSeries, historicalTimeSeriesMaster);
  }

  /**
   * Write a time series with an external identifier
   *
   * @param index  the identifier
   * @param timeSeries  the data to use
   * @param historicalTimeSeriesMaster  the htsMaster to use to store the fixings
   */
  public static void writeTimeSeries(ExternalId index, LocalDateDoubleTimeSeries timeSeries, HistoricalTimeSeriesMasterUtils historicalTimeSeriesMaster) {
    // Every series is stored under the same fixed provider, source and field constants; only the
    // identifier bundle differs between calls.
    historicalTimeSeriesMaster.writeTimeSeries(
        PROVIDER,
        PROVIDER,
        SOURCE,
        MARKET_VALUE,
        SOURCE,
        index.toBundle(),
        timeSeries);
  }

  /**
   * Extend a time series to the given date. If a trade occurs on a business date that is later than the last known price,
   * a new point carrying the last known value will be created on each day after the last date up to and including
   * the business date
   *
   * @param businessDate  the business date to extend to
   * @param timeSeries  the timeSeries to extend
   *
   * @return a new time series based on timeSeries, possibly extended on the right
   */
  public static LocalDateDoubleTimeSeries extrapolateTimeSeries(LocalDate businessDate, LocalDateDoubleTimeSeries timeSeries) {
    // Both arguments are required; only the extension itself is optional, and callers with no
    // business date skip this method entirely.
    ArgumentChecker.notNull(businessDate, "businessDate");
    ArgumentChecker.notNull(timeSeries, "timeSeries");

    final LocalDate latestFixingDate = timeSeries.getLatestTime();
    final double latestValue = timeSeries.getLatestValueFast();

    // When the latest fixing is on or after the business date, the same series instance is
    // returned unchanged.
    if (latestFixingDate.isBefore(businessDate)) {
      // We need to extrapolate
      if (latestFixingDate.plusDays(5L).isBefore(businessDate)) {
        s_logger.warn("Extrapolating fixings from {} to {}, a period this long is not recommended", latestFixingDate, businessDate);
      }
      LocalDateDoubleTimeSeriesBuilder extrapolatedTimeSeriesBuilder = ImmutableLocalDateDoubleTimeSeries.builder();
      // Fills every calendar day, weekends included, from the day after the latest fixing up to
      // and including the business date. For example, latest 3rd at 1.25 and business date 5th
      // adds 4th=1.25 and 5th=1.25.
      LocalDate extrapolateDate = latestFixingDate.plusDays(1L);
      while (!businessDate.isBefore(extrapolateDate)) {
        extrapolatedTimeSeriesBuilder.put(extrapolateDate, latestValue);
        extrapolateDate = extrapolateDate.plusDays(1);
      }
      // The new points all fall strictly after the latest existing date, so the union adds no
      // overlapping dates.
      return timeSeries.unionAdd(extrapolatedTimeSeriesBuilder.build());
    }
    return timeSeries;
  }
}
