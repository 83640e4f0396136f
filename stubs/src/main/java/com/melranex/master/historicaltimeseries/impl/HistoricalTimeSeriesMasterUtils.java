// Stand-in for the missing platform: helpers for writing time series.
package com.melranex.master.historicaltimeseries.impl;

import com.melranex.id.ExternalIdBundle;
import com.melranex.master.historicaltimeseries.HistoricalTimeSeriesMaster;
import com.melranex.timeseries.date.localdate.LocalDateDoubleTimeSeries;
import com.melranex.util.ArgumentChecker;

/**
 * Writes time series into a {@link HistoricalTimeSeriesMaster}.
 */
public class HistoricalTimeSeriesMasterUtils {

  private final HistoricalTimeSeriesMaster _master;

  public HistoricalTimeSeriesMasterUtils(HistoricalTimeSeriesMaster master) {
    _master = ArgumentChecker.notNull(master, "master");
  }

  /**
   * Writes a series, replacing the one stored under the same identifiers, source, provider and field.
   * The description and observation time are not kept.
   *
   * @param description  the description
   * @param dataSource  the data source
   * @param dataProvider  the data provider
   * @param dataField  the data field
   * @param observationTime  the observation time
   * @param bundle  the identifiers
   * @param timeSeries  the series
   */
  public void writeTimeSeries(String description, String dataSource, String dataProvider, String dataField,
                              String observationTime, ExternalIdBundle bundle, LocalDateDoubleTimeSeries timeSeries) {
    ArgumentChecker.notNull(timeSeries, "timeSeries");
    _master.put(ArgumentChecker.notNull(bundle, "bundle"), dataSource, dataProvider, dataField, timeSeries);
  }
}
