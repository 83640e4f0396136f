// Stand-in for the missing platform: read access to stored time series.
package com.melranex.core.historicaltimeseries;

import com.melranex.id.ExternalIdBundle;

/**
 * Source of stored time series.
 */
public interface HistoricalTimeSeriesSource {

  /**
   * Finds the series of a data field stored under any identifier of a bundle.
   *
   * @param bundle  the identifiers
   * @param dataSource  the data source
   * @param dataProvider  the data provider
   * @param dataField  the data field, e.g. "Market_Value"
   * @return the series, null if none
   */
  HistoricalTimeSeries getHistoricalTimeSeries(ExternalIdBundle bundle, String dataSource, String dataProvider, String dataField);
}
